/*
 * Shows the songs of one locally saved playlist and lets the user play, delete or rename it.
 * onCreate gets the playlist key from the intent extra, or from the "PLAYLIST_ID" shared
 * preference when the extra is missing. It then binds the header and buttons, attaches a
 * YoutubeAdapter and calls getVodList to fill the adapter from the local playlist database.
 * onClick sends the tab buttons to other screens, confirms deletion through a dialog and opens the
 * edit popup. The key and adapter are shared fields, so the key must be set before getVodList
 * runs.
 */
package com.callevex.tubeplayer.ui.playlist_item;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.callevex.tubeplayer.R;
import com.callevex.tubeplayer.common.MyGlobalApp;
import com.callevex.tubeplayer.common.Youtube.YoutubeBaseAdapter;
import com.callevex.tubeplayer.common.activity.BaseActivity;
import com.callevex.tubeplayer.ui.playList.MyPlayList_list;
import com.callevex.tubeplayer.ui.playList.RecommendPlayList;

/**
 * 사용자 재생목록 아이템 조회/수정/삭제 처리
 */
public class MyPlayListItem extends BaseActivity implements YoutubeBaseAdapter.VodOptClickListener {

    /**
     * Title of the create/edit popup; kept as a field because onClick sets it to the edit wording
     * each time the edit button is pressed.
     */
    private TextView mTvPlayListPopUpTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myplaylist_item);

        InitCreateWindow();

        mPlayListIdx = getIntentExtra(savedInstanceState, "PLAYLIST_PK");
        // A missing extra falls back to the stored preference; its empty default makes getVodList
        // skip the database query, leaving the list empty.
        if(mPlayListIdx == null) {
            final SharedPreferences settings = getSharedPreferences("pref", MODE_PRIVATE);
            mPlayListIdx = settings.getString("PLAYLIST_ID", "");
        }

        // 인텐트에서 받아온 제목
        String passedTitleStr = getIntentExtra(savedInstanceState, "PLAYLIST_TITLE");

        mTvPlayListPopUpTitle = findViewById(R.id.tvPlayListPopUpTitle); // 재생목록 생성/수정 팝업 타이틀
        TextView tvPlayListTile = findViewById(R.id.tvPlayListTile); // 타이틀
        ImageView ivPlayListDelBtn = findViewById(R.id.ivPlayListDelBtn); // 삭제버튼
        ImageView ivPlayListEditBtn = findViewById(R.id.ivPlayListEditBtn); // 재생목록 수정버튼

        LinearLayout btnTabMyPlayList = findViewById(R.id.my_playlist_tab);
        LinearLayout btnTabRectnPlaylist = findViewById(R.id.recommend_playlist_tab);

        btnTabMyPlayList.setOnClickListener(this);
        btnTabRectnPlaylist.setOnClickListener(this);
        ivPlayListDelBtn.setOnClickListener(this);
        ivPlayListEditBtn.setOnClickListener(this);

        mTvPlayListPopUpTitle.setText(R.string.PlayList_Edit); // 타이틀 지정

        // 타이틀 전달 (창 상단, 재생목록 수정창 안)
        tvPlayListTile.setText(passedTitleStr);
        // The same title is put in the popup's input field, so editing starts from the current
        // name.
        mPlayListTitle.setText(passedTitleStr);

        ListView playListWrap =  findViewById(R.id.myplaylist_mvlist_wrap);

        mAdapter = new YoutubeAdapter(MyPlayListItem.this);
        playListWrap.setAdapter(mAdapter);

        // 영상 클릭 이벤트
        playListWrap.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Passes the playlist key and the tapped video id, with no item list and an empty
            // title, unlike the recommended screen.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // PlayList Id, ItemList, trackId(vodId), PlayListTitle
                openPlayer(mPlayListIdx, null, mAdapter.getItem(position).getVodID(),"");
            }
        });

        // 재생목록 가져오는 메소드 호출
        getVodList();

    }

    //-------------------------------------------------
    @Override
    protected void getVodList() {
        // The adapter is emptied first so that repeated calls do not duplicate rows, and the view
        // is notified once at the end.
        final MyGlobalApp global = MyGlobalApp.getInstance();

        // When the network check returns true, the reload is skipped and the current rows stay as
        // they are.
        if(global.CheckNetWorkStatus())
            return;

        if(mAdapter != null)
            mAdapter.getListItems().clear();

        if(mPlayListIdx != null) {
            if(!mPlayListIdx.equals("")) {
                // The key is parsed as a long, e.g. "12" becomes 12L; a non-numeric key makes
                // parseLong throw NumberFormatException.
                Cursor c = global.dbPlayListHelper.selectPlayListItemDescId(Long.parseLong(mPlayListIdx));

                if (c != null) {
                    while(c.moveToNext()) {
                        String VodId = c.getString(c.getColumnIndex("VodId"));
                        String VodTitle = c.getString(c.getColumnIndex("VodTitle"));
                        String VodThumb = c.getString(c.getColumnIndex("VodThumb"));
                        String VodDuration = c.getString(c.getColumnIndex("VodDuration"));

                        // Only title, thumbnail, duration and video id come from each row; the
                        // other adapter slots receive empty strings and 0.
                        mAdapter.addItem(VodTitle, VodThumb, "", 0, VodDuration, "", VodId, "");
                    }
                    c.close();
                }
            }
        }

        if(mAdapter != null)
            mAdapter.notifyDataSetChanged(); // 어댑터에 알림
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent go =null;
        // The tab cases set an Intent that is started after the switch; delete and edit leave it
        // null and act on this screen.
        switch(v.getId()) {
            case R.id.my_playlist_tab: // 내재생목록
                go = new Intent(this, MyPlayList_list.class);
                break;
            case R.id.recommend_playlist_tab: // 추천 재생목록
                go = new Intent(this, RecommendPlayList.class);
                break;
            // 삭제
            case R.id.ivPlayListDelBtn:
                // Deletion happens only from the positive button; the negative button only shows a
                // toast.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("데이터 삭제")
                        .setMessage("해당 데이터를 삭제 하시겠습니까?\n삭제시 재생목록에 있는 곡들도 같이 삭제 됩니다")
                        .setPositiveButton("네", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                MyGlobalApp global = MyGlobalApp.getInstance();

                                // Per the dialog text, the playlist's songs go with it. The screen
                                // closes only when there is a playlist key and the helper returns
                                // true. Otherwise it stays open with no message.
                                if(!mPlayListIdx.equals("") && global.dbPlayListHelper.deletePlayList(Long.parseLong(mPlayListIdx))) {
                                    Toast.makeText(MyPlayListItem.this, "삭제 되었습니다.", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                        })
                        .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Toast.makeText(MyPlayListItem.this, "삭제를 취소했습니다.!!!!", Toast.LENGTH_SHORT).show();
                            }
                        });

                AlertDialog dialog = builder.create();
                dialog.show();
                break;
            case R.id.ivPlayListEditBtn: // 재생목록 수정창을 수정 모드로 연다
                if(mTvPlayListPopUpTitle != null)
                    mTvPlayListPopUpTitle.setText(R.string.PlayList_Edit);

                if(mPlayListTitle != null) {
                    // Trims spaces around the current name before the user edits it, e.g. " Rock "
                    // becomes "Rock".
                    mPlayListTitle.setText(mPlayListTitle.getText().toString().trim());
                }

                mPlayListAddPopup.setVisibility(View.VISIBLE);
                break;
        }
        if(go != null)
        {
            startActivity(go);
            // Zero animation ids make the next screen appear with no transition.
            overridePendingTransition(0,0);
        }
    }

    // 재생목록 아이템의 옵션 메뉴 표시
    @Override
    public void onVodOptClick(int position, View v) {
        // The row position and the tapped option view are handed unchanged to the inherited menu
        // helper.
        showVodOptPopMenu(position, v);
    }

}
