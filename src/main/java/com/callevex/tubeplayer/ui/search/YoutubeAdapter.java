/*
 * Binds each search result to a search_list_box row: a thumbnail loaded with Glide, the title, the
 * duration, and an option button whose clicks go to the adapter itself.
 */
package com.callevex.tubeplayer.ui.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.callevex.tubeplayer.R;
import com.callevex.tubeplayer.common.ViewHolder;
import com.callevex.tubeplayer.common.Youtube.YouTubeListItem;
import com.callevex.tubeplayer.common.Youtube.YoutubeBaseAdapter;

public class YoutubeAdapter extends YoutubeBaseAdapter {

	/**
	 * 옵션 버튼 클릭 시 콜백
	 *
	 * @param vodOptClickListener 옵션 버튼 클릭 리스너
	 */
	YoutubeAdapter(VodOptClickListener vodOptClickListener) {
		// Keeps the given listener in the inherited vodOptClickListener field.
		this.vodOptClickListener = vodOptClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = getConvertView(convertView, parent, R.layout.search_list_box);
		YouTubeListItem item = mListItems.get(position);

		// 썸네일 셋팅 (glide)
		ImageView thumb = ViewHolder.get(convertView, R.id.mvThumbnail);
		Glide.with(parent.getContext())
				.load(item.getThumbNail())
				.into(thumb);

		// 비디오 제목
		TextView title = ViewHolder.get(convertView, R.id.mvtitle);
		title.setText(item.getTitle());

		// 비디오 재생 시간
		TextView duration = ViewHolder.get(convertView, R.id.mvnum);
		duration.setText(item.getDuration());

		ImageView optButton = ViewHolder.get(convertView, R.id.ivOptBtn);
		// The tag is reset on every bind because convertView may be a recycled row that held
		// another position.
		optButton.setTag(position);
		optButton.setOnClickListener(this);

		return convertView;
	}
}
