/*
 * Shows a grid of channels and playlists that a YoutubeAsyncTask loads into a YoutubeAdapter, then
 * opens the next screen for the tapped entry. The adapter is created and attached before the
 * single fetch starts, so the task always has an adapter to fill.
 */
package com.callevex.tubeplayer.ui.channel;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.callevex.tubeplayer.R;
import com.callevex.tubeplayer.common.MyGlobalApp;
import com.callevex.tubeplayer.common.activity.BaseActivity;
import com.callevex.tubeplayer.ui.channel_playlist.PlayList;
import com.callevex.tubeplayer.ui.channel_playlist_vod.VodList;
import com.callevex.tubeplayer.util.YouTube.YoutubeAsyncTask;

public class ChannelList extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_list);
		// 창생성시 기초세팅을 진행한다.
		InitCreateWindow();

		// mAdapter is inherited; the click handler below reads tapped items back from it.
		mAdapter = new YoutubeAdapter();
		GridView gridView = findViewById(R.id.channel_list_wrap);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View vw, int position, long id) {
				String type = mAdapter.getItem(position).getChannelType();
				// Entries whose type is neither "Channel" nor "PlayList" do nothing when tapped.
				if (type.equals("Channel")) {
					Intent intent = new Intent(getBaseContext(), PlayList.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("CHANNEL_ID", mAdapter.getItem(position).getId());
					// PlayList reads this title under the PLAYLIST_TITLE key for its header.
					intent.putExtra("PLAYLIST_TITLE", mAdapter.getItem(position).getTitle());
					startActivity(intent);
				}else if(type.equals("PlayList")){
					Intent intent = new Intent(getBaseContext(), VodList.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("PLAYLIST_ID", mAdapter.getItem(position).getId());
					intent.putExtra("CHANNEL_TITLE", mAdapter.getItem(position).getChannelTitle());
					intent.putExtra("PLAYLIST_TITLE", mAdapter.getItem(position).getTitle());
					startActivity(intent);
				}
			}
		});

		getChannelList();
	}

	private void getChannelList() {
		// When CheckNetWorkStatus returns true, no task starts and the grid stays empty.
		if (MyGlobalApp.getInstance().CheckNetWorkStatus() == true)
			return;

		// The completion callback is empty, so this screen never pages; the request argument is an
		// empty string rather than an id.
		mYoutubeAsyncTask = new YoutubeAsyncTask(this, mAdapter, new YoutubeAsyncTask.AsyncResponse() {
			@Override
			public void processFinish(boolean isLastPage, int pageCnt) {
			}
		});
		mYoutubeAsyncTask.setApiType(mYoutubeAsyncTask.getsChannelApiTypeString());
		mYoutubeAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
	}

}
