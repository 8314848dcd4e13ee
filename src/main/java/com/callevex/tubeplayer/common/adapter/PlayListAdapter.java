/*
 * Base adapter for PlayListItems rows, with the same shape as YoutubeBaseAdapter. It has a live
 * list filled by addItem, lookups by position, a getView that returns null and a reuse-or-inflate
 * helper. A click handler maps a clicked view's Integer tag to a row position for
 * ListBtnClickListener.
 */
package com.callevex.tubeplayer.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.callevex.tubeplayer.ui.playList.PlayListItems;

import java.util.ArrayList;

public class PlayListAdapter extends BaseAdapter implements View.OnClickListener {
    protected final ArrayList<PlayListItems> mListItems = new ArrayList<>();
    protected ListBtnClickListener listBtnClickListener;

    public ArrayList<PlayListItems> getListItems() {
        return mListItems;
    }

    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public PlayListItems getItem( int position ) {
        return mListItems.get(position);
    }

    @Override
    public long getItemId( int position ) {
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        return null;
    }

    /**
     * Returns the recycled view unchanged when given one. Otherwise it inflates the given layout
     * without attaching it to parent, and returns null if no inflater service is found.
     */
    protected View getConvertView( View convertView, ViewGroup parent, int ViewResourceId ) {
        final Context context = parent.getContext();

        if( convertView == null ) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            if( inflater != null ) convertView = inflater.inflate( ViewResourceId, parent, false );
        }
        return convertView;
    }

    @Override
    public void onClick( final View v )
    {
        if( listBtnClickListener != null ) {
            // The tag must be an Integer position set on the view: a null tag fails on unboxing
            // and another type fails the cast. With no listener set, clicks do nothing.
            listBtnClickListener.onListBtnClick((Integer) v.getTag(), v);
        }
    }

    /**
     * ItemCount arrives as a String while RecommendCount is an int; both go to the PlayListItems
     * constructor in this order.
     */
    public void addItem( final String Title, final String ItemCount, final String ListIdx, final int RecommendCount ) {
        final PlayListItems item = new PlayListItems( Title, ItemCount, ListIdx, RecommendCount );
        mListItems.add( item );
    }

    public interface ListBtnClickListener {
        void onListBtnClick( int position, final View v );
    }
}
