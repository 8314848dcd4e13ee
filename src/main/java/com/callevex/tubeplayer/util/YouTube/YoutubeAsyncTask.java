/*
 * Runs one YoutubeApi fetch off the main thread and appends the resulting items to a list adapter,
 * showing a loading dialog meanwhile. A caller constructs the task, picks the request with
 * setApiType, which also fixes the page size used for last-page detection, and executes it with
 * the ID or query as the first argument. doInBackground dispatches to the matching fetch and
 * returns the shared list; onPostExecute copies the items into the adapter, decides whether more
 * pages remain and reports that, with the total count, to the AsyncResponse delegate.
 */
package com.callevex.tubeplayer.util.YouTube;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.callevex.tubeplayer.R;
import com.callevex.tubeplayer.common.MyGlobalApp;
import com.callevex.tubeplayer.common.Youtube.YouTubeListItem;
import com.callevex.tubeplayer.common.Youtube.YoutubeBaseAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class YoutubeAsyncTask extends AsyncTask<String, Void, ArrayList<YouTubeListItem>> {
    /**
     * A weak reference does not keep the activity alive; the dialog and resource lookup read it
     * back with get().
     */
    private final WeakReference<Activity> ref;
    private final YoutubeBaseAdapter adapter;
    private final AsyncResponse delegate;
    private static final String sChannelApiTypeString = "CHANNEL";
    private static final String sPlayListApiTypeString = "PLAYLIST";
    private static final String sPlayListItemApiTypeString = "PLAYLIST_ITEM";
    private static final String sSearchApiTypeString = "SEARCH";
    private static final String sVodApiTypeString = "VOD";

    private ProgressDialog progressDialog;
    private String ApiType;
    private int pageSize;

    public YoutubeAsyncTask(Activity activity, YoutubeBaseAdapter _YouTubeListAdapter, AsyncResponse _delegate) {
        ref = new WeakReference<>(activity);
        adapter = _YouTubeListAdapter;
        progressDialog = new ProgressDialog(ref.get());
        delegate = _delegate;
        // Turns duration lookups on for every task, so search and playlist-item fetches also issue
        // the follow-up videos request.
        MyGlobalApp.youtubeApi.setIsGetDuration(true);
    }

    public interface AsyncResponse {
        void processFinish(boolean isLastPage, int iItemCount);
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    /**
     * With the dialog nulled, onPreExecute, onPostExecute and onCancelled skip showing and
     * dismissing it.
     */
    public void setProgressDialogNull() {
        progressDialog = null;
    }

    /**
     * Must run before execute: doInBackground switches on ApiType, and a switch on a null String
     * throws NullPointerException. CHANNEL, VOD and any unknown value get page size 0.
     */
    public void setApiType(String sApiType) {
        ApiType = sApiType;

        switch (ApiType) {
            case sPlayListApiTypeString:
                pageSize = MyGlobalApp.youtubeApi.getPlayListPageSize();
                break;
            case sPlayListItemApiTypeString:
                pageSize = MyGlobalApp.youtubeApi.getPlayListItemPageSize();
                break;
            case sSearchApiTypeString:
                pageSize = MyGlobalApp.youtubeApi.getSearchListPageSize();
                break;
            default:
                pageSize = 0;
                break;
        }
    }

    @Override
    protected void onPreExecute() {
        if (progressDialog != null) {
            progressDialog.setCancelable(false);
            progressDialog.setMessage(ref.get().getResources().getString(R.string.loading));
            progressDialog.show();
        }
        super.onPreExecute();
    }

    @Override
    protected ArrayList<YouTubeListItem> doInBackground(String... params) {

        if (!isCancelled()) {
            // A null first argument cancels the task, so onCancelled runs instead of
            // onPostExecute; the fetch below still runs.
            if (getStatus() == Status.RUNNING && params[0] == null) {
                cancel(true);
            }

            switch (ApiType) {
                case sChannelApiTypeString: // 채널 리스트
                    MyGlobalApp.youtubeApi.getChannelList();
                    break;
                case sPlayListApiTypeString: // 재생목록 리스트
                    // Paging continues from the token the previous fetch stored; an empty token
                    // requests the first page.
                    MyGlobalApp.youtubeApi.getPlayList(params[0], MyGlobalApp.youtubeApi.getPageToken());
                    break;
                case sPlayListItemApiTypeString: // 재생목록 상세
                    MyGlobalApp.youtubeApi.getPlayListItem(params[0], MyGlobalApp.youtubeApi.getPageToken());
                    break;
                case sSearchApiTypeString: // 검색리스트
                    MyGlobalApp.youtubeApi.getSearchList(params[0], MyGlobalApp.youtubeApi.getPageToken());
                    break;
                case sVodApiTypeString: // 동영상 리스트
                    MyGlobalApp.youtubeApi.getVodList(params[0]);
                    break;
            }
        }
        // Returns YoutubeApi's live list, filled by whichever fetch ran.
        return MyGlobalApp.youtubeApi.getListItems();
    }

    @Override
    protected void onPostExecute(ArrayList<YouTubeListItem> result) {
        super.onPostExecute(result);
        boolean bLastPage = false;
        if (result.size() > 0) {
            // 가져온 list가 pagesize보다 작고 pagetoken이 없으면 다음페이지 없는걸로 본다.
            if (result.size() <= pageSize && MyGlobalApp.youtubeApi.getPageToken().equals("")) {
                bLastPage = true; // last page
                MyGlobalApp.youtubeApi.setPageToken("");
            } else {
                bLastPage = false;
            }

            for (int i = 0; i < result.size(); i++) {
                YouTubeListItem item = result.get(i);
                if (item == null)
                    continue;
                adapter.addItem(item.getTitle(), item.getThumbNail(), item.getId(), item.getItemCount(), item.getDuration(), item.getChannelTitle(), item.getVodID(), item.getChannelType());
            }
        }
        adapter.notifyDataSetChanged();
        // 프래그먼트에 마지막 페이지인지 리턴한다.
        delegate.processFinish(bLastPage, MyGlobalApp.youtubeApi.getItemTotalCount());
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * These getters expose the type constants so callers hand setApiType a string its switch
     * recognises.
     */
    public String getsChannelApiTypeString() {
        return sChannelApiTypeString;
    }

    public String getsPlayListApiTypeString() {
        return sPlayListApiTypeString;
    }

    public String getsPlayListItemApiTypeString() {
        return sPlayListItemApiTypeString;
    }

    public String getsSearchApiTypeString() {
        return sSearchApiTypeString;
    }
}
