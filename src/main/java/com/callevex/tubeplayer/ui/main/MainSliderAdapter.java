/*
 * Supplies the slider pages: each page inflates a thumbnail and a title for one stored video item,
 * and a tap on the thumbnail is sent to the listener with that page's position. MainActivity fills
 * the list through getListItems and addItem and then calls notifyDataSetChanged. The page count is
 * always the list size.
 */
package com.callevex.tubeplayer.ui.main;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.callevex.tubeplayer.R;
import com.callevex.tubeplayer.common.Youtube.YouTubeListItem;

import java.util.ArrayList;

/**
 * ViewPager slider adapter
 */
class MainSliderAdapter extends PagerAdapter {

    /**
     * The adapter owns this list. getListItems returns the same instance, so callers can clear it
     * directly, and they must call notifyDataSetChanged after changing it.
     */
    private final ArrayList<YouTubeListItem> mListItems = new ArrayList<>();
    private final Context context;
    private ItemClickListener mClickListener;

    MainSliderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so a simple identity check
        // matches a view to its page.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view = new View(context);
        LayoutInflater inflater;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(inflater != null) {
            // Inflated without attaching, because the view is added to the container explicitly
            // below.
            view = inflater.inflate(R.layout.main_mv_slider, container, false);
        }
        if(view != null) {
            ImageView mslideThumb = view.findViewById(R.id.mainslideThumb);
            // Glide loads the thumbnail URL in the background and puts it into the image view once
            // it is ready.
            Glide.with(context).load(mListItems.get(position).getThumbNail()).into(mslideThumb);
            TextView mslideTitle = view.findViewById(R.id.mainslideTit);
            mslideTitle.setText(mListItems.get(position).getTitle());

            mslideThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mClickListener != null){
                        // Uses the position captured when the page was created. The listener is
                        // checked when the tap happens, so it can be set after pages exist.
                        mClickListener.onViewPagerClick(position);
                    }
                }
            });
        }
        // Adding here and removing in destroyItem keep the container's children in step with the
        // pages the pager holds.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        container.invalidate();
    }

    public void addItem(String title, String thumbNail, String id, int itemCount, String duration, String channelTitle, String vodID, String channelType) {
        YouTubeListItem item = new YouTubeListItem(title, thumbNail, id, itemCount, duration, channelTitle, vodID, channelType);
        mListItems.add(item);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener{
        void onViewPagerClick(int position);
    }

    // convenience method for getting data at click position
    public YouTubeListItem getItem(int id) {
        // Indexes straight into the list. An out-of-range position throws
        // IndexOutOfBoundsException.
        return mListItems.get(id);
    }

    // returns the backing item list
    public ArrayList<YouTubeListItem> getListItems() {
        return mListItems;
    }
}
