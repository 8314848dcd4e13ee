/*
 * Shared base activity for the app's list screens. Subclasses call InitCreateWindow after setting
 * their layout; it wires the playlist popups, highlights the top-menu tab matching the exact
 * runtime class, registers a call-state listener and sets up one of two banner kinds. A row's
 * option menu (showVodOptPopMenu) stores the chosen video in mVodInFo. mVodItemClickListener then
 * opens the new- or existing-playlist popup, asks to delete from the current playlist, or
 * downloads through DownloadManager, and mPopupBtnClickListener finishes those popups against
 * MyGlobalApp.dbPlayListHelper. Lifecycle overrides save and restore the shared YouTube page
 * token, point the player service at the visible activity, and call PlayerTopView when
 * isForeground() is false. Subclasses fill in getVodList and DisplayPlayList to refresh their own
 * lists after database changes.
 */
package com.callevex.tubeplayer.common.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.bumptech.glide.Glide;
import com.fennera.sdk.Key;
import com.fennera.sdk.FenneraSDK;
import com.fennera.sdk.RectBannerView;
import com.fennera.sdk.callback.iFenneraBannerCallback;
import com.fennera.sdk.callback.iFenneraInterstitialAdCallback;
import com.callevex.tubeplayer.R;
import com.callevex.tubeplayer.common.MyGlobalApp;
import com.callevex.tubeplayer.common.PopupPlayList.PopupPlayListAdapter;
import com.callevex.tubeplayer.common.ProgressBarHandler;
import com.callevex.tubeplayer.common.Youtube.YouTubeListItem;
import com.callevex.tubeplayer.common.Youtube.YoutubeBaseAdapter;
import com.callevex.tubeplayer.ui.channel.ChannelList;
import com.callevex.tubeplayer.ui.channel_playlist.PlayList;
import com.callevex.tubeplayer.ui.channel_playlist_vod.VodList;
import com.callevex.tubeplayer.ui.main.MainActivity;
import com.callevex.tubeplayer.ui.playList.MyPlayList_list;
import com.callevex.tubeplayer.ui.playList.RecommendPlayList;
import com.callevex.tubeplayer.ui.playlist_item.MyPlayListItem;
import com.callevex.tubeplayer.ui.playlist_item.RecommendPlayListItem;
import com.callevex.tubeplayer.ui.search.SearchList;
import com.callevex.tubeplayer.ui.setting.Setting;
import com.callevex.tubeplayer.util.YouTube.YoutubeAsyncTask;
import com.tsengvn.typekit.TypekitContextWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Exposes the same listener that showVodOptPopMenu attaches, so a subclass can build its own
     * popup and still share the add, delete and download handling below.
     */
    public PopupMenu.OnMenuItemClickListener getVodItemClickListener() {
        return mVodItemClickListener;
    }

    /**
     * Lets a caller set the target video directly instead of through showVodOptPopMenu; the
     * playlist popups, the delete dialog and the download path all read it, while InitCreateWindow
     * and onResume reset it to null.
     */
    public void setVodInFo(YouTubeListItem aVodInFo) {
        mVodInFo = aVodInFo;
    }

    /**
     * Holder for the SDK rect banner; found in InitCreateWindow and made visible by the banner
     * load callback only after an ad has loaded.
     */
    private LinearLayout bannerContainer;
    /**
     * Created in InitCreateWindow; besides the banner and interstitial display, onPause uses it to
     * close any interstitial that is still open.
     */
    private FenneraSDK mFenneraSdk;
    /**
     * Last call state seen, seeded from TelephonyManager when the listener is registered, so a
     * callback that reports the same state again changes nothing.
     */
    private int mCallState;
    protected LinearLayout mPlayListAddPopup;                   //새 재생목록 추가 팝업 메뉴.
    private LinearLayout mExistingPlayListPopup;                //기존 재생목록에 추가 팝업 메뉴
    protected EditText mPlayListTitle;                          //새 제생눅록 추가 팝업메뉴 재상목록 제목
    /**
     * Set to this in InitCreateWindow and used as the dialog and extractor context on the download
     * path, so that path depends on InitCreateWindow having run first.
     */
    private Activity activity;


    protected YoutubeBaseAdapter mAdapter;                      //동영상 목록 표시 어답터

    private YouTubeListItem mVodInFo;                           //동영상 옵션 메뉴를 선택한 대상 동영상 정보
    /**
     * Database index of the playlist this screen shows, kept as a string and set by subclasses;
     * delete and rename pass it through Long.parseLong, and onPause stores it for MyPlayListItem.
     */
    protected String mPlayListIdx = "";
    private String mSelectedPlayListIdx = "";                   //기존 재생목록에 추가 팝업메뉴의 자재생물록 목록의 아이템 정보. DB column Idx값
    /**
     * Either empty or VOD_ADD. It is set when the new-playlist popup is opened from a video's
     * option menu, so confirm adds that video even on a screen whose class would otherwise mean
     * ADD or EDIT. Every menu click, confirm success, cancel and hidePopupLayer clear it.
     */
    private String mAddPopUpType = "";

    protected boolean mLastItemVisibleFlag = false;             //마지막 아이템 표시 여부
    protected boolean mIsLastPage = false;
    protected boolean mLockListView = false;

    /**
     * Current list-loading task, assigned by subclasses; onPause dismisses and drops its progress
     * dialog, and onDestroy cancels it only when the activity is finishing.
     */
    protected YoutubeAsyncTask mYoutubeAsyncTask;

    /**
     * Time of the last back press on MainActivity that showed the exit toast; a second press
     * within 2000 ms of it exits.
     */
    private long backKeyPressedTime = 0;
    /**
     * Kept per activity because MyGlobalApp.youtubeApi holds a single token shared by all screens;
     * onPause saves it and onResume writes it back.
     */
    private String mPageToken = null;                           //화면을 떠날 때의 다음 페이지 토큰

    /**
     * Request code for the overlay-permission settings screen; onActivityResult does not check it
     * and rebinds the service after any result.
     */
    private static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 1;
    /**
     * Request code for the storage permission request, matched in onRequestPermissionsResult to
     * decide whether to show the denial toast.
     */
    private static final int PERMISSION_GRANTED_REQUEST_CODE = 1002;

    /**
     * Hook run after a video is deleted from the current playlist; empty here so screens without a
     * video list need not override it.
     */
    protected void getVodList() { }
    /**
     * Hook run after a new empty playlist is inserted from the add popup; empty here, overridden
     * by screens that show playlists.
     */
    protected void DisplayPlayList() { }

    // 상단 메뉴 이미지/텍스트
    private final ImageView[]      mTopMenuImg     = new ImageView[TOP_MENU_COUNT];
    /**
     * Ids in tab order; index 0 to 3 line up with the channel, playlist, search and setting
     * highlights chosen in InitCreateWindow.
     */
    private final Integer[]        mTopMenuImgIDs  = {R.id.ivTopMenu01, R.id.ivTopMenu02, R.id.ivTopMenu03, R.id.ivTopMenu04};
    private final TextView[]       mTopMenuText    = new TextView[TOP_MENU_COUNT];
    private final Integer[]        mTopMenuTextIDs = {R.id.tvTopMenu01, R.id.tvTopMenu02, R.id.tvTopMenu03, R.id.tvTopMenu04};

    /**
     * Must equal the length of both id arrays, because InitCreateWindow walks all four arrays with
     * one loop bounded by this value.
     */
    private static final int TOP_MENU_COUNT = 4;

    // 동영상 옵션  popup menu에 대한 이벤트 처리
    private final PopupMenu.OnMenuItemClickListener mVodItemClickListener = new PopupMenu.OnMenuItemClickListener() {
        // Clearing the selected playlist and add mode on every click keeps state from an earlier
        // popup out of this one; returning false leaves the click unconsumed.
        public boolean onMenuItemClick(MenuItem item) {
            mSelectedPlayListIdx = "";
            mAddPopUpType = "";

            switch(item.getItemId()) {
                case R.id.new_playlist_add:
                    // Only layouts that have this title view get the title reset, the player
                    // shrunk and the name field emptied; the popup itself is shown either way.
                    TextView PlayListPopUpTitle = findViewById(R.id.tvPlayListPopUpTitle);
                    if(PlayListPopUpTitle != null) {
                        ChangePlayerMini();
                        PlayListPopUpTitle.setText(R.string.PlayList_Add);
                        mPlayListTitle.setText("");
                    }
                    mPlayListAddPopup.setVisibility(View.VISIBLE);
                    // VOD_ADD makes the confirm button create the playlist and insert mVodInFo in
                    // one step, whatever class hosts the popup.
                    mAddPopUpType = "VOD_ADD";
                    break;

                case R.id.playlist_form_del:
                    AlertVodDelete();
                    break;

                case R.id.existing_playlist_add:
                    ChangePlayerMini();
                    // Reloads the list so playlists made since InitCreateWindow appear, and
                    // selects its first row, which restores mSelectedPlayListIdx after the clear
                    // above.
                    PopupDisplayPlayList();
                    mExistingPlayListPopup.setVisibility(View.VISIBLE);
                    break;

                case R.id.audio_extra:
                    // When the permission is missing this only starts the request; the user has to
                    // pick the menu item again after granting it.
                    if (grantExternalStoragePermission()) {
                        final String ytLink = "https://www.youtube.com/watch?v=" + mVodInFo.getVodID();

                        // No network stops with a network error. Wi-Fi downloads at once. Any other
                        // state asks for confirmation before downloading.
                        if (MyGlobalApp.getInstance().getNetWorkState() == MyGlobalApp.MODE_NO_NETWORK) {
                            showToast(R.string.error_network);
                        } else if (MyGlobalApp.getInstance().getNetWorkState() == MyGlobalApp.MODE_WIFI) {
                            getYoutubeDownloadUrl(ytLink, activity);
                        } else {
                            // The player is shrunk before the confirmation dialog appears, and the
                            // negative button simply closes it without downloading.
                            ChangePlayerMini();

                            AlertDialog.Builder ad = new AlertDialog.Builder(activity);
                            ad.setTitle(R.string.alert_wifi_title).setMessage(R.string.alert_lte_down_msg).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    getYoutubeDownloadUrl(ytLink, activity);
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) { }
                            });
                            AlertDialog alertDialog = ad.create();
                            alertDialog.show();
                        }
                    }
                    break;

                default:
                    break;
            }
            return false;
        }
    };

    // 액티비티 초기화
    @SuppressLint("ClickableViewAccessibility")
    protected void InitCreateWindow() {
        // Must be set before any download, since the download path uses this field rather than
        // this as its context.
        activity = this;

        TextView cancelButton = findViewById(R.id.tvPlayListPopupCancel);
        TextView confirmButton = findViewById(R.id.tvPlayListPopupConfirm);
        TextView existingCancelButton = findViewById(R.id.tvExistingPlayListPopupCancel);
        TextView existingConfirmButton = findViewById(R.id.tvExistingPlayListPopupConfirm);
        // Each popup button is optional per layout, so each is null-checked; all four share one
        // listener that branches on the view id.
        if(cancelButton != null)
            cancelButton.setOnClickListener(mPopupBtnClickListener);
        if(confirmButton != null)
            confirmButton.setOnClickListener(mPopupBtnClickListener);
        if(existingCancelButton != null)
            existingCancelButton.setOnClickListener(mPopupBtnClickListener);
        if(existingConfirmButton != null)
            existingConfirmButton.setOnClickListener(mPopupBtnClickListener);

        mPlayListAddPopup = findViewById(R.id.popup_playlist);                //새 재생목록 추가 팝업.
        mPlayListTitle = findViewById(R.id.txtPlayListTitle);                     //새 재생목록 추가 팝업 재생목록 제목
        mExistingPlayListPopup = findViewById(R.id.existing_playlist_popup);  // 기존 재생목록에 추가 팝업.

        /** 롤리팝 이상에서 상태바 색상 직접 지정 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.argb(255, 28, 35, 48));
        }

        LinearLayout llTopMenu = findViewById(R.id.TopMenu);
        LinearLayout llBannerArea = findViewById(R.id.BannerArea);

        // The top menu and banner layouts are inflated into this screen's containers first,
        // because the tab, banner and popup lookups below look for ids they contain.
        LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(layoutInflater != null) {
            layoutInflater.inflate(R.layout.include_topmenu, llTopMenu, true);
            layoutInflater.inflate(R.layout.banner_layout, llBannerArea, true);
        }

        // Every new screen starts paging from the first page; onResume later restores the token
        // this screen had when it was last left.
        MyGlobalApp.youtubeApi.setPageToken("");
        mVodInFo = null;

        if(mExistingPlayListPopup != null) {
            // Consuming every touch on the open popup keeps taps from falling through to the list
            // underneath it.
            mExistingPlayListPopup.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        if(mPlayListAddPopup != null) {
            mPlayListAddPopup.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        for(int i=0; i<TOP_MENU_COUNT; i++) {
            mTopMenuImg[i] = findViewById(mTopMenuImgIDs[i]);
            mTopMenuText[i] = findViewById(mTopMenuTextIDs[i]);
        }

        // The checks compare exact classes, so a subclass of one of these screens gets no
        // highlight. Index 0 covers channel screens, 1 playlist screens, 2 search and 3 setting;
        // any other class leaves all four tabs as inflated.
        if(ChannelList.class.equals(getClass()) || PlayList.class.equals(getClass()) || VodList.class.equals(getClass())) {
            mTopMenuImg[0].setImageResource(R.drawable.topmenu_01_on);
            mTopMenuText[0].setTextColor(getResources().getColor(R.color.SelectedTopmenuColor));
        } else if(MyPlayList_list.class.equals(getClass()) || MyPlayListItem.class.equals(getClass()) || RecommendPlayList.class.equals(getClass())
                || RecommendPlayListItem.class.equals(getClass())) {
            mTopMenuImg[1].setImageResource(R.drawable.topmenu_02_on);
            mTopMenuText[1].setTextColor(getResources().getColor(R.color.SelectedTopmenuColor));
        } else if(SearchList.class.equals(getClass())) {
            mTopMenuImg[2].setImageResource(R.drawable.topmenu_03_on);
            mTopMenuText[2].setTextColor(getResources().getColor(R.color.SelectedTopmenuColor));
        } else if(Setting.class.equals(getClass())) {
            mTopMenuImg[3].setImageResource(R.drawable.topmenu_04_on);
            mTopMenuText[3].setTextColor(getResources().getColor(R.color.SelectedTopmenuColor));
        }

        // Fills the existing-playlist list now and sets isExistingPlayList, which
        // showVodOptPopMenu reads to show or hide the existing-playlist item.
        PopupDisplayPlayList();

        // The listener is removed again in onDestroy; storing the current state first means only a
        // real change triggers player moves.
        TelephonyManager telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        if(telManager != null) {
            telManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            mCallState = telManager.getCallState();
        }

        bannerContainer = findViewById(R.id.FenneRa_Banner_layout);
        // An IllegalArgumentException during ad setup is ignored, and mFenneraSdk can then stay
        // null. Both showFenneraBanner() and showFenneraInterstitialShow() check for that.
        try {
            mFenneraSdk = new FenneraSDK(this);

            // The container is made visible only on a successful load, so a failed load leaves it
            // as laid out.
            mFenneraSdk.setIFenneraBannerAdCallback(new iFenneraBannerCallback() {
                @Override
                public void onLoadedAdInfo(boolean isLoadComplete, String msg) {
                    if(isLoadComplete && bannerContainer != null) {
                        if(bannerContainer.getVisibility() == View.GONE) {
                            bannerContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onAdClicked() {

                }
            });


            mFenneraSdk.setInterstitialType(Key.INTERSTITIAL_TYPE.NORMAL);   // 전면광고 타입 설정
            mFenneraSdk.setInterstitialAdCallback(new iFenneraInterstitialAdCallback() {
                @Override
                public void onLoadedAdInfo(boolean isLoadComplete, String msg) { }
                @Override
                public void onClickEvent(Key.INTERSTITIAL_KEYCODE interstitial_clickcode) {
                    // 닫기 버튼 클릭 시
                    if (interstitial_clickcode == Key.INTERSTITIAL_KEYCODE.CLOSE) {
                        // 인터스티셜 Close 되었을 때 다음 광고 미리 로딩
                        mFenneraSdk.InterstitialLoad();
                    }
                }
            });
            // The first interstitial is loaded here, and each close loads the next one, so one is
            // normally ready when showFenneraInterstitialShow() runs.
            mFenneraSdk.InterstitialLoad();

        } catch (IllegalArgumentException iae) {

        }


        // MyGlobalApp.randomNumber chooses the banner source: 1 shows the SDK banner, 2 shows the
        // app's own banner from AdvertisingItem, and any other value shows neither.
        switch (MyGlobalApp.randomNumber) {
            case 1:
                showFenneraBanner();

                break;

            case 2:
                showBanner();

                break;

            default:

                break;
        }

    }


    /**
     * Needs both the SDK and the container; each call adds a fresh banner view, and the load
     * callback then controls the container's visibility.
     */
    private void showFenneraBanner() {
        if (mFenneraSdk == null || bannerContainer == null)
            return;

        RectBannerView bannerView = new RectBannerView(this, "BANNER_CUSTOM");
        bannerView.setBgColor("#f1f1f1");
        bannerContainer.addView(bannerView);
    }

    // 배너가 있으면 배너 표시
    private void showBanner() {
        // Nothing is shown unless the banner URL is non-empty; the background color is optional
        // and must be a form Color.parseColor accepts, such as #RRGGBB.
        LinearLayout liBanner = findViewById(R.id.liBanner);
        if (MyGlobalApp.AdvertisingItem.banner != null && !MyGlobalApp.AdvertisingItem.banner.equals("")) {
            if(liBanner != null) {
                liBanner.setVisibility(View.VISIBLE);
                if (MyGlobalApp.AdvertisingItem.BackGroundColor != null && !MyGlobalApp.AdvertisingItem.BackGroundColor.equals("")) {
                    liBanner.setBackgroundColor(Color.parseColor(MyGlobalApp.AdvertisingItem.BackGroundColor));
                }
            }

            ImageView ivBanner = findViewById(R.id.ivBanner);
            if(ivBanner != null) {
                // Clicks on the image go to onClick, which opens AdvertisingItem.link through
                // ACTION_VIEW.
                ivBanner.setOnClickListener(this);
                Glide.with(this)
                        .load(MyGlobalApp.AdvertisingItem.banner)
                        .into(ivBanner);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // 자체 배너를 누르면 광고 링크를 연다.
        if(view.getId() == R.id.ivBanner) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MyGlobalApp.AdvertisingItem.link)));
        }
    }

    // 플레이어 실행
    protected void openPlayer(String playlistPk, ArrayList<YouTubeListItem> src, String startVodId, String playListTitle) {
        // Without overlay permission this opens the system settings screen instead and plays
        // nothing; onActivityResult then rebinds the service. A true result from
        // CheckNetWorkStatus also ends the call before any playback.
        if(checkOverlayPermission()) {
            if(MyGlobalApp.getInstance().CheckNetWorkStatus() == true)
                return;

            boolean bPlayerShow = true;
            // With the Wi-Fi-only setting on and a network state other than Wi-Fi, only a dialog is
            // shown and playback does not start.
            if(MyGlobalApp.IsWiFiSetting()) {
                if (MyGlobalApp.getInstance().getNetWorkState() != MyGlobalApp.MODE_WIFI) { // WiFi 아닐때...
                    android.support.v7.app.AlertDialog.Builder ad = new android.support.v7.app.AlertDialog.Builder(this);
                    ad.setTitle(R.string.alert_wifi_title).setMessage(R.string.alert_wifi_message).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setNegativeButton(R.string.go_setting, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getBaseContext(), Setting.class);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                        }
                    });
                    android.support.v7.app.AlertDialog alertDialog = ad.create();
                    alertDialog.show();
                    bPlayerShow = false;
                }

            }

            if(bPlayerShow == true) {
                // The list goes to the service with startVodId as the video to start from; the
                // notification is updated and the player maximized only when the service then
                // reports a current item.
                MyGlobalApp.getInstance().getServiceInterface().setPlaylist(playlistPk, src, startVodId, true, playListTitle);
                if(MyGlobalApp.getInstance().getServiceInterface().getPlayListItem() != null) {
                    MyGlobalApp.getInstance().getServiceInterface().updateNotificationPlayer();
                    MyGlobalApp.getInstance().getServiceInterface().PlayerMaximize();
                }
            }
        } else {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
        }
    }

    // 화면이 다시 만들어질 때 getIntentExtra가 찾도록 인텐트로 전달 받은 정보를 저장한다.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if(getIntent().getExtras() != null) {
            outState.putAll(getIntent().getExtras());
        }
        super.onSaveInstanceState(outState);
    }

    // 인텐트로 전달 받은 정보를 반환한다.
    protected String getIntentExtra(Bundle bundle, String type) {
        String ret = null;

        // With no saved state the value comes from the launching intent; after recreation it comes
        // from the bundle that onSaveInstanceState filled. A missing key gives null either way.
        if(bundle == null){
            Bundle extras = getIntent().getExtras();
            if(extras != null) {
                ret = extras.getString(type);
            }
        } else {
            // The cast expects the saved value to be a String; saved intent extras keep the type
            // they were put with.
            ret = (String) bundle.getSerializable(type);
        }
        return ret;
    }

    // 기존 재생목록 팝업 메뉴에 재생목록을 표시한다.
    private void PopupDisplayPlayList() {
        // The cursor is closed at the end in both branches, whether or not any playlist exists.
        Cursor playlistCursor = MyGlobalApp.dbPlayListHelper.selectPlayListDescId();

        // An empty table only clears the flag and leaves the popup list as it was, which hides the
        // existing-playlist menu item.
        if(0 == playlistCursor.getCount()) {
            MyGlobalApp.getInstance().isExistingPlayList = false;

        }else{
            MyGlobalApp.getInstance().isExistingPlayList = true;

            //컨텐츠 어댑터 생성 & 뷰 연결
            final PopupPlayListAdapter popupPlayListAdapter = new PopupPlayListAdapter();
            popupPlayListAdapter.getListItems().clear();

            ListView listView = findViewById(R.id.popup_playlist_list);
            listView.setAdapter(popupPlayListAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // A tap replaces the first-row default chosen below; the stored value is the
                    // playlist's database index as a string.
                    mSelectedPlayListIdx = popupPlayListAdapter.getItem(position).getPlayListIdx();
                }
            });

            // 콘텐츠 아이템 추가(아이템 제목, DB ID)
            while(playlistCursor.moveToNext()){
                // Column names must match the playlist table; _ID becomes the index that confirm
                // later passes to Long.parseLong.
                String strDBID = playlistCursor.getString(playlistCursor.getColumnIndex("_ID"));
                String strPlayListTitle = playlistCursor.getString(playlistCursor.getColumnIndex("PlayListTitle"));
                popupPlayListAdapter.addItem(strPlayListTitle, strDBID);
            }
            popupPlayListAdapter.notifyDataSetChanged();

            // The first row is checked and stored, so confirm works without a tap; with three
            // playlists in the cursor, the first one returned is selected.
            if(popupPlayListAdapter.getCount() > 0) {
                listView.setItemChecked(0, true);
                mSelectedPlayListIdx = popupPlayListAdapter.getItem(0).getPlayListIdx();
            }
        }

        playlistCursor.close();
    }

    //탑로고 클릭시
    public void onTopLogoClick(View view) {
        goHome();
    }

    protected void goHome() {
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and finishes the
        // activities above it, rather than stacking a new one.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags( Intent. FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    // 상단메뉴를 선택한다.
    public void onTopMenuClick(View view) {
        // An id outside the four tabs leaves intent null, so nothing starts; otherwise the view id
        // is passed as a string extra under SELECTED_TOP_MENU.
        int ID = view.getId();
        Intent intent = null;

        switch(ID){
            // 채널
            case R.id.top_menu_01:
                intent = new Intent(this, ChannelList.class);
                break;

            // 내재생목록
            case R.id.top_menu_02:
                intent = new Intent(this, MyPlayList_list.class);
                break;

            // 검색
            case R.id.top_menu_03:
                intent = new Intent(this, SearchList.class);
                break;

            //설정
            case R.id.top_menu_04:
                intent = new Intent(this, Setting.class);
                break;
        }

        if(intent != null) {
            intent.putExtra("SELECTED_TOP_MENU", Integer.toString(ID));
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    // 풀 스크린 플레이어를 미니로 변경한다.
    private void ChangePlayerMini() {
        // Does nothing when the player is hidden, already small or locked; the lock check stops a
        // locked full-screen player from shrinking.
        if(MyGlobalApp.getInstance().getServiceInterface().isShowPlayer() && MyGlobalApp.getInstance().getServiceInterface().isPlayerMaximize() &&
                MyGlobalApp.getInstance().getServiceInterface().isBisLock() == false) {
            MyGlobalApp.getInstance().getServiceInterface().PlayerMinimization();
        }
    }

    // 미니 플레이어를 풀 스크린으로 변경한다.
    private void ChangePlayerMax() {
        // Restores full size only when the player was shown small and the video-option flag is
        // set, then clears the flag so a later call does not maximize again.
        if(MyGlobalApp.getInstance().getServiceInterface().isShowPlayer() && MyGlobalApp.getInstance().getServiceInterface().isPlayerMini() &&
                MyGlobalApp.getInstance().getServiceInterface().isVodOptClick()) {
            MyGlobalApp.getInstance().getServiceInterface().PlayerMaximize();
            MyGlobalApp.getInstance().getServiceInterface().setIsVodOptClick(false);
        }
    }

    // 동영상 옵션 팝업을 표시한다.
    protected void showVodOptPopMenu(int position, View v) {
        // mAdapter must be set by the subclass; the tapped row's item becomes the target that
        // every menu action below works on.
        mVodInFo = mAdapter.getItem(position);

        ContextThemeWrapper context = new ContextThemeWrapper(this, R.style.VodOptPop);
        PopupMenu popup = new PopupMenu(context, v);

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.listview_vod_palylistact, popup.getMenu());

        // The delete item is made visible on the exact MyPlayListItem class, where mPlayListIdx
        // names the playlist to delete from; the download item follows MyGlobalApp.IsDownLoad().
        if(getClass().equals(MyPlayListItem.class)) {
            popup.getMenu().findItem(R.id.playlist_form_del).setVisible(true);
        }

        if(MyGlobalApp.IsDownLoad()) {
            popup.getMenu().findItem(R.id.audio_extra).setVisible(true);
        }

        if(MyGlobalApp.getInstance().isExistingPlayList == false) {
            popup.getMenu().findItem(R.id.existing_playlist_add).setVisible(false);
        } else {
            popup.getMenu().findItem(R.id.existing_playlist_add).setVisible(true);
        }

        popup.setOnMenuItemClickListener(mVodItemClickListener);
        popup.show();
    }

    // 재생목록에서 동영상 삭제 확인 팝업을 표시한다.
    private void AlertVodDelete() {
        // The player is shrunk first, so the confirmation dialog is shown over a minimized player.
        ChangePlayerMini();

        android.support.v7.app.AlertDialog.Builder ad = new android.support.v7.app.AlertDialog.Builder(this);
        ad.setTitle(R.string.dialog_del_title).setMessage(R.string.db_vod_delete_warn).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Deletes by video id within the playlist in mPlayListIdx; on success the
                // subclass's getVodList reloads the list, on failure an error toast is shown.
                if(MyGlobalApp.dbPlayListHelper.deletePlayListItem(mVodInFo.getVodID(), Long.parseLong(mPlayListIdx))) {
                    getVodList();
                } else {
                    showToast(R.string.db_work_error);
                }
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showToast(R.string.db_work_del_cancel);
            }
        });
        android.support.v7.app.AlertDialog alertDialog = ad.create();
        alertDialog.show();
    }

    // 재생목록 팝업 버튼 이벤트 처리
    private final View.OnClickListener mPopupBtnClickListener = new View.OnClickListener(){
        public void onClick(View v) {
            // The title is trimmed, so a name made only of spaces counts as empty and confirm
            // refuses it.
            String title = mPlayListTitle.getText().toString().trim();
            Class<? extends Context> classType = v.getContext().getClass();
            String currentClassType;

            switch (v.getId()) {
                case R.id.tvPlayListPopupConfirm:
                    // The mode is resolved in this order: a pending "VOD_ADD" from the video menu
                    // wins until the popup closes. Otherwise the hosting class decides:
                    // MyPlayList_list adds an empty playlist, MyPlayListItem renames the current
                    // one, and any other screen adds with a video. The check uses exact classes,
                    // so subclasses fall to the last case.
                    if(Objects.equals(mAddPopUpType, "VOD_ADD")) {
                        currentClassType = "VOD_ADD";
                    } else if (classType.equals(MyPlayList_list.class)) {
                        currentClassType = "ADD";
                    } else if (classType.equals(MyPlayListItem.class)) {
                        currentClassType = "EDIT";
                    } else {
                        currentClassType = "VOD_ADD";
                    }

                    // The empty-title check runs for every mode after the mode has been chosen,
                    // and it returns before any database work.
                    if(title.equals("")) {
                        showToast(R.string.alert_playlist_title);
                        return;
                    }

                    switch (currentClassType) {
                        case "ADD":
                            // A positive row id means the insert worked; the flag is set so the
                            // existing-playlist menu item shows, and DisplayPlayList refreshes the
                            // subclass's list.
                            long playlistIdx = MyGlobalApp.dbPlayListHelper.insertPlayList(title);
                            if (playlistIdx > 0) {
                                MyGlobalApp.getInstance().isExistingPlayList = true;
                                DisplayPlayList();
                            } else {
                                showToast(R.string.error_playlistTitle_insert);
                                return;
                            }

                            break;

                        case "VOD_ADD":
                            if(mVodInFo == null) {
                                showToast(R.string.alert_select_vod);
                                return;
                            }

                            // One helper call creates the playlist and inserts the video; on
                            // success the player returns to full size if it was shrunk for this
                            // action.
                            boolean res = MyGlobalApp.dbPlayListHelper.makeNewPlayListAndInsertItem(title, mVodInFo);
                            if(res) {
                                MyGlobalApp.getInstance().isExistingPlayList = true;
                                ChangePlayerMax();
                            } else {
                                showToast(R.string.error_playlistTitle_insert);
                                return;
                            }
                            break;

                        case "EDIT":
                            TextView tvPlayListTile = findViewById(R.id.tvPlayListTile);
                            // Renames only when a playlist index is set; the new title then goes
                            // to the header, to the intent extra PLAYLIST_TITLE that
                            // onSaveInstanceState copies, and back into the edit field.
                            if(!mPlayListIdx.equals("") && MyGlobalApp.dbPlayListHelper.updatePlayList(Long.parseLong(mPlayListIdx), title)) {
                                if(tvPlayListTile != null) {
                                    tvPlayListTile.setText(title);
                                }
                                getIntent().putExtra("PLAYLIST_TITLE", title);
                                mPlayListTitle.setText(title);
                            } else {
                                showToast(R.string.error_playlistTitle_update);
                                return;
                            }

                            break;

                        default:
                            break;
                    }

                    // Reached only on success: the popup closes, the add mode is cleared and a
                    // success toast is shown.
                    if(mPlayListAddPopup != null) {
                        mPlayListAddPopup.setVisibility(View.GONE);
                    }
                    mAddPopUpType = "";

                    showToast(R.string.db_work_success);
                    break;

                case R.id.tvPlayListPopupCancel:
                    if(mPlayListAddPopup != null) {
                        mPlayListAddPopup.setVisibility(View.GONE);
                    }
                    mAddPopUpType = "";
                    break;

                case R.id.tvExistingPlayListPopupConfirm:
                    // The menu click clears this value and PopupDisplayPlayList sets it again to
                    // the first row, so it is empty here only when no playlist was listed.
                    if(Objects.equals(mSelectedPlayListIdx, "")) {
                        showToast(R.string.alert_select_playlist);
                        return;
                    }

                    if(Objects.equals(mVodInFo, null)) {
                        showToast(R.string.alert_select_vod);
                    } else {
                        // Any row for this playlist and video means the video is already in it, so
                        // the duplicate is refused with a toast.
                        Cursor cursor = MyGlobalApp.dbPlayListHelper.selectPlayListItem(mSelectedPlayListIdx, mVodInFo.getVodID());
                        if(cursor.moveToFirst()) {
                            showToast(R.string.error_existing_vod);
                        } else {
                            if(MyGlobalApp.dbPlayListHelper.insertPlayListItem(Long.parseLong(mSelectedPlayListIdx), mVodInFo)) {
                                // When the changed playlist is the one the service is playing,
                                // setPlaylist is called again for it after the insert.
                                if(MyGlobalApp.getInstance().getServiceInterface().getCurrPlaylistPk().equals(mSelectedPlayListIdx)) {
                                    MyGlobalApp.getInstance().getServiceInterface().setPlaylist(mSelectedPlayListIdx, null, "", false, "");
                                }

                                showToast(R.string.db_work_success);
                                ChangePlayerMax();
                            } else {
                                showToast(R.string.db_work_error);
                            }
                        }

                        cursor.close();
                    }

                    // Once a playlist is selected, the popup closes after the attempt whether it
                    // succeeded, failed or found a duplicate.
                    if(mExistingPlayListPopup != null) {
                        mExistingPlayListPopup.setVisibility(View.GONE);
                    }

                    break;

                case R.id.tvExistingPlayListPopupCancel:
                    if(mExistingPlayListPopup != null ) {
                        mExistingPlayListPopup.setVisibility(View.GONE);
                    }
                    break;

                default:
                    break;
            }

            // Reached only when no branch returned early, so after a validation toast the keyboard
            // stays open for correction.
            View view = getWindow().getDecorView().getRootView();
            if(view != null) {
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                if(imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    };

    // 선택한 동영상을 기반으로 파일 이름을 정한 후 다운로드 매니저에 등록한다.
    private static void getYoutubeDownloadUrl(final String youtubeLink, Activity activity){
        // The progress bar stays up until extraction completes, and ChangePlayerMax then runs
        // through a cast, so the activity passed in must be a BaseActivity.
        final WeakReference<Activity> ref = new WeakReference<>(activity);
        final ProgressBarHandler progressBarHandler = new ProgressBarHandler(ref.get());
        progressBarHandler.show();

        new YouTubeExtractor(ref.get()) {
            @Override
            protected void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta vMeta) {
                // Every entry whose format height is -1 is enqueued, so two such formats give two
                // downloads; a null result enqueues nothing but still hides the progress bar.
                if (ytFiles != null) {
                    for (int i = 0; i < ytFiles.size(); i++) {
                        YtFile file = ytFiles.get(ytFiles.keyAt(i));
                        if (file.getFormat().getHeight() == -1) {
                            String downloadUrl = file.getUrl();

                            // Titles longer than 55 characters are cut before cleaning, so a
                            // 70-character title keeps its first 55, and removing characters
                            // afterwards can shorten it further.
                            int limit = 55;
                            String strTitle = vMeta.getTitle().length() > limit ? vMeta.getTitle().substring(0, limit) : vMeta.getTitle();

                            // 파일이름에 사용할 수 없는 문자 제거
                            strTitle = strTitle.replaceAll("[\\\\><\"|*?%:#/]", "");

                            Uri uri = Uri.parse(downloadUrl);
                            DownloadManager.Request request = new DownloadManager.Request(uri);
                            // The notification shows the full title, while the file name uses the
                            // cut and cleaned one.
                            request.setTitle(vMeta.getTitle());
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            // The file is saved as Music/<app_names>/<trimmed title>.<format
                            // extension> in shared external storage, which is why the
                            // write-storage permission is checked before this runs. The
                            // directory type must be a standard one (Android 10 and later), so
                            // the app's folder goes into the sub path.
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, ref.get().getString(R.string.app_names) + "/" + strTitle + "." + file.getFormat().getExt());

                            DownloadManager downloadManager = (DownloadManager)ref.get().getSystemService(Context.DOWNLOAD_SERVICE);
                            if(downloadManager != null) {
                                downloadManager.enqueue(request);
                            }
                        }
                    }
                }

                progressBarHandler.hide();
                ((BaseActivity)ref.get()).ChangePlayerMax();
            }
        }.extract(youtubeLink, true, false);
    }

    // Toast를 화면에 표시한다.
    protected void showToast(int resId) {
        // The text comes from MyGlobalApp.getResString, and the toast uses the application context
        // rather than this activity.
        Toast.makeText(getApplicationContext(), MyGlobalApp.getInstance().getResString(resId), Toast.LENGTH_SHORT).show();
    }

    // 재생목록 추가 팝업 메뉴를 비활성화 한다.
    public void hidePopupLayer() {
        // Closes both popups and clears the add mode; the existing-playlist selection is left as
        // it is.
        if(mPlayListAddPopup != null) {
            mPlayListAddPopup.setVisibility(View.GONE);
        }
        mAddPopUpType = "";

        if(mExistingPlayListPopup != null) {
            mExistingPlayListPopup.setVisibility(View.GONE);
        }
    }

    protected void showFenneraInterstitialShow() {
        // Shows only when an interstitial has loaded and MyGlobalApp.IsFullBannerAdView is on;
        // otherwise nothing happens.
        if(mFenneraSdk != null) {
            if(mFenneraSdk.isInterstitialLoaded() && MyGlobalApp.IsFullBannerAdView)
                mFenneraSdk.InterstitialShow();
        }
    }

    @Override
    protected void onResume() {
        // The shared page token is set back to the one this screen had when it was left, so paging
        // goes on from its own next page. The selected video is reset, so option menus start
        // fresh. The service is pointed at the visible activity.
        if(mPageToken != null) {
            MyGlobalApp.youtubeApi.setPageToken(mPageToken);
        }
        mVodInFo = null;

        MyGlobalApp.getInstance().getServiceInterface().setContext(this);
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The order matters: a locked full-screen player swallows back entirely, an unlocked one
        // is minimized, and only otherwise does navigation happen.
        if(MyGlobalApp.getInstance().getServiceInterface().isPlayerMaximize() && MyGlobalApp.getInstance().getServiceInterface().isShowPlayer() &&
                MyGlobalApp.getInstance().getServiceInterface().isBisLock()) {
            return;
        }

        if(MyGlobalApp.getInstance().getServiceInterface().isPlayerMaximize() && MyGlobalApp.getInstance().getServiceInterface().isShowPlayer()) {
            MyGlobalApp.getInstance().getServiceInterface().PlayerMinimization();
        } else {
            if(MainActivity.class.equals(getClass())) {
                // For example, a first press at time t shows the toast; a second press at t+1500
                // is within t+2000 and exits, while one at t+2500 shows the toast again and
                // restarts the window.
                if(System.currentTimeMillis() > backKeyPressedTime + 2000) {
                    backKeyPressedTime = System.currentTimeMillis();
                    showToast(R.string.App_Exit_confirm);
                } else if(System.currentTimeMillis() <= backKeyPressedTime + 2000) {
                    // The service is detached from this activity and the player moved to its top
                    // view before the task goes to the back and the activity finishes.
                    MyGlobalApp.getInstance().getServiceInterface().setContext(null);
                    MyGlobalApp.getInstance().getServiceInterface().PlayerTopView();

                    moveTaskToBack(true);
                    finish();
                }
            } else if(MyPlayList_list.class.equals(getClass()) || SearchList.class.equals(getClass()) || ChannelList.class.equals(getClass()) || Setting.class.equals(getClass())) {
                goHome();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the shared token so onResume can restore it when this screen returns, even if
        // another screen paged in between.
        mPageToken = MyGlobalApp.youtubeApi.getPageToken();

        if(mYoutubeAsyncTask != null) {
            // A showing progress dialog is dismissed and dropped from the task while the activity
            // is paused.
            if(mYoutubeAsyncTask.getProgressDialog() != null) {
                if(mYoutubeAsyncTask.getProgressDialog().isShowing()) {
                    mYoutubeAsyncTask.getProgressDialog().dismiss();
                    mYoutubeAsyncTask.setProgressDialogNull();
                }
            }
        }

        // Every class except MainActivity turns off the transition animation here.
        if(MainActivity.class.equals(getClass())) {
        } else {
            overridePendingTransition(0, 0);
        }

        // Only MyPlayListItem stores its playlist index, under PLAYLIST_ID in the private pref
        // file, and only when an index is set.
        if(MyPlayListItem.class.equals(getClass())) {
            if(mPlayListIdx != null && !mPlayListIdx.equals("")) {
                SharedPreferences settings = getSharedPreferences("pref", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("PLAYLIST_ID", mPlayListIdx);
                editor.apply();
            }
        }

        if (mFenneraSdk != null) {
            mFenneraSdk.closeInterstitial();
        }
    }

    @Override
    protected void onDestroy() {
        // The task is cancelled only when the activity is finishing, so a recreation keeps it
        // running; any exception from cancel is ignored.
        try {
            if (mYoutubeAsyncTask != null) {
                if (isFinishing()) {
                    mYoutubeAsyncTask.cancel(true);
                }
            }
        } catch (Exception e) { }

        // Removes the call-state listener that InitCreateWindow registered, so the service is no
        // longer driven from this activity.
        TelephonyManager telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        if(telManager != null) {
            telManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The top-view check avoids calling PlayerTopView again when onUserLeaveHint has already
        // switched the player.
        if(!MyGlobalApp.getInstance().isForeground() && !MyGlobalApp.getInstance().getServiceInterface().isPlayerTopView()) {
            MyGlobalApp.getInstance().getServiceInterface().PlayerTopView();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        // Same check as onStop, run when the user leaves the activity, for example with the Home
        // key.
        if(!MyGlobalApp.getInstance().isForeground() && !MyGlobalApp.getInstance().getServiceInterface().isPlayerTopView()) {
            MyGlobalApp.getInstance().getServiceInterface().PlayerTopView();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // When isUserFont() is true the context is used as is; otherwise it is wrapped by
        // TypekitContextWrapper so the library's fonts apply.
        if(MyGlobalApp.isUserFont()) {
            super.attachBaseContext(newBase);
        } else {
            super.attachBaseContext(TypekitContextWrapper.wrap(newBase));
        }
    }

    private boolean checkOverlayPermission() {
        // Before API 23 drawing overlays needs no runtime grant, so the check returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(this);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Rebinds the player service with the application context after any result, including the
        // return from the overlay settings screen.
        MyGlobalApp.getInstance().getServiceInterface().BindService(this.getApplicationContext());
    }

    private boolean grantExternalStoragePermission() {
        // Returns true when granted or below API 23; otherwise it starts the request and returns
        // false at once, before the user answers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_GRANTED_REQUEST_CODE);
            }
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only a denial gets a toast; a grant shows nothing, and the user repeats the menu action
        // to download.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            switch (requestCode){
                case PERMISSION_GRANTED_REQUEST_CODE:
                    // 요청이 취소되면 결과 배열이 비어 있을 수 있다.
                    if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        showToast(R.string.storage_permission_request);
                    }

                    break;
            }
        }
    }

    // 전화 상태에 따라 플레이어 표시를 변경한다.
    private final PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        // Ringing moves the player to its top view and going idle maximizes it; the offhook state
        // is recorded but triggers nothing, so ringing, offhook and then idle give top view
        // followed by maximize.
        public void onCallStateChanged (int state, String incomingNumber) {
            if(mCallState != state) {
                mCallState = state;

                if(state == TelephonyManager.CALL_STATE_RINGING) { //전화벨이 울리는상태
                    MyGlobalApp.getInstance().getServiceInterface().PlayerTopView();
                } else if(state == TelephonyManager.CALL_STATE_IDLE) { //전화가 끊기는 상태
                    MyGlobalApp.getInstance().getServiceInterface().PlayerMaximize();
                }
            }
        }
    };
}
