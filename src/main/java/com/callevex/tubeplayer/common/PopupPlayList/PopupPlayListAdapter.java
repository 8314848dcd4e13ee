/*
 * Backs a list of playlist choices, with each row shown as a radio button labelled with the
 * playlist title. Items build up in one list that this adapter owns, added through addItem or the
 * list from getListItems. getView reads that same list by position and either reuses a recycled
 * row or inflates pop_playlist_box.
 */
package com.callevex.tubeplayer.common.PopupPlayList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.callevex.tubeplayer.R;
import com.callevex.tubeplayer.common.ViewHolder;

import java.util.ArrayList;

public class PopupPlayListAdapter extends BaseAdapter {
    private final ArrayList<PopupPlayListItem> mListItems = new ArrayList<>();

    /**
     * Returns the live backing list, not a copy, so edits through it change what the adapter
     * reports. As with any BaseAdapter, a shown list refreshes only after notifyDataSetChanged.
     */
    public ArrayList<PopupPlayListItem> getListItems() {
        return mListItems;
    }

    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public PopupPlayListItem getItem( int position ) {
        return mListItems.get(position);
    }

    @Override
    public long getItemId( int position ) {
        // The id is the position itself, so an item's id shifts when an item before it is removed.
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        final Context context = parent.getContext();

        if( convertView == null )
        {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            // If no inflater service is available, the row stays null and the method returns null.
            if( inflater != null ) convertView = inflater.inflate( R.layout.pop_playlist_box, parent, false );
        }

        final PopupPlayListItem listData = mListItems.get( position );

        RadioButton radioButtonPlayList = null;

        if( convertView != null ) {
            radioButtonPlayList = ViewHolder.get( convertView, R.id.playlist_radio );
        }

        if( radioButtonPlayList != null ) {
            radioButtonPlayList.setText( listData.getTitle() );
        }

        return convertView;
    }

    public void addItem(final String Title, final String PlayListIdx) {
        final PopupPlayListItem item = new PopupPlayListItem(Title, PlayListIdx);
        mListItems.add(item);
    }
}
