/*
 * Binds one playlist-grid cell: it shows the thumbnail, the title and the playlist's item count in
 * bold.
 */
package com.callevex.tubeplayer.ui.channel_playlist;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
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
	YoutubeAdapter() {}

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = getConvertView(convertView, parent, R.layout.channel_playlist_box);
		final YouTubeListItem mData = mListItems.get(position);
		ImageView mThumbNail = ViewHolder.get(v, R.id.chplayThumbnail);
		Glide.with(parent.getContext()).load(mData.getThumbNail()).into(mThumbNail);
		TextView mTitle = ViewHolder.get(v, R.id.chplay_tit);
		mTitle.setText(mData.getTitle());
		TextView cntView = ViewHolder.get(v, R.id.chplay_num);
		// The count is converted to a String first, because TextView.setText(int) would treat the
		// number as a resource id.
		cntView.setText(Integer.toString(mData.getItemCount()));
		// The bold style is reapplied on top of the view's current typeface on every bind.
		cntView.setTypeface(cntView.getTypeface(), Typeface.BOLD);
		return v;
	}
}
