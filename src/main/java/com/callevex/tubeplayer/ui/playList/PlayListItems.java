/*
 * Immutable value for one playlist row, shared by the local and recommended lists. The item count
 * and key stay as the strings read from the database or the JSON reply. For local playlists the
 * recommend count is 0.
 */
package com.callevex.tubeplayer.ui.playList;

public class PlayListItems {

    private final String mPlayTitle;
    private final String mPlayListItemCount;
    private final String mPlayListIdx;
    private final int mRecommendCount;

    public PlayListItems(String title, String ItemCount, String listidx, int recommend_count) {
        mPlayTitle = title;
        mPlayListItemCount = ItemCount;
        mPlayListIdx = listidx;
        mRecommendCount = recommend_count;
    }

    public String getPlayTitle() {
        return mPlayTitle;
    }
    public String getPlayListItemCount() {
        return mPlayListItemCount;
    }
    public String getPlayListIdx() {
        return mPlayListIdx;
    }
    public int getRecommendCount() { return mRecommendCount; }
}
