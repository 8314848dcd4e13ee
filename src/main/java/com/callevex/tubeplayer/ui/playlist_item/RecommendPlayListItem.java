/*
 * Shows a recommended playlist held on a server and lets the user play its songs, send a recommend
 * request for it, or copy it into a new local playlist. onCreate reads the playlist key and title
 * from the intent, wires the tab and action buttons, and starts RecommendPlayListTask to fetch the
 * items. Every server or database step runs in that task. onPreExecute shows the progress bar and
 * blocks touches, doInBackground does the request or insert named by its string argument, and
 * onPostExecute fills the adapter or shows a toast, then unblocks the screen. The task reaches the
 * activity only through a weak reference.
 */
package com.callevex.tubeplayer.ui.playlist_item;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.callevex.tubeplayer.R;
import com.callevex.tubeplayer.common.Config;
import com.callevex.tubeplayer.common.MyGlobalApp;
import com.callevex.tubeplayer.common.Youtube.YoutubeBaseAdapter;
import com.callevex.tubeplayer.common.activity.BaseActivity;
import com.callevex.tubeplayer.ui.playList.MyPlayList_list;
import com.callevex.tubeplayer.ui.playList.RecommendPlayList;
import com.callevex.tubeplayer.util.RequestHttpConnection;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendPlayListItem extends BaseActivity implements YoutubeBaseAdapter.VodOptClickListener {

    /**
     * Sent as the "PlayListId" POST value in both server requests.
     */
    private String mRecommendPlayListIdx;
    /**
     * Shown in the header, passed to the player and used as the name of the local copy.
     */
    private String mSplayListTitle;

    /**
     * Shown while a task runs; the task blocks and unblocks touches only when this view was found.
     */
    private ProgressBar mProcessProgressBar;

    /**
     * Each of the three task-type strings is both the execute argument and a switch label in the
     * task, so they must stay distinct.
     */
    private static final String RECOMMEND_ACTION = "RECOMMEND_ACTION";
    private static final String GET_ITEM_LIST = "GET_ITEM_LIST";
    private static final String EMBEDDING = "EMBEDDING";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_play_list_item);

        InitCreateWindow();

        // 추천 재생목록 Idx:PLAYLIST_PK
        mRecommendPlayListIdx = getIntentExtra(savedInstanceState, "PLAYLIST_PK");
        // 추천 재생목록 제목
        mSplayListTitle = getIntentExtra(savedInstanceState, "PLAYLIST_TITLE");

        LinearLayout btnTabMyPlayList = findViewById(R.id.my_playlist_tab);
        LinearLayout btnTabRectnPlaylist = findViewById(R.id.recommend_playlist_tab);
        LinearLayout btnRecommend = findViewById(R.id.btn_recommend);
        LinearLayout btnEmbedding = findViewById(R.id.btn_embedding);

        btnTabMyPlayList.setOnClickListener(this);
        btnTabRectnPlaylist.setOnClickListener(this);
        btnRecommend.setOnClickListener(this);
        btnEmbedding.setOnClickListener(this);

        mProcessProgressBar = findViewById(R.id.ProcessProgressBar);
        TextView recomnedPlayListTitle = findViewById(R.id.tvRecommendPlayListTitle);
        recomnedPlayListTitle.setText(mSplayListTitle);

        mAdapter = new YoutubeAdapter(this);

        ListView recommendItemWrap = findViewById(R.id.recommend_playlist_item_wrap);
        recommendItemWrap.setAdapter(mAdapter);
        recommendItemWrap.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the loaded item list and the title with an empty playlist key, the
                // reverse of the local playlist screen.
                openPlayer("", mAdapter.getListItems(), mAdapter.getItem(position).getVodID(), mSplayListTitle);
            }
        });
        getRecommendPlayListItem();
    }

    /***
     * 추천 재생목록 아이템 가져오는 부분
     */
    private void getRecommendPlayListItem() {
        final MyGlobalApp global = MyGlobalApp.getInstance();

        // A true result from the network check skips the load and leaves the list as it was.
        if(global.CheckNetWorkStatus())
            return;

        // Clearing before the request keeps a reload from adding to old rows; the new rows are
        // added in onPostExecute.
        if(mAdapter != null)
            mAdapter.getListItems().clear();

        // The load runs on the thread pool, while the buttons use execute(), which queues tasks on
        // AsyncTask's default serial executor.
        new RecommendPlayListTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, GET_ITEM_LIST);
    }

    /**
     * 추천 재생목록 관련 상태에 따라 메시지 표시
     * @param status 표시할 메시지의 리소스 ID
     */
    @Override
    protected void showToast(int status) {
        // Shows the text for the given resource id in a toast centred on the screen; the task uses
        // it to report results.
        Toast toast = Toast.makeText(getApplicationContext(), MyGlobalApp.getInstance().getResString(status), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0,0);
        toast.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent go =null;
        RecommendPlayListTask playListTask;
        switch(v.getId()) {
            case R.id.my_playlist_tab: // 내재생목록 이동
                go = new Intent(this, MyPlayList_list.class);
                break;
            case R.id.recommend_playlist_tab: // 추천 재생목록 이동
                go = new Intent(this, RecommendPlayList.class);
                break;
            case R.id.btn_recommend: // 현재 추천 재생목록 추천 요청
                // A new task is created per click because an AsyncTask instance can run only once;
                // repeated clicks queue one behind another.
                playListTask = new RecommendPlayListTask(this);
                playListTask.execute(RECOMMEND_ACTION);
                break;
            case R.id.btn_embedding: // 추천 재생목록을 내 재생목록으로 저장
                playListTask = new RecommendPlayListTask(this);
                playListTask.execute(EMBEDDING);
                break;
        }
        if(go != null)
        {
            startActivity(go);
            overridePendingTransition(0,0);
        }
    }

    @Override
    public void onVodOptClick(int position, View v) {
        showVodOptPopMenu(position, v);
    }

    /**
     * AsyncTask 추천 재생목록 관련
     * 아이템 가져오기, 내 재생목록으로 저장, 추천 요청
     */
    private static class RecommendPlayListTask extends AsyncTask<String, Void, String> {
        /**
         * Set from the first execute argument in doInBackground and read again in onPostExecute to
         * choose how the result is handled.
         */
        private String TaskType;
        /**
         * Weak so that a running task does not keep a closed activity alive.
         */
        private final WeakReference<RecommendPlayListItem> ref;

        RecommendPlayListTask(RecommendPlayListItem context) {
            ref = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            // 프로그레스바를 표시하고 작업 중에는 화면 터치를 막는다
            if(ref.get().mProcessProgressBar != null) {
                ref.get().mProcessProgressBar.setVisibility(View.VISIBLE);
                // FLAG_NOT_TOUCHABLE stops all input to the window until onPostExecute clears it.
                ref.get().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String retStr = null;
            // Only the first argument is used; callers pass one of the three type constants.
            TaskType = params[0];

            ContentValues values = new ContentValues();
            values.put("PlayListId", ref.get().mRecommendPlayListIdx);
            RequestHttpConnection conn = new RequestHttpConnection();
            switch(TaskType) {
                case GET_ITEM_LIST:
                    retStr = conn.request(Config.GET_PLAYLIST_ITEM_URL, values, "POST");
                    if (retStr != null) {
                        // The literal "error" becomes null, e.g. a failed item fetch returns null,
                        // and onPostExecute then only hides the progress bar.
                        if(!retStr.equals("error"))
                            return retStr;
                        return null;
                    }
                    break;
                case RECOMMEND_ACTION:
                    // Any reply other than null or "error" counts as success; its content is not
                    // read.
                    retStr = conn.request(Config.UPDATE_RECOMMEND_URL, values, "POST");
                    if (retStr != null) {
                        if(!retStr.equals("error"))
                            return retStr;
                        return null;
                    }
                    break;
                case EMBEDDING:
                    MyGlobalApp global = MyGlobalApp.getInstance();

                    // Builds the new local playlist from the items already in the adapter, so it
                    // copies whatever the earlier load added.
                    if(global.dbPlayListHelper.makeNewPlayListAndInsertItem(ref.get().mSplayListTitle, ref.get().mAdapter.getListItems())) {
                        retStr = "SUCCESS";
                    } else {
                        retStr = "ERROR";
                    }
                    // Returns "SUCCESS" or "ERROR"; onPostExecute compares the result against
                    // "SUCCESS" to choose the toast.
                    return retStr;
            }
            return retStr;
        }

        @Override
        protected void onPostExecute(String s) {
            if(ref.get() == null) return; // the screen is gone
            if(s != null) {
                switch(TaskType) {
                    case GET_ITEM_LIST:
                        try {
                            // Expects an object whose "list" array holds VodTitle, VodThumb,
                            // VodDuration and VodId strings for each item; a missing key throws
                            // JSONException.
                            JSONObject json = new JSONObject(s);
                            JSONArray jsonArr = json.getJSONArray("list");

                            if (jsonArr != null) {

                                for (int i = 0; i < jsonArr.length(); i++) {
                                    JSONObject item = jsonArr.getJSONObject(i);
                                    ref.get().mAdapter.addItem(item.getString("VodTitle"), item.getString("VodThumb"), "", 0,
                                            item.getString("VodDuration"),"",item.getString("VodId"),"");
                                }
                                ref.get().mAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            // On a parse error the exception is only printed; items added before
                            // it stay in the adapter, but the list is not notified.
                            e.printStackTrace();
                        }
                        break;
                    case RECOMMEND_ACTION:
                        ref.get().showToast(R.string.network_success);
                        break;
                    case EMBEDDING:
                        if(s.equals("SUCCESS"))
                            ref.get().showToast(R.string.network_success);
                        else
                            ref.get().showToast(R.string.db_work_error);
                        break;
                }
            }
            // Runs whether or not a result came back, so any touch block set in onPreExecute is
            // lifted.
            if(ref.get().mProcessProgressBar != null) {
                // 프로그레스바를 숨기고 화면 터치 차단을 해제
                ref.get().mProcessProgressBar.setVisibility(View.GONE);
                ref.get().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }
    }

}
