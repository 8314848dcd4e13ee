/*
 * Builds the home screen from three sources: a pager slider of recent videos fetched in the
 * background from a YouTube playlist, a list of recommended playlists read from a global JSON
 * array, and a horizontal row of recently watched videos read from the local database. onCreate
 * wires the views and adapters and starts the fetch task. When the task finishes it fills the
 * slider adapter and then rebuilds the dot indicator, whose dots array and dotsCount are shared
 * with onPageSelected. onResume refreshes the playlist list and the recent row each time the
 * screen comes back. Taps on slider pages, recent items or the two "more" icons lead to the player
 * or to the playlist screen.
 */
package com.callevex.tubeplayer.ui.main;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.callevex.tubeplayer.R;
import com.callevex.tubeplayer.common.Config;
import com.callevex.tubeplayer.common.MyGlobalApp;
import com.callevex.tubeplayer.common.Youtube.YouTubeListItem;
import com.callevex.tubeplayer.common.activity.BaseActivity;
import com.callevex.tubeplayer.ui.playList.RecommendPlayList;
import com.callevex.tubeplayer.ui.playlist_item.RecommendPlayListItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;

public class MainActivity extends BaseActivity implements View.OnClickListener, RecentPlayVodAdapter.ItemClickListener, MainSliderAdapter.ItemClickListener, ViewPager.OnPageChangeListener {
    /**
     * Used twice: as the page size for the YouTube playlist request and as the argument to the
     * database query for recent videos.
     */
    private static final int PAGE_SIZE = 10; //재생리스트 페이지 사이즈

    private MainSliderAdapter mainSliderAdapter;
    private ViewPager RecentVodViewPager;
    private LinearLayout pager_indicator;
    /**
     * Set by setPageViewIndicator and read by onPageSelected, which loops up to this value. It
     * equals the slider adapter's count at the moment the dots were last built.
     */
    private int dotsCount;
    private ImageView[] dots;
    private ListView PlayListView;
    private RecentPlayVodAdapter recentPlayVodAdapter;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        InitCreateWindow();

        ImageView iv_more_playList = findViewById(R.id.ivMorePlayList);
        ImageView iv_more_recentPlayVod = findViewById(R.id.ivMoreRecentPlayVod);

        iv_more_playList.setOnClickListener(this);
        iv_more_recentPlayVod.setOnClickListener(this);

        //최신 동영상 ViewPager
        mainSliderAdapter = new MainSliderAdapter(this);
        mainSliderAdapter.setClickListener(this);
        RecentVodViewPager = findViewById(R.id.view);
        // Registers this activity so onPageSelected can move the highlighted dot as the user
        // swipes.
        RecentVodViewPager.addOnPageChangeListener(this);
        RecentVodViewPager.setAdapter(mainSliderAdapter);
        pager_indicator = findViewById(R.id.viewPagerCountDots);

        progressBar = findViewById(R.id.MainSlideprogressBar);

        // 재생 리스트
        PlayListView = findViewById(R.id.PlayListView);

        // 최근 본 동영상
        recentPlayVodAdapter = new RecentPlayVodAdapter(this);
        recentPlayVodAdapter.setClickListener(this);
        RecyclerView recentVodListView = findViewById(R.id.recent_vod_list_wrap);
        // Horizontal and not reversed, so recent items scroll sideways in the order the adapter
        // holds them.
        recentVodListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recentVodListView.setAdapter(recentPlayVodAdapter);

        // The thread pool executor lets this task run in parallel, rather than waiting behind
        // other AsyncTasks on the default serial executor.
        new GetNewVodList(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        showFenneraInterstitialShow();
    }

    /**
     *  최신 동영상 리스트 가져오기 task
     */

    static class GetNewVodList extends AsyncTask<Void, Void, ArrayList<YouTubeListItem>> {
        /**
         * A weak reference keeps the pending task from holding a closed activity in memory, so
         * each callback reads it again.
         */
        private final WeakReference<MainActivity> ref;
        GetNewVodList(MainActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            ref.get().progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<YouTubeListItem> doInBackground(Void... voids) {
            // Runs on a worker thread. The page size is set on the shared API object before the
            // playlist request, and the items are then read back from that same object.
            MyGlobalApp.youtubeApi.setPlayListItemPageSize(PAGE_SIZE);
            MyGlobalApp.youtubeApi.getPlayListItem(Config.RECENT_MV_PLAYLIST_ID, "");
            return MyGlobalApp.youtubeApi.getListItems();
        }

        @Override
        protected void onPostExecute(ArrayList<YouTubeListItem> listItems) {
            super.onPostExecute(listItems);
            // Returns early if the activity was already collected, so no views are touched.
            if (ref.get() == null) return; // the screen is gone

            // A null or empty result leaves the slider's current pages as they are. Only a
            // non-empty result clears the list and replaces it.
            if (listItems != null && listItems.size() > 0) {
                ref.get().mainSliderAdapter.getListItems().clear();
                YouTubeListItem songItem;
                int listSize = listItems.size();
                for(int i=0; i<listSize; i++) {
                    songItem = listItems.get(i);
                    // Each field is copied into a new item that the slider adapter creates and
                    // keeps.
                    ref.get().mainSliderAdapter.addItem(songItem.getTitle(),
                            songItem.getThumbNail(),
                            songItem.getId(),
                            songItem.getItemCount(),
                            songItem.getDuration(),
                            songItem.getChannelTitle(),
                            songItem.getVodID(),
                            songItem.getChannelType());
                }
                ref.get().mainSliderAdapter.notifyDataSetChanged();
                // Goes back to the first page after a reload, which matches the first dot that
                // setPageViewIndicator marks as selected.
                ref.get().RecentVodViewPager.setCurrentItem(0);
            }
            // Runs whether or not items arrived, so the spinner always hides and the dots are
            // rebuilt from the adapter's current count.
            ref.get().progressBar.setVisibility(View.GONE);
            ref.get().setPageViewIndicator();
        }
    }

    /**
     * 최근 본 동명상 리스트
     */
    private void getRecentVodList() {
        if(recentPlayVodAdapter != null) {
            int listSize;
            // Reads recent rows from the database helper, passing PAGE_SIZE.
            Cursor c = MyGlobalApp.dbPlayListHelper.selectRecentTopVodList(PAGE_SIZE);
            listSize = c.getCount();
            // The list is cleared only when the query returns rows. An empty result keeps the
            // items already shown, and new rows are appended in cursor order.
            if(listSize > 0) {
                recentPlayVodAdapter.getListItems().clear();
            }
            while (c.moveToNext()) {
                String vodId = c.getString(c.getColumnIndex("VodId"));
                String vodTitle = c.getString(c.getColumnIndex("VodTitle"));
                String vodThumb = c.getString(c.getColumnIndex("VodThumb"));
                String vodDuration = c.getString(c.getColumnIndex("VodDuration"));

                // Only the title, thumbnail, duration and video id come from the database. The
                // other fields get empty strings or zero.
                recentPlayVodAdapter.addItem(vodTitle, vodThumb, "", 0, vodDuration, "", vodId,"");
            }
            recentPlayVodAdapter.notifyDataSetChanged();
            c.close();
        }
    }

    /**
     * 재생 목록
     *
     */
    private void PlayListInit() {
        // When the global array is null, no adapter is set and the list keeps whatever it showed
        // before.
        if(MyGlobalApp.MainRecommendPlayList != null) {
            // A new adapter is made on each resume. It reads the global array directly, so it
            // shows that array's current contents.
            final PlayListAdapter playListAdapter = new PlayListAdapter();
            PlayListView.setAdapter(playListAdapter);
            playListAdapter.notifyDataSetChanged();
            PlayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The row's "Uid" and "PlayListTitle" values go to the detail screen as
                        // extras. A missing key throws JSONException, which is printed, and the
                        // tap then opens nothing.
                        String playList_pk = playListAdapter.getItem(position).getString("Uid");
                        String playList_title = playListAdapter.getItem(position).getString("PlayListTitle");
                        Intent intent = new Intent(getBaseContext(), RecommendPlayListItem.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("PLAYLIST_PK", playList_pk);
                        intent.putExtra("PLAYLIST_TITLE", playList_title);
                        startActivity(intent);
                        // Zero animation resources turn off the transition animation for the new
                        // screen.
                        overridePendingTransition(0,0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }

    }

    /**
     * View pager indicator
     *
     */
    private void setPageViewIndicator() {
        if (mainSliderAdapter != null) {
            // The dots array is sized to the page count. Old dot views are removed only when at
            // least one page exists, so zero pages leaves the earlier dots on screen.
            dotsCount = mainSliderAdapter.getCount();
            dots = new ImageView[dotsCount];
            if(dots.length > 0) {
                pager_indicator.removeAllViews();
            }
            for (int i = 0; i < dotsCount; i++) {
                dots[i] = new ImageView(this);
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.page_not));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, so each dot gets 4 px of space on its left and right.
                params.setMargins(4, 0, 4, 0);

                // A final copy of the index, so each dot's click handler jumps to its own page.
                final int presentPosition = i;
                dots[presentPosition].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecentVodViewPager.setCurrentItem(presentPosition);
                    }
                });

                pager_indicator.addView(dots[i], params);
            }
            if(dots.length > 0) {
                // The first dot starts as selected, which matches setCurrentItem(0) after a load.
                dots[0].setImageDrawable(getResources().getDrawable(R.drawable.page_select));
            }
        }
    }

    @Override
    protected void onResume() {
        // Both refreshes run on every resume. A video recorded by onViewPagerClick therefore shows
        // up in the recent row when this screen returns.
        PlayListInit();
        getRecentVodList();
        super.onResume();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position) {
        // Resets every dot, then highlights the chosen one. For example, with 5 pages and position
        // 2, dots 0, 1, 3 and 4 get page_not and dot 2 gets page_select.
        for (int i = 0; i< dotsCount; i++)
        {
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.page_not));
        }

        dots[position].setImageDrawable(getResources().getDrawable(R.drawable.page_select));
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    public void onClick(View view) {
        // BaseActivity handles the click first, then the switch handles this screen's own ids.
        super.onClick(view);
        switch(view.getId()) {
            case R.id.ivMorePlayList:
                Intent intent = new Intent(this, RecommendPlayList.class);
                startActivity(intent);
                overridePendingTransition(0,0);
                break;
            case R.id.ivMoreRecentPlayVod:
                // The recent "more" icon opens the player with an empty id, and only when the
                // recent row has at least one item.
                if(recentPlayVodAdapter.getItemCount() > 0) {
                    MovePlayer("");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        MovePlayer(recentPlayVodAdapter.getItem(position).getVodID());
    }

    @Override
    public void onViewPagerClick(int position) {
        // The tapped slider item is saved to the recent list first. The player opens only if the
        // insert reports success; otherwise a toast shows the error.
        if(MyGlobalApp.dbPlayListHelper.insertRecentPlayListItem(mainSliderAdapter.getItem(position))) {
            MovePlayer(mainSliderAdapter.getItem(position).getVodID());
        } else {
            showToast(R.string.error_playlistTitle_insert);
        }
    }

    private void MovePlayer(String vodID) {
        // Only the video id is passed on; the other arguments are empty strings or null.
        openPlayer("", null, vodID, "");
    }
}
