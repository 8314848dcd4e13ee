/*
 * Binds one video row: it shows the thumbnail, the title and the duration text. It also wires an
 * option icon whose clicks go to the VodOptClickListener passed in the constructor.
 */
package com.callevex.tubeplayer.ui.channel_playlist_vod;

import android.annotation.SuppressLint;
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
	 * The listener is stored in the inherited vodOptClickListener field, and VodList passes itself
	 * here.
	 */
	YoutubeAdapter(VodOptClickListener opt) {
		vodOptClickListener = opt;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = getConvertView(convertView, parent, R.layout.channel_play_list_vod_box);
		final YouTubeListItem mData = mListItems.get(position);
		ImageView mThumbNail = ViewHolder.get(v, R.id.mvThumbnail);
		Glide.with(parent.getContext()).load(mData.getThumbNail()).into(mThumbNail);
		TextView mTitle = ViewHolder.get(v, R.id.mvtitle);
		mTitle.setText(mData.getTitle());
		TextView mNum = ViewHolder.get(v, R.id.mvnum);
		// The duration is set as the text returned by getDuration.
		mNum.setText(mData.getDuration());
		ImageView mOpt = ViewHolder.get(v, R.id.ivVodOpt);
		// The row position is stored as the icon's tag on every bind, because recycled views move
		// between positions.
		mOpt.setTag(position);
		// The adapter itself is registered as the click listener for the option icon.
		mOpt.setOnClickListener(this);
		return v;
	}
}
