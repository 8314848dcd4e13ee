/*
 * Binds each recommended playlist row to the recommend_playlist_box layout. Each row shows the
 * title, the formatted song count and the recommend count with thousands grouping. Unlike the
 * local adapter it sets no option button or click listener.
 */
package com.callevex.tubeplayer.ui.playList;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callevex.tubeplayer.R;
import com.callevex.tubeplayer.common.MyGlobalApp;
import com.callevex.tubeplayer.common.ViewHolder;
import com.callevex.tubeplayer.common.adapter.PlayListAdapter;

import java.text.DecimalFormat;

public class RecommendPlayListAdapter extends PlayListAdapter {
    RecommendPlayListAdapter() { }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PlayListItems curr;
        curr = mListItems.get(position);
        convertView = getConvertView(convertView, parent, R.layout.recommend_playlist_box);

        TextView title = ViewHolder.get(convertView, R.id.recommend_playlist_title);
        TextView songCount = ViewHolder.get(convertView,R.id.recommend_playlist_songcount);
        TextView recommend_count = ViewHolder.get(convertView, R.id.recommend_count);

        title.setText(curr.getPlayTitle());
        songCount.setText(String.format(MyGlobalApp.getInstance().getResString(R.string.playlist_item_count), curr.getPlayListItemCount()));

        // The pattern groups digits in threes with the locale's grouping separator, so 1234567
        // shows as 1,234,567.
        DecimalFormat df = new DecimalFormat("###,###");
        recommend_count.setText(df.format(curr.getRecommendCount()));

        return convertView;
    }
}
