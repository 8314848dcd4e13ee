/*
 * Base adapter that holds YouTubeListItem rows and routes clicks on row controls to a
 * VodOptClickListener. Rows are added through addItem or through the live list from getListItems,
 * and getItem and getCount read that list by position. Its own getView builds no row and returns
 * null. getConvertView supplies the reuse-or-inflate step for any layout id, and onClick turns a
 * clicked view's tag back into a row position.
 */
package com.callevex.tubeplayer.common.Youtube;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class YoutubeBaseAdapter extends BaseAdapter implements View.OnClickListener {
    protected final ArrayList<YouTubeListItem> mListItems = new ArrayList<>();
    protected VodOptClickListener vodOptClickListener;

    public ArrayList<YouTubeListItem> getListItems()
    {
        return mListItems;
    }

    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public YouTubeListItem getItem( int position ) {
        return mListItems.get(position);
    }

    @Override
    public long getItemId( int position ) {
        return position;
    }

    @SuppressLint({ "ClickableViewAccessibility", "CheckResult" })
    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        return null;
    }

    /**
     * Returns the recycled view untouched when one is given. Otherwise it inflates the given
     * layout against parent without attaching it, and returns null if no inflater service is
     * found.
     */
    protected View getConvertView( View convertView, ViewGroup parent, int ViewResourceId ) {
        final Context context = parent.getContext();

        if( convertView == null ) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            if( inflater != null ) convertView = inflater.inflate( ViewResourceId, parent, false );
        }
        return convertView;
    }

    public void addItem(final String Title, final String ThumbNail,
                        final String Id, final int ItemCount,
                        final String Duration, final String ChannelTitle,
                        final String VodID, final String ChannelType )
    {
        final YouTubeListItem item = new YouTubeListItem(Title, ThumbNail, Id, ItemCount, Duration, ChannelTitle, VodID, ChannelType);
        mListItems.add(item);
    }

    @Override
    public void onClick( final View v )
    {
        if( vodOptClickListener != null )
        {
            // The clicked view's tag must hold an Integer position. A null tag fails on unboxing,
            // and any other type fails the cast.
            vodOptClickListener.onVodOptClick( (Integer)v.getTag() , v );
        }
    }

    public interface VodOptClickListener
    {
        void onVodOptClick( int position, final View v );
    }
}
