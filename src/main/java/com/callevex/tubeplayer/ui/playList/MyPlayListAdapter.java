/*
 * Binds each saved playlist row to the myplaylist_list_box layout, showing its title and a
 * formatted song count. Taps on a row's option button go to the listener given at construction.
 * The button's tag holds the row position, so one shared click handler can tell the rows apart.
 */
package com.callevex.tubeplayer.ui.playList;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callevex.tubeplayer.R;
import com.callevex.tubeplayer.common.MyGlobalApp;
import com.callevex.tubeplayer.common.ViewHolder;
import com.callevex.tubeplayer.common.adapter.PlayListAdapter;

class MyPlayListAdapter extends PlayListAdapter {

    /**
     * The listener may be null; onClick then ignores option-button taps.
     */
    MyPlayListAdapter(ListBtnClickListener listener){
        listBtnClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listBtnClickListener != null) listBtnClickListener.onListBtnClick((int) v.getTag(),v);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PlayListItems curr;
        curr = mListItems.get(position);
        convertView = getConvertView(convertView, parent, R.layout.myplaylist_list_box);

        TextView title = ViewHolder.get(convertView, R.id.playlist_title);
        TextView songCount = ViewHolder.get(convertView,R.id.playlist_songcount);
        ImageView listBtn = ViewHolder.get(convertView, R.id.ivPlayListOpt);

        title.setText(curr.getPlayTitle());
        songCount.setText(String.format(MyGlobalApp.getInstance().getResString(R.string.playlist_item_count), curr.getPlayListItemCount()));
        // The tag is set on every bind because a recycled view still carries the position of the
        // row it showed before.
        listBtn.setTag(position);
        listBtn.setOnClickListener(this);
        return convertView;
    }
}
