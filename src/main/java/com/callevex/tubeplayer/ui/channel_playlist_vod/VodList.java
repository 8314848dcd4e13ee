/*
 * Lists the videos of one playlist, loading pages of up to PAGE_SIZE items as the user scrolls. It
 * uses the same flag-and-lock paging scheme as PlayList. After each page, mPlayListVods is
 * refreshed from the adapter, and the play-all button passes that list to the player. Tapping a
 * row records it as recently played and opens the player only when that insert succeeds. The
 * per-row option icon routes back through onVodOptClick to a popup menu.
 */
package com.callevex.tubeplayer.ui.channel_playlist_vod;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callevex.tubeplayer.R;
import com.callevex.tubeplayer.common.MyGlobalApp;
import com.callevex.tubeplayer.common.Youtube.YouTubeListItem;
import com.callevex.tubeplayer.common.Youtube.YoutubeBaseAdapter;
import com.callevex.tubeplayer.common.activity.BaseActivity;
import com.callevex.tubeplayer.util.YouTube.YoutubeAsyncTask;

import java.util.ArrayList;

public class VodList extends BaseActivity implements YoutubeBaseAdapter.VodOptClickListener {
	/**
	 * This page size is pushed to the shared MyGlobalApp.youtubeApi before every request.
	 */
	private static final int PAGE_SIZE = 50;
	private String mPlayListId = "";
	private String mPlayListTitle = "";

	/**
	 * Until the first page finishes, this is an empty list, so play-all passes no videos.
	 */
	private ArrayList<YouTubeListItem> mPlayListVods = new ArrayList<>();

	@SuppressLint("SetTextI18n")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_play_list_vod);

		// 창생성시 기초세팅을 진행한다.
		InitCreateWindow();

		mPlayListId = getIntentExtra(savedInstanceState, "PLAYLIST_ID");

		String channelTitle = getIntentExtra(savedInstanceState, "CHANNEL_TITLE");
		mPlayListTitle = getIntentExtra(savedInstanceState, "PLAYLIST_TITLE");
		// A missing channel title is treated as empty, which selects the shorter breadcrumb below.
		if (channelTitle == null) channelTitle = "";

		TextView subTitle = findViewById(R.id.tvSubTitle);
		if (channelTitle.equals("")) {
			subTitle.setText(String.format("%s > %s"
					, MyGlobalApp.getInstance().getResString(R.string.topmenu_recommend_channel)
					, mPlayListTitle));
		} else {
			subTitle.setText(String.format("%s > %s > %s"
					, MyGlobalApp.getInstance().getResString(R.string.topmenu_recommend_channel)
					, channelTitle, mPlayListTitle));
		}
		// Selecting the TextView lets it scroll as a marquee if its layout sets that ellipsize
		// mode.
		subTitle.setSelected(true);

		ListView listview = findViewById(R.id.channel_mvlist_wrap);
		ImageView playAllBtn = findViewById(R.id.ivPlayAllBtn);
		mAdapter = new YoutubeAdapter(this);
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View vw, int position, long id) {
				// If the recent-playlist insert fails, only a toast is shown and the player is not
				// opened.
				if (MyGlobalApp.dbPlayListHelper
						.insertRecentPlayListItem(mAdapter.getItem(position))) {
					openPlayer("", null, mAdapter.getItem(position).getVodID(), "");
				}else{
					showToast(R.string.error_playlistTitle_insert);
				}
			}
		});

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// A new page is requested only when the end is in view, more pages remain, the
					// lock is clear, and the previous task is not running.
					if (mLastItemVisibleFlag == true && mIsLastPage == false && mLockListView == false) {
						// scroll last
						if (mYoutubeAsyncTask != null) {
							if (mYoutubeAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
								getPlayListItem();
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

		playAllBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openPlayer("", mPlayListVods, "", mPlayListTitle);
			}
		});

		getPlayListItem();
	}

	private void getPlayListItem() {
		if (MyGlobalApp.getInstance().CheckNetWorkStatus() == true) return;

		mLockListView = true;
		mYoutubeAsyncTask = new YoutubeAsyncTask(this, mAdapter, new YoutubeAsyncTask.AsyncResponse() {
			@Override
			public void processFinish(boolean isLastPage, int pageCnt) {
				mLockListView = false;
				mIsLastPage = isLastPage;
				// The video list handed to play-all is taken from the adapter after each completed
				// page.
				mPlayListVods = mAdapter.getListItems();
			}
		});
		// The size is set just before the task runs, so this screen's requests use 50 items per
		// page.
		MyGlobalApp.youtubeApi.setPlayListItemPageSize(PAGE_SIZE);
		mYoutubeAsyncTask.setApiType(mYoutubeAsyncTask.getsPlayListItemApiTypeString());
		mYoutubeAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mPlayListId);
	}

	@Override
	public void onVodOptClick(int position, View view) {
		showVodOptPopMenu(position, view);
	}
}
