/*
 * Screen that lists the user's locally stored playlists, plus a recent-videos entry and a tab to
 * the recommended lists. DisplayPlayList rebuilds the adapter from the playlist database on create
 * and on every resume, so rows reflect deletes and edits made on other screens. Each row's option
 * button opens a popup with two actions. Share serializes the playlist's videos to JSON and posts
 * them with NetworkTask; delete removes the playlist after a confirmation dialog. Tapping a row
 * opens MyPlayListItem with the playlist key and title as extras.
 */
package com.callevex.tubeplayer.ui.playList;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.callevex.tubeplayer.common.activity.BaseActivity;
import com.callevex.tubeplayer.common.adapter.PlayListAdapter;
import com.callevex.tubeplayer.ui.playlist_item.MyPlayListItem;
import com.callevex.tubeplayer.util.RequestHttpConnection;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPlayList_list extends BaseActivity implements PlayListAdapter.ListBtnClickListener {

    private MyPlayListAdapter myPlayListAdapter;
    private ProgressBar mProcessProgressBar;
    /**
     * Lets the anonymous menu listener hand the activity to NetworkTask; it refers to this
     * activity once onCreate has run.
     */
    private MyPlayList_list mInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myplaylist_list);

        InitCreateWindow();
        mInstance = this;

        mProcessProgressBar = findViewById(R.id.ProcessProgressBar);
        LinearLayout header_left = findViewById(R.id.ivPlayListAddBtn);
        LinearLayout recommend_playlist = findViewById(R.id.recommend_playlist_tab);
        // The adapter must exist before DisplayPlayList runs, because that method appends rows
        // through it.
        myPlayListAdapter = new MyPlayListAdapter(this);

        ListView lv = findViewById(R.id.myplaylist_list_wrap);
        lv.setAdapter(myPlayListAdapter);

        final TextView tvRecentVodCount = findViewById(R.id.tvRecentVodCount);
        final LinearLayout liRecentPlayList = findViewById(R.id.liRecentPlayList);

        header_left.setOnClickListener(this);
        recommend_playlist.setOnClickListener(this);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // PLAYLIST_PK carries the database _ID string that DisplayPlayList stored in the
                // row's PlayListItems.
                String plist = myPlayListAdapter.getItem(position).getPlayListIdx();
                String title = myPlayListAdapter.getItem(position).getPlayTitle();

                Intent intent = new Intent(getBaseContext(), MyPlayListItem.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("PLAYLIST_PK", plist);
                intent.putExtra("PLAYLIST_TITLE", title);
                startActivity(intent);
                // Passing 0 for both animations makes the new screen appear without a transition.
                overridePendingTransition(0, 0);
            }
        });

        // The recent-item count is read once here and captured by the click listener, so it stays
        // fixed for the life of this activity even though onResume reloads the playlists. The
        // cursor is only counted, then closed.
        Cursor cursor = MyGlobalApp.dbPlayListHelper.getRecentPlayListItemList();
        final int iRecentPlayVodCount = cursor.getCount();
        cursor.close();

        tvRecentVodCount.setText(String.format(MyGlobalApp.getInstance().getResString(R.string.recent_vod_count), Integer.toString(iRecentPlayVodCount)));
        liRecentPlayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no recent items the tap does nothing, so an empty recent list never opens
                // the player.
                if (iRecentPlayVodCount > 0) {
                    openPlayer("", null, "", MyGlobalApp.getInstance().getResString(R.string.recent_playlist_title));
                }
            }
        });

        // onResume also calls this right after onCreate, so the list is filled twice on first
        // start. The second load replaces the first because DisplayPlayList clears the items
        // before adding.
        DisplayPlayList();
    }

    /**
     * Called by MyPlayListAdapter with the tapped row position and button view. The popup is
     * themed through a ContextThemeWrapper with the VodOptPop style, so it can look different from
     * the activity's own theme.
     */
    @Override
    public void onListBtnClick(final int pos, View v) {
        Context wrapper = new ContextThemeWrapper(this, R.style.VodOptPop);
        PopupMenu popup = new PopupMenu(wrapper, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.listview_playlist_act, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.playlist_share:
                        ContentValues values = new ContentValues();
                        // The share body holds the playlist title, the JSON video list and the
                        // song count. For an empty playlist getVodList returns null, so only a
                        // toast is shown and no request is sent.
                        JSONObject jsonObject = getVodList(myPlayListAdapter.getItem(pos).getPlayListIdx());
                        if( jsonObject == null ){
                            showToast(R.string.empty_my_playlist_item);
                        }else{
                            String playJson = jsonObject.toString();
                            values.put("PlayListTitle", myPlayListAdapter.getItem(pos).getPlayTitle());
                            values.put("ItemList", playJson);
                            values.put("SongCount", myPlayListAdapter.getItem(pos).getPlayListItemCount());

                            // NetworkTask keeps only a weak reference to the activity, so a
                            // pending upload does not keep the closed screen in memory.
                            NetworkTask networkTask = new NetworkTask(mInstance);
                            networkTask.execute(values);
                        }
                        break;
                    case R.id.delete_playlist_delete:
                        AlertDialog.Builder builder = new AlertDialog.Builder(MyPlayList_list.this);
                        builder.setTitle(R.string.dialog_del_title).setMessage(R.string.db_playlist_delete_warn)
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The stored key is parsed as a long for the helper. The
                                        // list is reloaded only when the helper reports that the
                                        // delete succeeded.
                                        if(MyGlobalApp.dbPlayListHelper.deletePlayList(Long.parseLong(myPlayListAdapter.getItem(pos).getPlayListIdx()))){
                                            DisplayPlayList();
                                        }
                                    }
                                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Toast.makeText(MyPlayList_list.this, R.string.db_work_del_cancel, Toast.LENGTH_SHORT).show();
                            }
                        });
                        AlertDialog dialog = builder.create(); // Alert dialog 생성
                        dialog.show();
                        break;
                }
                // Returning false tells PopupMenu that the click was not consumed here.
                return false;
            }
        });

        popup.show();
    }

    /**
     * Builds {"list": [{VodId, VodTitle, VodThumb, VodDuration}, ...]} from the playlist's items,
     * in the order returned by selectPlayListItemDescId. It returns null when the playlist has no
     * items or the top-level put fails. A row whose put fails is skipped and the remaining rows
     * are kept.
     */
    private JSONObject getVodList(String playlistIdx){
        Cursor cursor = MyGlobalApp.dbPlayListHelper.selectPlayListItemDescId(Long.parseLong(playlistIdx));
        JSONObject jsonDataObject = new JSONObject();
        JSONArray jsonArrayAssocTop = new JSONArray();

        int iCount = cursor.getCount();
        // Closing before the early return stops the cursor from leaking on the empty path.
        if( iCount == 0 ) {
            cursor.close();
            return null;
        }

        while (cursor.moveToNext()) {
            JSONObject jsonRowsObjectAssocTop = new JSONObject();
            try {
                String vodId = cursor.getString(cursor.getColumnIndex("VodId"));
                String vodTitle = cursor.getString(cursor.getColumnIndex("VodTitle"));
                String vodThumb = cursor.getString(cursor.getColumnIndex("VodThumb"));
                String vodDuration = cursor.getString(cursor.getColumnIndex("VodDuration"));

                jsonRowsObjectAssocTop.put("VodId", vodId);
                jsonRowsObjectAssocTop.put("VodTitle", vodTitle);
                jsonRowsObjectAssocTop.put("VodThumb", vodThumb);
                jsonRowsObjectAssocTop.put("VodDuration", vodDuration);
                jsonArrayAssocTop.put(jsonRowsObjectAssocTop);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        cursor.close();

        try {
            jsonDataObject.put("list", jsonArrayAssocTop);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return jsonDataObject;
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's handler runs first for every click, and then this activity's own cases
        // are checked.
        super.onClick(v);
        switch (v.getId()){
            case R.id.ivPlayListAddBtn:
                mPlayListAddPopup.setVisibility(View.VISIBLE);
                break;
            case R.id.recommend_playlist_tab:
                Intent intent = new Intent(this, RecommendPlayList.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                break;
        }
        // The title field is cleared after any click handled here, not only when the add popup
        // opens, so the popup always starts with an empty title.
        mPlayListTitle.setText("");
    }

    @Override
    protected void DisplayPlayList() {
        Cursor cursor = MyGlobalApp.dbPlayListHelper.selectPlayListDescId();
        int iCount = cursor.getCount();

        if( myPlayListAdapter != null ) myPlayListAdapter.getListItems().clear();
        if( iCount == 0 ) MyGlobalApp.getInstance().isExistingPlayList = false;
        while (cursor.moveToNext()) {
            String _ID = cursor.getString(cursor.getColumnIndex("_ID"));
            String playListTitle = cursor.getString(cursor.getColumnIndex("PlayListTitle"));
            String itemSize = cursor.getString(cursor.getColumnIndex("ItemCount"));
            // The item count stays as the database string. The recommend count does not apply to
            // own playlists, so 0 is passed.
            myPlayListAdapter.addItem(playListTitle, itemSize, _ID, 0);
        }
        myPlayListAdapter.notifyDataSetChanged();
        cursor.close();
    }

    @Override
    protected void onResume() {
        super.onResume();

        DisplayPlayList();
    }

    /**
     * Posts one ContentValues body to the share URL on a background thread and reports the outcome
     * with a toast. While the request runs, the progress bar is shown and the window ignores
     * touches; both are restored when the task finishes or is cancelled.
     */
    static class NetworkTask extends AsyncTask<ContentValues, Void, String> {
        private final WeakReference<MyPlayList_list> ref;

        NetworkTask(MyPlayList_list myPlayList_list) {
            ref = new WeakReference<>(myPlayList_list);
        }

        @Override
        protected void onPreExecute() {
            if(ref.get().mProcessProgressBar != null) {
                ref.get().mProcessProgressBar.setVisibility(View.VISIBLE);
                // FLAG_NOT_TOUCHABLE blocks all touches on the window, so no second share or
                // navigation can start during the upload.
                ref.get().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(ContentValues... params) {
            String result; // 요청 결과를 저장할 변수.
            RequestHttpConnection requestHttpURLConnection = new RequestHttpConnection();
            result = requestHttpURLConnection.request(Config.PLAYLIST_SHARE_URL, params[0], "POST"); // 해당 URL로 부터 결과물을 얻어온다.

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(ref.get() != null && ref.get().mProcessProgressBar != null) {
                ref.get().mProcessProgressBar.setVisibility(View.GONE);
                // Touch input must be turned back on here, or the screen would stay unresponsive
                // after the upload.
                ref.get().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            // A null result and the literal reply "error" both count as failure; any other text
            // counts as success. The toasts use the application context, so they can still be
            // shown after the activity is gone.
            if (s != null) {
                if (s.equals("error")) {
                    Toast.makeText(MyGlobalApp.getInstance(), MyGlobalApp.getInstance().getResString(R.string.network_error), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MyGlobalApp.getInstance(), MyGlobalApp.getInstance().getResString(R.string.network_success), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(MyGlobalApp.getInstance(), MyGlobalApp.getInstance().getResString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Same restore as in onPostExecute, so a cancelled upload does not leave the window
            // untouchable.
            if(ref.get().mProcessProgressBar != null) {
                ref.get().mProcessProgressBar.setVisibility(View.GONE);
                ref.get().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }
    }
}
