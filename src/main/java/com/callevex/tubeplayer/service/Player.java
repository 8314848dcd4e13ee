/*
 * Runs a floating YouTube player in a system overlay window for PlayerService, switching between a
 * full-screen maximized mode, a top view and a bottom mini bar. Playlists go into the adapter
 * either from a caller's list or from the playlist database. play(position) picks an item and
 * creates the overlay and player on first use. Player state callbacks update the play/pause icons,
 * apply the repeat mode when a video ends, and refresh the list highlight and the service
 * notification. A lock mode darkens the screen, disables the controls and hides the list until the
 * slide bar is released at 80 or more.
 */
package com.callevex.tubeplayer.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.PopupMenu;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;
import com.callevex.tubeplayer.R;
import com.callevex.tubeplayer.common.MyGlobalApp;
import com.callevex.tubeplayer.common.Youtube.YouTubeListItem;
import com.callevex.tubeplayer.common.Youtube.YoutubeBaseAdapter;
import com.callevex.tubeplayer.common.activity.BaseActivity;
import com.callevex.tubeplayer.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.Random;

/**
 * Each constructor call publishes itself as the shared instance. The same object handles clicks
 * from every control button and the options button of list rows through onVodOptClick.
 */
public class Player implements View.OnClickListener, YoutubeBaseAdapter.VodOptClickListener {

    @SuppressLint("StaticFieldLeak")
    private static Player mInstance;
    /**
     * Window of the service's current activity, used only to set and clear FLAG_KEEP_SCREEN_ON;
     * stays null when the service had no context when the overlay was created.
     */
    private Window mWindow;
    private final PlayerService mService;
    private final YoutubeAdapter mAdapter;
    /**
     * One layout params object shared by every mode; each mode edits its fields and then calls
     * updateViewLayout with it.
     */
    private final WindowManager.LayoutParams mParams;
    private final WindowManager wm;

    private View mView;

    private ListView mListView;
    private LinearLayout mLyFullPlayerTitle, mPlayerLayout, mlyTopViewTopArea, mPlayerRoot;
    private LinearLayout mliPlayCtrlBtn, mlyListViewBottom, mlyMiniPlayerBtnCtrl, liVodPlayInFo;

    private TextView tvSeekBarText, tvNextVodTitle, mTvPlayVodTitle, mTvMiniPlayerVodTitle;
    private ImageView mIvPlayPrevBtn, mIvPlayNextBtn, mIvPlayPause, mIvRepeatBtn, mIvLockBtn, mIvSetMinimization, mivMiniPlayPrev, mIvMiniPlayPause, mivMiniPlayNext, mIvMiniRepeat, mIvMiniClose;
    private SeekBar seekBar, sbPlaySeekBar;
    private YouTubePlayerView youTubePlayerView;
    private YouTubePlayer mYouTubePlayer;

    /**
     * Repeat mode holds one of the three string constants below; onClick cycles it and the ENDED
     * state reads it.
     */
    private String mPlayRepeat = REPEAT_ALL;
    /**
     * Id of the video last chosen by play(position); empty until then, and used by both playlist
     * loaders to keep the highlight on that video after a reload.
     */
    private String mCurrVodId = "";
    private boolean isPlayerMaximize = true, isPlayerTopView = false, isPlayerMini = false;
    private boolean isVodOptClick = false, mBisLock = false;
    /**
     * Starts true, so the play/pause buttons do nothing until the player first reports PAUSED or
     * PLAYING.
     */
    private boolean isLoading = true;
    public boolean isPlaying = false, isPause = false;

    /**
     * Index into the adapter of the current video; AdapterUpdate() copies it into the adapter's
     * selection.
     */
    private int mCurrentPosition;
    private String mPlayListTitle = "", mPlaylistPk = "";

    private static final String REPEAT_ALL = "RepeatAll";
    private static final String REPEAT_ONE = "RepeatOne";
    private static final String REPEAT_RANDOM = "RepeatRanDom";

    private static final int ANIMATION_DURATION_MILLIS = 200;


    public static Player getInstance() {
        return mInstance;
    }

    public boolean isPlayerMaximize() {
        return isPlayerMaximize;
    }

    public boolean isPlayerMini() {
        return isPlayerMini;
    }

    public boolean isPlayerTopView() {
        return isPlayerTopView;
    }

    public boolean isVodOptClick() {
        return isVodOptClick;
    }

    /**
     * True from the first CreatePlayer() until removePlayer() drops the view.
     */
    public boolean isShowPlayer() {
        return mView != null;
    }

    public boolean isBisLock() {
        return mBisLock;
    }

    public void setIsVodOptClick(boolean bisClick) {
        this.isVodOptClick = bisClick;
    }

    public String getCurrPlaylistPk() {
        return mPlaylistPk;
    }

    public ArrayList<YouTubeListItem> getPlayListItem() {
        return mAdapter.getListItems();
    }


    /**
     * Whole seconds are used: a duration of 125.9 sets the maximum to 125, and setCurrentSecond
     * truncates the same way. Both need CreatePlayer() to have run, because sbPlaySeekBar is
     * looked up there.
     */
    public void setDuration(float duration) {
        sbPlaySeekBar.setMax((int) duration);
    }

    public void setCurrentSecond(float second) {
        sbPlaySeekBar.setProgress((int) second);
    }

    /**
     * Only prepares the window manager, adapter and overlay params. No view exists until the first
     * play(position) calls CreatePlayer().
     */
    Player(PlayerService service) {
        mService = service;
        mInstance = this;
        mAdapter = new YoutubeAdapter(this);
        wm = (WindowManager) mService.getSystemService(Context.WINDOW_SERVICE);

        // The overlay type depends on API level: TYPE_APPLICATION_OVERLAY from Android O on,
        // TYPE_SYSTEM_ALERT before it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        } else {
            mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        }
        mParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION;
        // Added on top of FLAG_NOT_FOCUSABLE, this flag changes how the not-focusable overlay is
        // layered relative to the input method.
        mParams.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
    }


    /**
     * Inflates the overlay, wires every control, adds the view to the window manager and starts
     * player initialization; the first video is loaded later, from onReady. The root starts GONE
     * and only PlayerMaxSetting() makes it visible.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void CreatePlayer() {

        LayoutInflater inflater = (LayoutInflater) mService.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            mView = inflater.inflate(R.layout.player_ui, null);
        }

        if (mView != null) {
            mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                }
            });

            // 플레이어 상단 항목 표시
            ImageView btnTopViewClose = mView.findViewById(R.id.btnTopViewClose);

            mIvPlayPrevBtn = mView.findViewById(R.id.ivPlayPrevBtn);
            mIvPlayNextBtn = mView.findViewById(R.id.ivPlayNextBtn);
            mIvPlayPause = mView.findViewById(R.id.ivPlayPause);

            mivMiniPlayPrev = mView.findViewById(R.id.ivMiniPlayPrev);
            mIvMiniPlayPause = mView.findViewById(R.id.ivMiniPlayPause);
            mivMiniPlayNext = mView.findViewById(R.id.ivMiniPlayNext);
            mIvMiniRepeat = mView.findViewById(R.id.ivMiniRepeat);
            mIvMiniClose = mView.findViewById(R.id.ivMiniClose);

            mIvRepeatBtn = mView.findViewById(R.id.ivRepeatBtn);
            mIvLockBtn = mView.findViewById(R.id.btn_lockopen);
            mIvSetMinimization = mView.findViewById(R.id.ivSetMinimization);

            mIvPlayPrevBtn.setOnClickListener(this);
            mIvPlayNextBtn.setOnClickListener(this);
            mIvPlayPause.setOnClickListener(this);
            mIvRepeatBtn.setOnClickListener(this);
            mIvLockBtn.setOnClickListener(this);
            mIvSetMinimization.setOnClickListener(this);

            mivMiniPlayPrev.setOnClickListener(this);
            mIvMiniPlayPause.setOnClickListener(this);
            mivMiniPlayNext.setOnClickListener(this);
            mIvMiniRepeat.setOnClickListener(this);
            mIvMiniClose.setOnClickListener(this);

            btnTopViewClose.setOnClickListener(this);

            mLyFullPlayerTitle = mView.findViewById(R.id.full_player_title);
            mPlayerLayout = mView.findViewById(R.id.Player_layout);
            mlyTopViewTopArea = mView.findViewById(R.id.lyTopViewTopArea);
            mPlayerRoot = mView.findViewById(R.id.Player_root);
            mliPlayCtrlBtn = mView.findViewById(R.id.liPlayCtrlBtn);
            mlyListViewBottom = mView.findViewById(R.id.lyListViewBottom);

            mlyMiniPlayerBtnCtrl = mView.findViewById(R.id.lyMiniPlayerBtnCtrl);

            liVodPlayInFo = mView.findViewById(R.id.liVodPlayInFo);
            tvSeekBarText = mView.findViewById(R.id.seekBar_Text);
            tvNextVodTitle = mView.findViewById(R.id.tvNextVodTitle);
            mTvPlayVodTitle = mView.findViewById(R.id.tvPlayVodTitle);

            sbPlaySeekBar = mView.findViewById(R.id.sbPlaySeekBar);
            sbPlaySeekBar.setOnSeekBarChangeListener(new PlaySeekBarChangeListener());

            mTvMiniPlayerVodTitle = mView.findViewById(R.id.tvMiniPlayerVodTitle);

            youTubePlayerView = mView.findViewById(R.id.youtube_player_view);


            mListView = mView.findViewById(R.id.fullplayer_list_wrap);
            mListView.setAdapter(mAdapter);

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Row taps are ignored while the lock is on.
                    if (!mBisLock) {
                        play(position);
                    }
                }
            });

            seekBar = mView.findViewById(R.id.seekBar);
            seekBar.setOnSeekBarChangeListener(new MyOnSeekBarChangeListener());
            seekBar.setOnTouchListener(new MyOnTouchListener());
            // Measuring with UNSPECIFIED gives the seekbar a height before layout, which the
            // pre-draw listener uses to size the thumb.
            seekBar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            ViewTreeObserver vto = seekBar.getViewTreeObserver();
            // Runs once: before the first draw it scales the thumb bitmap to a square twice the
            // bar's measured height (a 30px bar gets a 60x60 thumb), pads both sides by 21dp,
            // removes itself and hides the bar until lock mode shows it.
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                public boolean onPreDraw() {
                    Resources res = mService.getApplicationContext().getResources();
                    Drawable drawable = res.getDrawable(R.drawable.img_seekbar);
                    int height = (int) (seekBar.getMeasuredHeight() * 2f);
                    // The img_seekbar drawable must be a BitmapDrawable, or this cast throws.
                    Bitmap bitmap = Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), height, height, true);
                    Drawable thumb = new BitmapDrawable(res, bitmap);
                    thumb.setBounds(0, 0, thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight());
                    seekBar.setThumb(thumb);

                    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21, mService.getApplicationContext().getResources().getDisplayMetrics());
                    seekBar.setPadding(padding, 0, padding, 0);
                    seekBar.getViewTreeObserver().removeOnPreDrawListener(this);
                    seekBar.setVisibility(View.GONE);

                    return true;
                }
            });


            // mContext is cast to Activity here, so when it is set it has to be an activity.
            if (mService.mContext != null) {
                mWindow = ((Activity) mService.mContext).getWindow();
            }

            mPlayerRoot.setVisibility(View.GONE);

            // Adds the overlay with the params chosen in the constructor; its root is still GONE
            // at this point.
            wm.addView(mView, mParams);

            // Buttons stay disabled until onReady finds at least one item in the list.
            setControlsEnabled(false);
            initYouTubePlayerView();
            setGlobalFont(mPlayerRoot);

        }
    }


    /**
     * Inflates the custom controller layout into the player view. Once initialization succeeds, it
     * attaches PlayerControllerUi and a listener that maps player states to this class's flags,
     * icons and repeat handling.
     */
    private void initYouTubePlayerView() {

        View playerUiController = youTubePlayerView.inflateCustomPlayerUI(R.layout.player_ui_controller);
        youTubePlayerView.initialize(new YouTubePlayerInitListener() {
            @Override
            public void onInitSuccess(@NonNull final YouTubePlayer initializedYouTubePlayer) {

                // PlayerControllerUi receives the window manager, the shared params and the root
                // view, so it can also act on the overlay.
                initializedYouTubePlayer.addListener(new PlayerControllerUi(playerUiController, wm, mParams, mView));
                mYouTubePlayer = initializedYouTubePlayer;

                initializedYouTubePlayer.addListener(new AbstractYouTubePlayerListener() {

                    @Override
                    public void onReady() {
                        // Loads the item at mCurrentPosition when the player becomes ready. This
                        // is how the video gets started for the play(position) call that created
                        // the player. With an empty list nothing loads and the controls stay
                        // disabled.
                        if (mAdapter.getCount() > 0) {
                            setControlsEnabled(true);
                            mYouTubePlayer.setVolume(100);
                            mYouTubePlayer.loadVideo(mAdapter.getItem(mCurrentPosition).getVodID(), 0f);
                        }
                    }

                    @Override
                    public void onStateChange(@NonNull PlayerConstants.PlayerState state) {

                        // Only PAUSED and PLAYING clear isLoading, which lets the play/pause
                        // buttons work again.
                        switch (state) {
                            case PAUSED:
                                isPlaying = false;
                                isPause = true;
                                isLoading = false;
                                mIvPlayPause.setImageResource(R.drawable.playbtn_play);
                                mIvMiniPlayPause.setImageResource(R.drawable.playbtn_play);
                                break;
                            case PLAYING:
                                isPlaying = true;
                                isPause = false;
                                isLoading = false;
                                mIvPlayPause.setImageResource(R.drawable.playbtn_pause);
                                mIvMiniPlayPause.setImageResource(R.drawable.playbtn_pause);
                                break;
                            case BUFFERING:
                                isLoading = true;
                                isPlaying = false;
                                break;
                            // Each repeat branch refreshes the list and the notification itself
                            // and returns, skipping the shared update after the outer switch.
                            case ENDED:
                                switch (mPlayRepeat) {
                                    case REPEAT_ONE:
                                        // Calls play() on the video still loaded rather than
                                        // play(position), so the index and the titles stay
                                        // unchanged.
                                        play();
                                        AdapterUpdate();
                                        mService.updateNotificationPlayer();
                                        return;
                                    case REPEAT_RANDOM:
                                        // Any index from 0 to size-1 can be picked, the current
                                        // one included; with 5 items nextInt(5) may return the
                                        // index that just ended. An empty list makes nextInt throw
                                        // IllegalArgumentException.
                                        int randomPosition = new Random().nextInt(mAdapter.getListItems().size());
                                        play(randomPosition);
                                        AdapterUpdate();
                                        mService.updateNotificationPlayer();
                                        return;
                                    case REPEAT_ALL:
                                    default:
                                        // Advances with wrap-around, so after the last item
                                        // playback restarts at index 0.
                                        forward();
                                        AdapterUpdate();
                                        mService.updateNotificationPlayer();
                                        return;
                                }
                            case VIDEO_CUED:
                            case UNKNOWN:
                            case UNSTARTED:
                            default:
                                isPlaying = false;
                                break;
                        }

                        // Every state except ENDED reaches this point and refreshes the highlight
                        // and the notification.
                        AdapterUpdate();
                        mService.updateNotificationPlayer();
                    }
                });
            }
        }, true);

    }

    /**
     * Returns null for an empty list, otherwise the item at mCurrentPosition.
     */
    public YouTubeListItem getCurrentListItems() {
        if (mAdapter.getCount() > 0) {
            return mAdapter.getItem(mCurrentPosition);
        } else {
            return null;
        }
    }

    /**
     * Replaces the whole playlist. A non-null playListVo is copied into the adapter. Otherwise
     * items come from the database: from the playlist keyed by playlistPk, or from the recent list
     * when playlistPk is empty. startVodId chooses where playback starts when setPlay is true, and
     * an empty id means index 0. With setPlay false, only the highlight is refreshed. startVodId
     * must not be null, because equals is called on it for each item.
     */
    public void setPlayList(String playlistPk, ArrayList<YouTubeListItem> playListVo, String startVodId, boolean setPlay, String playListTitle) {

        this.mPlayListTitle = playListTitle;
        this.mPlaylistPk = playlistPk;

        if (mAdapter != null) {
            mAdapter.getListItems().clear();
        }
        // Reset to 0 before loading; the loaders move it to the index of mCurrVodId if that id is
        // found.
        this.mCurrentPosition = 0;

        if (playListVo != null) {
            setPlayList(playListVo, startVodId, setPlay);
        } else {
            // 플레이리스트 가져오기
            Cursor cursor;
            if (!mPlaylistPk.equals("")) {
                // The key must parse as a long; Long.parseLong throws NumberFormatException
                // otherwise.
                cursor = MyGlobalApp.dbPlayListHelper.selectPlayListItemDescId(Long.parseLong(mPlaylistPk));

                //타이틀 가져오기
                Cursor titleCursor = MyGlobalApp.dbPlayListHelper.selectPlayListDetail(Long.parseLong(mPlaylistPk));
                if (titleCursor != null) {
                    if (titleCursor.moveToNext()) {
                        // When the detail row exists, the database title replaces the
                        // playListTitle argument.
                        this.mPlayListTitle = titleCursor.getString(titleCursor.getColumnIndex("PlayListTitle"));
                    }
                    titleCursor.close();
                }

            } else {
                cursor = MyGlobalApp.dbPlayListHelper.selectRecentPlayListItemDescId();
                // The recent list always uses the localized title and ignores playListTitle.
                this.mPlayListTitle = MyGlobalApp.getInstance().getResString(R.string.recent_playlist_title);
            }

            if (cursor != null) {
                int position = 0;
                int startPosition = 0;
                while (cursor.moveToNext()) {

                    String VodId = cursor.getString(cursor.getColumnIndex("VodId"));
                    String VodTitle = cursor.getString(cursor.getColumnIndex("VodTitle"));
                    String VodThumb = cursor.getString(cursor.getColumnIndex("VodThumb"));
                    String VodDuration = cursor.getString(cursor.getColumnIndex("VodDuration"));

                    if (mAdapter != null) {
                        // Only title, thumbnail, duration and id come from the row; the other
                        // arguments are empty strings or 0.
                        mAdapter.addItem(VodTitle, VodThumb, "", 0, VodDuration, "", VodId, "");

                        // Keeps the highlight on the video that is already playing after a reload.
                        // If that id is missing, mCurrentPosition stays at 0. If an id
                        // appears twice, the later match wins, for both the current and the start
                        // position.
                        if (!mCurrVodId.equals("") && VodId.equals(mCurrVodId)) {
                            this.mCurrentPosition = position;
                        }
                        if (!startVodId.equals("") && VodId.equals(startVodId)) {
                            startPosition = position;
                        }
                    }

                    position++;
                }
                cursor.close();

                // Example: rows A, B, C with startVodId B start playing at index 1; with no match,
                // playback starts at index 0.
                if (setPlay) {
                    play(startPosition);
                } else {
                    AdapterUpdate();
                }
            }

        }
    }

    /**
     * Uses the same id matching as the database loop, with indexes taken from playListVo; the
     * adapter is cleared again before copying.
     */
    private void setPlayList(ArrayList<YouTubeListItem> playListVo, String startVodId, boolean setPlay) {

        if (mAdapter != null) {
            mAdapter.getListItems().clear();
        }

        int startPosition = 0;
        for (int i = 0; i < playListVo.size(); i++) {
            if (mAdapter != null) {
                mAdapter.addItem(playListVo.get(i).getTitle(), playListVo.get(i).getThumbNail(), "", 0, playListVo.get(i).getDuration(), "", playListVo.get(i).getVodID(), "");

                if (!mCurrVodId.equals("") && playListVo.get(i).getVodID().equals(mCurrVodId)) {
                    this.mCurrentPosition = i;
                }
                if (!startVodId.equals("") && playListVo.get(i).getVodID().equals(startVodId)) {
                    startPosition = i;
                }
            }
        }
        if (setPlay) {
            play(startPosition);
        } else {
            AdapterUpdate();
        }
    }

    /**
     * Copies mCurrentPosition into the adapter's selection, scrolls the list to it and redraws the
     * rows. It can run before CreatePlayer(), because a null list view is skipped.
     */
    private void AdapterUpdate() {
        if (mAdapter != null) {
            mAdapter.mSelectedPosition = mCurrentPosition;
            if (mListView != null) {
                mListView.setSelection(mCurrentPosition);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * An empty list or a position at or past the count does nothing. On the first call no player
     * exists yet, so CreatePlayer() runs and onReady later loads the item at the mCurrentPosition
     * set here.
     */
    private void play(int position) {

        if (mAdapter.getCount() > 0 && position < mAdapter.getCount()) {

            this.mCurrentPosition = position;
            mCurrVodId = mAdapter.getItem(mCurrentPosition).getVodID();

            if (mYouTubePlayer != null) {
                mYouTubePlayer.loadVideo(mAdapter.getItem(mCurrentPosition).getVodID(), 0f);
            } else {
                CreatePlayer();
            }

            TextView tvTopPlayListTitle = mView.findViewById(R.id.tvTopPlayListTitle);
            // The playlist title is replaced only when non-empty, so an empty title keeps whatever
            // text was shown before.
            if (!mPlayListTitle.equals("")) {
                tvTopPlayListTitle.setText(mPlayListTitle);
            }

            mTvPlayVodTitle.setText(mAdapter.getItem(mCurrentPosition).getTitle());

            mTvMiniPlayerVodTitle.setText(mAdapter.getItem(mCurrentPosition).getTitle());
            // setSelected(true) is what lets a TextView marquee run, if the layout uses marquee
            // ellipsizing.
            mTvMiniPlayerVodTitle.setSelected(true);

            nextPlayVodTitle();

            AdapterUpdate();

        }
    }

    /**
     * Resumes the loaded video; does nothing before the player has initialized.
     */
    public void play() {
        if (mYouTubePlayer != null) {
            mYouTubePlayer.play();
        }
    }

    public void pause() {
        if (mYouTubePlayer != null) {
            mYouTubePlayer.pause();
        }
    }

    /**
     * Wraps at the end: with 5 items, index 4 goes to 0, and every other index steps up by one.
     */
    public void forward() {
        if (mAdapter.getCount() - 1 > mCurrentPosition) {
            mCurrentPosition++;
        } else {
            mCurrentPosition = 0;
        }
        play(mCurrentPosition);
    }

    /**
     * Wraps at the start: with 5 items, index 0 goes to 4.
     */
    public void rewind() {
        if (mCurrentPosition > 0) {
            mCurrentPosition--;
        } else {
            mCurrentPosition = mAdapter.getCount() - 1;
        }
        play(mCurrentPosition);
    }


    /**
     * Detaches the overlay and releases the player. Afterwards isShowPlayer() is false, and the
     * next play(position) rebuilds everything through CreatePlayer().
     */
    public void removePlayer() {

        isPlaying = false;

        if (wm != null && mView != null) {
            wm.removeView(mView);
            mView = null;
        }

        if (youTubePlayerView != null) {
            youTubePlayerView.release();
            youTubePlayerView = null;
            mYouTubePlayer = null;
        }
    }

    /**
     * Leaving mini mode, it first slides the root down by its own height, hides it and parks it
     * off-screen; PlayerMaxSetting() then slides it back up to 0. From other modes the layout is
     * applied at once.
     */
    private void PlayerLayOutAni() {
        if (mView != null) {
            if (isPlayerMini) {
                mPlayerRoot.animate().translationYBy(mPlayerRoot.getHeight()).setDuration(ANIMATION_DURATION_MILLIS).withEndAction(
                        new Runnable() {
                            @Override
                            public void run() {
                                mPlayerRoot.setVisibility(View.INVISIBLE);
                                mPlayerRoot.setTranslationY(mPlayerRoot.getHeight());
                                PlayerMaxSetting();
                            }
                        }
                );
            } else {
                PlayerMaxSetting();
            }
        }
    }

    /**
     * Applies the unlocked maximized layout at full screen size. The final slide runs only when
     * the root was left shifted down, as after the mini exit animation.
     */
    private void PlayerMaxSetting() {
        playerMaximizeLayout(false);
        mPlayerRoot.setVisibility(View.VISIBLE);

        mPlayerLayout.getLayoutParams().width = MyGlobalApp.ScreenWidth;
        mPlayerRoot.getLayoutParams().width = MyGlobalApp.ScreenWidth;
        mPlayerRoot.getLayoutParams().height = MyGlobalApp.ScreenHeight;

        youTubePlayerView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

        wm.updateViewLayout(mView, mParams);

        if (mPlayerRoot.getTranslationY() > 0)
            mPlayerRoot.animate().translationY(0).setDuration(ANIMATION_DURATION_MILLIS);
    }

    /**
     * Top view always clears the lock, restores brightness, drops keep-screen-on and pins the
     * overlay to offset 0,0.
     */
    public void PlayerTopView() {

        // These flags are set even when no view exists, unlike PlayerMaximize() and
        // PlayerMinimization(), which do nothing without a view.
        mBisLock = false;
        isPlayerMaximize = false;
        isPlayerTopView = true;
        isPlayerMini = false;

        if (mView != null) {

            playerTopViewLayout();

            // Sizes come from MyGlobalApp's top-view dimensions; this method leaves the root's
            // visibility unchanged.
            mPlayerLayout.getLayoutParams().width = MyGlobalApp.mTopViewPlayerWidth;
            mPlayerRoot.getLayoutParams().width = MyGlobalApp.mTopViewPlayerWidth;
            mPlayerRoot.getLayoutParams().height = MyGlobalApp.mTopViewPlayerHeight;

            youTubePlayerView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

            mParams.x = 0;
            mParams.y = 0;
            wm.updateViewLayout(mView, mParams);
        }
    }

    /**
     * Slides into the full layout. When the app is in the background, it also brings an activity
     * forward through a PendingIntent: the class of the service's current context, or MainActivity
     * when there is none.
     */
    public void PlayerMaximize() {
        if (mView != null) {
            PlayerLayOutAni();

            Class classObject = (mService.mContext == null) ? MainActivity.class : mService.mContext.getClass();
            if (!MyGlobalApp.getInstance().isForeground()) {
                Intent intent = new Intent(mService, classObject);
                // NEW_TASK is needed because the intent starts from the service; CLEAR_TOP,
                // SINGLE_TOP and REORDER_TO_FRONT bring an existing instance forward instead of
                // stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                PendingIntent pendingIntent = PendingIntent.getActivity(mService, 0, intent, 0);
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }

            // The flags change only after PlayerLayOutAni(), so that method still sees
            // isPlayerMini from the mode being left.
            isPlayerMaximize = true;
            isPlayerTopView = false;
            isPlayerMini = false;
        }
    }

    /**
     * Shrinks the overlay to a bar that is screen-wide and mMiniPlayerHeight tall, with the video
     * view at mMiniPlayerViewWidth.
     */
    public void PlayerMinimization() {
        if (mView != null) {

            isPlayerMaximize = false;
            isPlayerTopView = false;
            isPlayerMini = true;

            mPlayerLayout.getLayoutParams().width = MyGlobalApp.ScreenWidth;
            mPlayerRoot.getLayoutParams().width = MyGlobalApp.ScreenWidth;
            mPlayerRoot.getLayoutParams().height = MyGlobalApp.mMiniPlayerHeight;
            youTubePlayerView.getLayoutParams().width = MyGlobalApp.mMiniPlayerViewWidth;

            playerMiniLayout();

            mParams.x = 0;
            mParams.y = 0;
            // Anchors the bar to the bottom-left corner, so x and y are offsets from there.
            mParams.gravity = Gravity.START | Gravity.BOTTOM;
            wm.updateViewLayout(mView, mParams);
        }
    }

    /**
     * Enables or disables the eleven playback buttons of the full and mini control rows; the
     * top-view close button is not included.
     */
    private void setControlsEnabled(boolean enabled) {
        mIvPlayPrevBtn.setEnabled(enabled);
        mIvPlayNextBtn.setEnabled(enabled);
        mIvPlayPause.setEnabled(enabled);
        mIvRepeatBtn.setEnabled(enabled);
        mIvLockBtn.setEnabled(enabled);
        mIvSetMinimization.setEnabled(enabled);

        mivMiniPlayNext.setEnabled(enabled);
        mIvMiniPlayPause.setEnabled(enabled);
        mivMiniPlayPrev.setEnabled(enabled);
        mIvMiniClose.setEnabled(enabled);
        mIvMiniRepeat.setEnabled(enabled);
    }

    /**
     * Lock mode: maximizes first if needed, then shows the slide-to-unlock bar at 0 in place of
     * the controls and list, passes 0 to setBrightness and keeps the screen on.
     */
    private void ViewLockLayout() {
        mBisLock = true;
        if (!isPlayerMaximize) {
            PlayerMaximize();
        }

        //화면 터치 이벤트 제어
        playerMaximizeLayout(true);

        seekBar.setProgress(0);

        mService.setBrightness(0f);

        if (mWindow != null)
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);    //화면 꺼짐 방지
    }

    /**
     * Undoes lock mode. In this class it is reached only when the unlock bar is released at 80 or
     * more.
     */
    private void ViewUnLockLayout() {
        mBisLock = false;

        mService.RestoreBrightness();

        if (mWindow != null)
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	//화면 꺼짐 방지 설정 취소

        playerMaximizeLayout(false);
    }

    /**
     * With locked true, the controls are disabled and the list, control row and minimize button
     * are hidden, while the unlock bar, its text and the info block are shown; false gives the
     * reverse. It first closes the activity's popup layer, which needs mContext to be a
     * BaseActivity.
     */
    private void playerMaximizeLayout(boolean locked) {
        if (mService.mContext != null) ((BaseActivity) mService.mContext).hidePopupLayer();

        setControlsEnabled(!locked);
        mlyTopViewTopArea.setVisibility(View.GONE);
        mLyFullPlayerTitle.setVisibility(View.VISIBLE);
        mlyMiniPlayerBtnCtrl.setVisibility(View.GONE);

        mIvSetMinimization.setVisibility(locked ? View.GONE : View.VISIBLE);
        mliPlayCtrlBtn.setVisibility(locked ? View.GONE : View.VISIBLE);
        mListView.setVisibility(locked ? View.GONE : View.VISIBLE);
        liVodPlayInFo.setVisibility(locked ? View.VISIBLE : View.GONE);

        seekBar.setVisibility(locked ? View.VISIBLE : View.GONE);
        tvSeekBarText.setVisibility(locked ? View.VISIBLE : View.GONE);
        mlyListViewBottom.setVisibility(View.VISIBLE);
    }

    /**
     * Shows only the top area and the player, and also undoes the lock's brightness and
     * keep-screen-on changes.
     */
    private void playerTopViewLayout() {
        mService.RestoreBrightness();
        if (mWindow != null)
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setControlsEnabled(true);
        mlyTopViewTopArea.setVisibility(View.VISIBLE);
        mLyFullPlayerTitle.setVisibility(View.GONE);

        liVodPlayInFo.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);
        mliPlayCtrlBtn.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mlyListViewBottom.setVisibility(View.GONE);
        mlyMiniPlayerBtnCtrl.setVisibility(View.GONE);
    }

    /**
     * Shows only the mini control row, re-enables the controls and restores brightness.
     */
    private void playerMiniLayout() {
        mService.RestoreBrightness();
        setControlsEnabled(true);
        mlyTopViewTopArea.setVisibility(View.GONE);
        mLyFullPlayerTitle.setVisibility(View.GONE);

        liVodPlayInFo.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);
        mliPlayCtrlBtn.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mlyListViewBottom.setVisibility(View.GONE);
        mlyMiniPlayerBtnCtrl.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the title of the following item, wrapping to index 0 after the last; with a single
     * item it shows the current title.
     */
    private void nextPlayVodTitle() {
        int nextPosition = mCurrentPosition + 1;
        if (nextPosition > mAdapter.getCount() - 1) nextPosition = 0;
        tvNextVodTitle.setText(mAdapter.getItem(nextPosition).getTitle());
    }

    @Override
    public void onClick(View v) {

        // Each full-size button and its mini counterpart share one case, so both trigger the same
        // action.
        switch (v.getId()) {
            case R.id.ivRepeatBtn:
            case R.id.ivMiniRepeat:
                // Cycles REPEAT_ALL to REPEAT_RANDOM, then REPEAT_ONE, then back to REPEAT_ALL,
                // updating both icons.
                switch (mPlayRepeat) {
                    case REPEAT_ONE:
                        mIvRepeatBtn.setImageResource(R.drawable.playbtn_repeat_all);
                        mIvMiniRepeat.setImageResource(R.drawable.playbtn_repeat_all);
                        mPlayRepeat = REPEAT_ALL;
                        break;
                    case REPEAT_RANDOM:
                        mIvRepeatBtn.setImageResource(R.drawable.playbtn_repeat_one);
                        mIvMiniRepeat.setImageResource(R.drawable.playbtn_repeat_one);
                        mPlayRepeat = REPEAT_ONE;
                        break;
                    case REPEAT_ALL:
                        mIvRepeatBtn.setImageResource(R.drawable.playbtn_repeat_shuffle);
                        mIvMiniRepeat.setImageResource(R.drawable.playbtn_repeat_shuffle);
                        mPlayRepeat = REPEAT_RANDOM;
                        break;
                    default:
                        break;
                }
                break;
            case R.id.ivPlayPrevBtn:
            case R.id.ivMiniPlayPrev:
                rewind();
                break;
            case R.id.ivPlayNextBtn:
            case R.id.ivMiniPlayNext:
                forward();
                break;
            case R.id.ivPlayPause:
            case R.id.ivMiniPlayPause:
                // Ignored while loading; otherwise it toggles on isPlaying, which the state
                // listener keeps in step with the player.
                if (!isLoading) {
                    if (isPlaying) {
                        pause();
                    } else {
                        play();
                    }
                }
                break;
            case R.id.btnTopViewClose:
            case R.id.ivMiniClose:
                // Both close buttons shut down the whole service, not only the overlay.
                mService.onDestroy();
                break;
            case R.id.ivSetMinimization:
                PlayerMinimization();
                break;
            case R.id.btn_lockopen:
                ViewLockLayout();
                break;
            default:
                break;
        }
    }

    /**
     * Stores the tapped row's item on the activity, then shows the themed options popup anchored
     * at the tapped view. The existing-playlist entry is visible only when MyGlobalApp reports
     * that playlists exist. Without a context, nothing happens.
     */
    @Override
    public void onVodOptClick(int position, View v) {
        if (mService.mContext != null) {
            BaseActivity parent = (BaseActivity) mService.mContext;
            parent.setVodInFo(mAdapter.getItem(position));

            Context wrapper = new ContextThemeWrapper(mService.mContext, R.style.VodOptPop);
            PopupMenu popup = new PopupMenu(wrapper, v);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.listview_vod_palylistact, popup.getMenu());

            if (!MyGlobalApp.getInstance().isExistingPlayList) {
                popup.getMenu().findItem(R.id.existing_playlist_add).setVisible(false);
            } else {
                popup.getMenu().findItem(R.id.existing_playlist_add).setVisible(true);
            }

            popup.show();
            popup.setOnMenuItemClickListener(parent.getVodItemClickListener());
            // Marks that an options popup is open; read through isVodOptClick() and cleared
            // through setIsVodOptClick().
            isVodOptClick = true;
        }
    }

    /**
     * Walks the view tree depth-first, setting MyGlobalApp.mTypeFace on every TextView. EditText
     * and Button are TextView subclasses, so their checks set the same typeface again. Nothing
     * happens when isUserFont() is true.
     */
    private void setGlobalFont(ViewGroup view) {
        if (!MyGlobalApp.isUserFont()) {
            for (int i = 0; i < view.getChildCount(); i++) {
                View child = view.getChildAt(i);
                if (child instanceof TextView) {
                    ((TextView) child).setTypeface(MyGlobalApp.mTypeFace);
                }
                if (child instanceof EditText) {
                    ((EditText) child).setTypeface(MyGlobalApp.mTypeFace);
                }
                if (child instanceof Button) {
                    ((Button) child).setTypeface(MyGlobalApp.mTypeFace);
                }
                if (child instanceof ViewGroup) {
                    setGlobalFont((ViewGroup) child);
                }
            }
        }
    }

    /**
     * Handles the slide-to-unlock bar shown in lock mode.
     */
    class MyOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        // 开始拖动
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        //当 seekBar 停止拖动的时候走这里
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Releasing at 80 or more unlocks; anything lower snaps back to 0, so the slide must
            // start over.
            if (seekBar.getProgress() >= 80) {
                ViewUnLockLayout();
            } else {
                seekBar.setProgress(0);
            }
        }

    }

    /**
     * Scrubbing for the playback bar, whose range is in seconds as set by setDuration.
     */
    class PlaySeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Playback pauses while the thumb is dragged and resumes at the released position.
            if (mYouTubePlayer != null) mYouTubePlayer.pause();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mYouTubePlayer != null) {
                // Progress is an int, so the seek target is a whole second; releasing at 73 seeks
                // to 73.0.
                mYouTubePlayer.seekTo(seekBar.getProgress());
                mYouTubePlayer.play();
            }
        }
    }

    /**
     * Resets the unlock bar to 0 on each finger lift and reports a click for accessibility.
     * Returning false leaves the event to the SeekBar, so its own tracking callbacks still run.
     */
    class MyOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {

                case MotionEvent.ACTION_UP:
                    seekBar.setProgress(0);

                    v.performClick();
                    break;
                default:
                    break;
            }

            return false;
        }

    }
}
