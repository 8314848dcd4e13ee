/*
 * Searches videos from a typed query and shows the results as an endless list. Search() trims the
 * query, clears the adapter and the shared page token, then calls getSearchVodItem(). That method
 * starts a YoutubeAsyncTask, which fills the adapter and reports back through processFinish. The
 * scroll listener asks for the next page when the list comes to rest near its end, gated by
 * mLockListView, mIsLastPage and the task's status. Tapping a row stores it as a recent item
 * before the player opens.
 */
package com.callevex.tubeplayer.ui.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.callevex.tubeplayer.R;
import com.callevex.tubeplayer.common.MyGlobalApp;
import com.callevex.tubeplayer.common.Youtube.YoutubeBaseAdapter;
import com.callevex.tubeplayer.common.activity.BaseActivity;
import com.callevex.tubeplayer.util.YouTube.YoutubeAsyncTask;

import java.text.NumberFormat;

public class SearchList extends BaseActivity implements YoutubeBaseAdapter.VodOptClickListener {

	private String mQuery = "";
	private EditText mTxtQuery;
	private TextView mTvSearchBtn;
	private TextView mTvSearchCount;
	private ListView mListView;

	/**
	 * Activity 초기 생성
	 * @param savedInstanceState 정보 담은 인스턴스
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_list);

		InitCreateWindow();
		mAdapter = new YoutubeAdapter(this);
		mListView = findViewById(R.id.search_list_wrap);
		mTvSearchBtn = findViewById(R.id.tvSearchBtn);
		mTvSearchCount = findViewById(R.id.tvSerachCount);
		mTxtQuery = findViewById(R.id.txtQuery);
		mTxtQuery.setOnKeyListener(new EditMessageOnKeyListener());
		mListView.setAdapter(mAdapter);

		// 리스트뷰 아이템 클릭 시 이벤트
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The player opens only if the row was first stored as a recent item; a false
				// return shows an error toast instead.
				if (MyGlobalApp.dbPlayListHelper.insertRecentPlayListItem(mAdapter.getItem(position))){
					openPlayer("", null,
							mAdapter.getItem(position).getVodID(), "");
				} else {
					showToast(R.string.error_playlistTitle_insert);
				}
			}
		});

		// 검색버튼 클릭시 이벤트
		mTvSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Search();
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Paging needs the list to be idle, its end in view, more pages left, no lock, and
				// an earlier task that is no longer running. Before the first search
				// mYoutubeAsyncTask is null, so scrolling alone never fetches.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& mLastItemVisibleFlag && !mIsLastPage) {
					//화면이 멈춘 상태
					if(!mLockListView && (mYoutubeAsyncTask != null && mYoutubeAsyncTask.getStatus() != AsyncTask.Status.RUNNING)) {
						getSearchVodItem();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// firstVisibleItem = 첫번째 보여지는 아이템 번호
				// visibleItemCount = 보여지는 아이템 카운트 번호
				// totalItemCount = 전체 아이템 카운트 번호
				mLastItemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount-1);
			}
		});
	}

	/**
	 * 검색 리스트 호출
	 */
	private void Search(){
		mListView.setAdapter(mAdapter);
		String tempStr = mTxtQuery.getText().toString().trim();
		mQuery = tempStr;
		mTxtQuery.setText(tempStr);

		// A blank or whitespace-only query stops here and leaves the current results as they are.
		if(mQuery.equals("")) return;

		if (mAdapter != null) {
			mAdapter.getListItems().clear();
		}
		// The list and the shared page token are reset before fetching, so the new query's results
		// are not appended after the old ones.
		MyGlobalApp.youtubeApi.setPageToken("");
		getSearchVodItem();
	}

	/**
	 * 검색 리스트 호출
	 */
	private void getSearchVodItem() {
		// Returns before locking when CheckNetWorkStatus() is true, so no task starts and the lock
		// keeps its old value.
		if (MyGlobalApp.getInstance().CheckNetWorkStatus()) return;

		// The lock is set before the task starts and cleared only in processFinish, which keeps
		// the scroll listener from starting a second fetch meanwhile.
		mLockListView = true;
		mYoutubeAsyncTask = new YoutubeAsyncTask(this, mAdapter, new YoutubeAsyncTask.AsyncResponse() {
			@SuppressLint("SetTextI18n") @Override
			public void processFinish(boolean isLastPage, int totalResults) {
				mIsLastPage = isLastPage;
				mLockListView = false;
				// The total uses the default locale's grouping, so 12345 may show as 12,345.
				mTvSearchCount.setText("총 "+ NumberFormat.getInstance().format(totalResults) + "개의 검색결과");
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imm != null){
					imm.hideSoftInputFromWindow(mTvSearchBtn.getWindowToken(), 0);
				}
			}
		});
		mYoutubeAsyncTask.setApiType(mYoutubeAsyncTask.getsSearchApiTypeString());
		// The thread-pool executor lets this task run alongside other AsyncTasks instead of
		// queuing on the serial default; mQuery is its only argument.
		mYoutubeAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mQuery);
	}

	/**
	 * 검색 창에서 Enter 누르면 리스트 호출할 때 사용되는 클래스
	 */
	private class EditMessageOnKeyListener implements View.OnKeyListener {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				// One press sends a down and an up; only the down searches.
				if (event.getAction() == KeyEvent.ACTION_DOWN)
					Search();
				// Returning true for both the down and the up event consumes Enter, so the field
				// never gets a newline.
				return true;
			}
			return false;
		}
	}

	/**
	 * 옵션 버튼 메뉴 콜백
	 * @param position 어댑터 포지션
	 * @param view 뷰
	 */
	@Override public void onVodOptClick(int position, View view) {
		showVodOptPopMenu(position, view);
	}
}
