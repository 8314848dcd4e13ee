/*
 * RecyclerView adapter for the horizontal row of recently watched videos. It keeps its own item
 * list, which MainActivity clears and appends to through getListItems and addItem before calling
 * notifyDataSetChanged. Each cell shows a thumbnail, title and duration, and a tap sends the
 * cell's position to the listener.
 */
package com.callevex.tubeplayer.ui.main;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.callevex.tubeplayer.R;
import com.callevex.tubeplayer.common.Youtube.YouTubeListItem;

import java.util.ArrayList;

public class RecentPlayVodAdapter  extends RecyclerView.Adapter<RecentPlayVodAdapter.ViewHolder> {
    /**
     * The adapter owns this list. Changes made through getListItems or addItem appear only after
     * the caller notifies the adapter.
     */
    private final ArrayList<YouTubeListItem> mListItems = new ArrayList<>();
    private final LayoutInflater mInflater;
    private final Context mContext;
    private ItemClickListener mClickListener;

    RecentPlayVodAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    // inflates the cell layout from xml when needed
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        // Inflated without attaching, because RecyclerView adds the cell itself.
        view = mInflater.inflate(R.layout.main_recent_vod_box, parent, false);

        return new ViewHolder(view);
    }

    // binds the mListItems to the views in each cell
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Glide loads the thumbnail in the background into this holder's image view.
        Glide.with(mContext).load(mListItems.get(position).getThumbNail()).into(holder.mIvRecentVodThumb);

        holder.mTvRecentVodTitle.setText(mListItems.get(position).getTitle());
        holder.mTvRecentVodDur.setText(mListItems.get(position).getDuration());
        //recent_vod_box item clicker
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null){
                    // Sends the position this cell had when it was bound.
                    mClickListener.onItemClick(position);
                }
            }
        });
    }

    // total number of cells
    @Override
    public int getItemCount() {
        return mListItems.size();
    }

    /**
     *
     * ViewHolder
     *
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The holder looks up the child views once, so binding does not search the layout again
         * each time.
         */
        final View mView;
        final ImageView mIvRecentVodThumb;
        final TextView  mTvRecentVodTitle;
        final TextView  mTvRecentVodDur;
        ViewHolder(View view) {
            super(view);
            mView = view;
            mIvRecentVodThumb  = view.findViewById(R.id.ivRecentVodThumb);
            mTvRecentVodTitle  = view.findViewById(R.id.tvRecentVodTitle);
            mTvRecentVodDur    = view.findViewById(R.id.tvRecentVodDur);
        }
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

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener{
        void onItemClick(int position);
    }

    public void addItem(String title, String thumbNail, String id, int itemCount, String duration, String channelTitle, String vodID, String channelType) {
        YouTubeListItem item = new YouTubeListItem(title, thumbNail, id, itemCount, duration, channelTitle, vodID, channelType);
        // Appends without notifying, so the caller must call notifyDataSetChanged afterwards.
        mListItems.add(item);
    }

}
