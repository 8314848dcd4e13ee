/*
 * Binds one channel-grid cell: it shows the item's title and loads its thumbnail URL with Glide,
 * center-cropped into the cell's image view.
 */
package com.callevex.tubeplayer.ui.channel;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.callevex.tubeplayer.R;
import com.callevex.tubeplayer.common.ViewHolder;
import com.callevex.tubeplayer.common.Youtube.YouTubeListItem;
import com.callevex.tubeplayer.common.Youtube.YoutubeBaseAdapter;

public class YoutubeAdapter extends YoutubeBaseAdapter {
	YoutubeAdapter() {}

	/**
	 * CheckResult is suppressed because the value returned by options.centerCrop() is not used.
	 */
	@SuppressLint("CheckResult")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled through getConvertView, so every view below is set again on each bind.
		View v = getConvertView(convertView, parent, R.layout.channel_list_box);

		final YouTubeListItem mData = mListItems.get(position);

		// ViewHolder.get looks up each child view of the recycled row by its id.
		ImageView mThumbNail = ViewHolder.get(v, R.id.chThumbnail);
		TextView mTitle = ViewHolder.get(v, R.id.chThumbnail_tit);

		mTitle.setText(mData.getTitle());

		RequestOptions options = new RequestOptions();
		options.centerCrop();
		// The thumbnail string is parsed into a Uri before Glide loads it, and the crop options
		// are applied on every bind.
		Glide.with(parent.getContext()).load(Uri.parse(mData.getThumbNail())).apply(options).into(mThumbNail);

		return v;
	}
}
