/*
 * Lists one channel's playlists in a grid and loads more pages as the user scrolls near the end.
 * The inherited fields mLastItemVisibleFlag, mIsLastPage and mLockListView are shared by the
 * scroll listener and the fetch callback. Together they ensure that a new page is only requested
 * when the end is in view, more pages remain and no fetch is in flight. Tapping a playlist opens
 * VodList.
 */
package com.callevex.tubeplayer.ui.channel_playlist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.callevex.tubeplayer.R;
import com.callevex.tubeplayer.common.MyGlobalApp;
import com.callevex.tubeplayer.common.activity.BaseActivity;
import com.callevex.tubeplayer.ui.channel_playlist_vod.VodList;
import com.callevex.tubeplayer.util.YouTube.YoutubeAsyncTask;

public class PlayList extends BaseActivity {
	private String mChannelId = "";
	@SuppressLint("SetTextI18n")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_playlist);
		// 창생성시 기초세팅을 진행한다.
		InitCreateWindow();

		mChannelId = getIntentExtra(savedInstanceState, "CHANNEL_ID");
		// Without a channel id there is nothing to load, so the screen goes home and returns
		// before any view setup runs.
		if(mChannelId == null){
			goHome();
			finish();
			return;
		}
		String PlayListTitle = getIntentExtra(savedInstanceState, "PLAYLIST_TITLE");

		TextView title = findViewById(R.id.tvPlayListTile);
		// The header is shown as a breadcrumb, for example "<recommended channel text> > <channel
		// title>".
		title.setText(MyGlobalApp.getInstance().getResString(R.string.topmenu_recommend_channel)
				+ " > " + PlayListTitle);

		mAdapter = new YoutubeAdapter();

		GridView gridView = findViewById(R.id.channel_playlist_wrap);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View vw, int position, long id) {
				Intent intent = new Intent(getBaseContext(), VodList.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("PLAYLIST_ID", mAdapter.getItem(position).getId());
				intent.putExtra("CHANNEL_TITLE", mAdapter.getItem(position).getChannelTitle());
				intent.putExtra("PLAYLIST_TITLE", mAdapter.getItem(position).getTitle());
				startActivity(intent);
			}
		});

		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// A fetch starts only when all three flags allow it and the previous task is
					// not running. Because of the null check, paging only continues once a task
					// object exists.
					if (mLastItemVisibleFlag == true && mIsLastPage == false && mLockListView == false) {
						// scroll last
						if (mYoutubeAsyncTask != null) {
							if (mYoutubeAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
								getPlayList();
							}
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				//현재 화면에 출력된 가장 하단 인덱스와 전체 아이템 갯수가 맞을경우
				mLastItemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
			}
		});

		getPlayList();
	}

	@SuppressLint("ObsoleteSdkInt")
	private void getPlayList() {
		if (MyGlobalApp.getInstance().CheckNetWorkStatus() == true)
			return;

		// The lock is set before the task starts and cleared only in processFinish, which blocks a
		// second request from the scroll listener meanwhile.
		mLockListView = true;
		mYoutubeAsyncTask = new YoutubeAsyncTask(this, mAdapter, new YoutubeAsyncTask.AsyncResponse() {
			@Override
			public void processFinish(boolean isLastPage, int pageCnt) {
				mLockListView = false;
				// The task reports whether this was the final page; once it is true, scrolling
				// stops requesting more.
				mIsLastPage = isLastPage;
			}
		});

		mYoutubeAsyncTask.setApiType(mYoutubeAsyncTask.getsPlayListApiTypeString());
		// The channel id is the request argument, and the task appends its results into mAdapter.
		mYoutubeAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mChannelId);
	}
}
