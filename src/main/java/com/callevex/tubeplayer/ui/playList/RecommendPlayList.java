/*
 * Screen that pages through recommended playlists fetched from the server and shows them in an
 * endlessly scrolling list. getPlayListItem starts a getRecommendPlayList task for mNextPage. The
 * task parses the reply, advances mNextPage or marks the last page, and appends rows to the
 * adapter. The scroll listener asks for another page only when scrolling stops near the bottom,
 * and mLockListView blocks a second request until the current one finishes. Tapping a row opens
 * RecommendPlayListItem with the playlist key and title.
 */
package com.callevex.tubeplayer.ui.playList;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.callevex.tubeplayer.R;
import com.callevex.tubeplayer.common.Config;
import com.callevex.tubeplayer.common.MyGlobalApp;
import com.callevex.tubeplayer.common.activity.BaseActivity;
import com.callevex.tubeplayer.ui.playlist_item.RecommendPlayListItem;
import com.callevex.tubeplayer.util.RequestHttpConnection;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendPlayList extends BaseActivity {

    private RecommendPlayListAdapter mRecommendPlayListAdapter;
    private ProgressBar mProcessProgressBar;
    /**
     * Page number sent with the next request. It starts at 1 and is replaced by the server's
     * NextPage value after each reply.
     */
    private int mNextPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_play_list);

        InitCreateWindow();

        mRecommendPlayListAdapter = new RecommendPlayListAdapter();
        LinearLayout my_playlist = findViewById(R.id.my_playlist_tab);
        my_playlist.setOnClickListener(this);

        ListView listView = findViewById(R.id.recommend_playlist_list_wrap);
        listView.setAdapter(mRecommendPlayListAdapter);
        mProcessProgressBar = findViewById(R.id.RecommPlayListProcessProgressBar);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String playlist_pk = mRecommendPlayListAdapter.getItem(position).getPlayListIdx();
                String playlist_title = mRecommendPlayListAdapter.getItem(position).getPlayTitle();

                Intent intent = new Intent(getBaseContext(), RecommendPlayListItem.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("PLAYLIST_PK", playlist_pk);
                intent.putExtra("PLAYLIST_TITLE", playlist_title);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loading happens only when scrolling stops at the bottom, more pages remain and no
                // request is pending.
                if (scrollState == SCROLL_STATE_IDLE && mLastItemVisibleFlag && !mIsLastPage && !mLockListView) {
                    getPlayListItem();
                }
            }

            // Example: with 20 items, first visible 15 and 4 visible, 15 + 4 = 19 ≥ 19, so the
            // bottom counts as reached. The totalItemCount > 0 check stops an empty list from
            // counting as scrolled to the bottom.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 현재 화면에 보이는 첫번째 리스트 아이템의 번호(firstVisibleItem) + 현재 화면에 보이는 리스트 아이템의 갯수(visibleItemCount)의 값이 전체 아이템의 갯수 - 1 이상이면 리스트의 제일 하단이 사용자에게 보여진다.
                mLastItemVisibleFlag = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
            }
        });

        // Loads the first page right away; later pages come from the scroll listener.
        getPlayListItem();
    }

    /**
     * Returns without loading when CheckNetWorkStatus reports true. Otherwise it locks the list
     * before starting the task, so scroll events that arrive meanwhile cannot start a second
     * request; onPostExecute releases the lock. The task runs on the thread-pool executor with the
     * current page number.
     */
    private void getPlayListItem(){
        if(MyGlobalApp.getInstance().CheckNetWorkStatus()){
            return;
        }

        mLockListView = true;
        getRecommendPlayList getPlayList = new getRecommendPlayList(this);
        if(getPlayList.getStatus() != AsyncTask.Status.RUNNING) {
            getPlayList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mNextPage);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int cId = v.getId();
        // The tab opens the user's own playlists as a new activity on top of this one.
        if (cId == R.id.my_playlist_tab) {
            Intent intent = new Intent(this, MyPlayList_list.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Fetches one page of recommendations by posting the page number as "page". The reply is
     * parsed as a JSON object with TotalCount, an optional NextPage and ItemList. The task returns
     * ItemList, or null when there is no response, the JSON fails to parse, or TotalCount is
     * missing or not positive.
     */
    private static class getRecommendPlayList extends AsyncTask<Integer, Void, JSONArray>{
        private final WeakReference<RecommendPlayList> ref;

        getRecommendPlayList(RecommendPlayList recommendPlayList) {
            ref = new WeakReference<>(recommendPlayList);
        }

        @Override
        protected void onPreExecute() {
            if(ref.get().mProcessProgressBar != null) {
                ref.get().mProcessProgressBar.setVisibility(View.VISIBLE);
                ref.get().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            super.onPreExecute();
        }

        @Override
        protected JSONArray doInBackground(Integer... params) {
            String response;
            ContentValues values = new ContentValues();
            values.put("page", params[0]);

            JSONArray playListArray = null;
            int totalCount = 0;
            RequestHttpConnection requestHttpURLConnection = new RequestHttpConnection();
            response = requestHttpURLConnection.request(Config.GET_PLAYLIST_URL, values, "POST");
            if (response != null) {
                try {
                    JSONObject playlist_json = new JSONObject(response);

                    if( playlist_json.has("TotalCount") ){
                        totalCount = playlist_json.getInt("TotalCount");
                    }

                    // A missing NextPage marks the last page, and mIsLastPage then stops any
                    // further scroll-driven loads.
                    if( playlist_json.has("NextPage") ){
                        ref.get().mNextPage = playlist_json.getInt("NextPage");
                    }else{
                        ref.get().mIsLastPage = true;
                    }
                    playListArray = playlist_json.getJSONArray("ItemList");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                return null;
            }

            // When TotalCount is 0 the array is dropped even if ItemList has entries, so an empty
            // result adds no rows.
            if( totalCount > 0 ){
                return playListArray;
            }else{
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            super.onPostExecute(jsonArray);
            if(ref.get() == null) return; // the screen is gone
            if(jsonArray != null) {
                for(int i=0; i<jsonArray.length(); i++){
                    JSONObject json_playlist_data;
                    try {
                        json_playlist_data = jsonArray.getJSONObject(i);
                        // Each element needs PlayListTitle, SongCount, Uid and RecommendCnt. An
                        // element missing any of them is skipped and the rest still load. Uid
                        // becomes the playlist key passed on when a row is tapped.
                        ref.get().mRecommendPlayListAdapter.addItem(json_playlist_data.getString("PlayListTitle"), json_playlist_data.getString("SongCount"), json_playlist_data.getString("Uid"), json_playlist_data.getInt("RecommendCnt"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ref.get().mRecommendPlayListAdapter.notifyDataSetChanged();
            }
            if(ref.get().mProcessProgressBar != null) {
                ref.get().mProcessProgressBar.setVisibility(View.GONE);
                ref.get().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            // Cleared even after a failed request, so a later scroll can start another request.
            ref.get().mLockListView = false;
        }
    }
}
