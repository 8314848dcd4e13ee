package com.callevex.tubeplayer.ui.playlist_item;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.callevex.tubeplayer.R;
import com.callevex.tubeplayer.common.ViewHolder;
import com.callevex.tubeplayer.common.Youtube.YouTubeListItem;
import com.callevex.tubeplayer.common.Youtube.YoutubeBaseAdapter;

/**
 * ListView에 표현할 재생목록 Adapter 클래스
 */
public class YoutubeAdapter extends YoutubeBaseAdapter {
    private final int mLayoutId;

    // 옵션 클릭 리스너와 레이아웃 지정
    YoutubeAdapter(VodOptClickListener ClickListenerCallback) {
        super();
        this.vodOptClickListener = ClickListenerCallback;
        mLayoutId = R.layout.myplaylist_item_box; // 레이아웃 잡힘(재생박스)
    }

    /**
     * 실제 재생목록을 View에 곡단위로 표시하는 기능
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row views are recycled, so every field below is set on each call.
        convertView = getConvertView(convertView, parent, mLayoutId);

        YouTubeListItem item = mListItems.get(position); // 해당 위치의 데이터 객체

        ImageView mvThumnail = ViewHolder.get(convertView, R.id.mvThumbnail); // 섬네일 이미지
        // Glide's load is tied to the list's context.
        Glide.with(parent.getContext()).load(item.getThumbNail()).into(mvThumnail); // 섬네일도 비동기 로딩처리

        // 재생시간
        TextView mvNumber = ViewHolder.get(convertView, R.id.mvnum); // 재생시간
        mvNumber.setText(item.getDuration());

        // 노래제목
        TextView mvTitle = ViewHolder.get(convertView, R.id.mvtitle);
        mvTitle.setText(item.getTitle());

        // 옵션 메뉴 버튼
        ImageView ivVodOptMyplayListItem = ViewHolder.get(convertView, R.id.ivVodOptMyplayListItem);
        // The position is set again on every bind, so a recycled button reports its current row,
        // not an earlier one.
        ivVodOptMyplayListItem.setTag(position); // 현재 포지션 전달
        ivVodOptMyplayListItem.setOnClickListener(this); // 리스너에 OnClick 활성화

        return convertView;
    }

}
