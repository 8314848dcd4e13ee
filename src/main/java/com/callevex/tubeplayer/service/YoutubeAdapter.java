/*
 * Fills each row of the player's playlist with the item's title, an equalizer image and an option
 * button, highlighting the row at mSelectedPosition and showing its equalizer only while the
 * Player is playing.
 */
package com.callevex.tubeplayer.service;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.callevex.tubeplayer.R;
import com.callevex.tubeplayer.common.MyGlobalApp;
import com.callevex.tubeplayer.common.ViewHolder;
import com.callevex.tubeplayer.common.Youtube.YouTubeListItem;
import com.callevex.tubeplayer.common.Youtube.YoutubeBaseAdapter;

public class YoutubeAdapter extends YoutubeBaseAdapter {

    /**
     * Row index that getView highlights.
     */
    int mSelectedPosition;

    YoutubeAdapter(VodOptClickListener vodOptClickListener) {
        this.vodOptClickListener = vodOptClickListener;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        convertView = getConvertView(convertView, viewGroup, R.layout.youtube_player_vod_box);

        YouTubeListItem item = mListItems.get(i);

        TextView tvVodTitle = ViewHolder.get(convertView, R.id.tvVodTitle);
        ImageView equalizer = ViewHolder.get(convertView, R.id.ivEqualizer);

        Glide.with(viewGroup.getContext())
                .load(R.raw.equalizer)
                .into(equalizer);
        tvVodTitle.setText(item.getTitle());
        // The app typeface is applied only when isUserFont returns false.
        if (!MyGlobalApp.isUserFont()) {
            tvVodTitle.setTypeface(MyGlobalApp.mTypeFace);
        }

        // A recycled row is reset first.
        equalizer.setVisibility(View.GONE);
        tvVodTitle.setTextColor(viewGroup.getResources().getColor(R.color.playerVodTitleDefaultColor));
        tvVodTitle.setSelected(false);

        // Example: with mSelectedPosition 2, only row 2 gets the highlight colour and selected
        // state; every other row keeps the defaults set just above.
        if (mSelectedPosition == i) {

            if (Player.getInstance().isPlaying) equalizer.setVisibility(View.VISIBLE);

            tvVodTitle.setTextColor(viewGroup.getResources().getColor(R.color.playerVodTitleColor));
            tvVodTitle.setSelected(true);
        }

        ImageView ibSubVodOpt = ViewHolder.get(convertView, R.id.ivPlayerOptBtn);
        // The row position is stored on the button as its tag, and the adapter itself is the click
        // listener for every row's button.
        ibSubVodOpt.setTag(i);
        ibSubVodOpt.setOnClickListener(this);

        return convertView;
    }
}
