/*
 * Immutable record of one video or playlist row. It holds a title, thumbnail, id, item count,
 * duration, channel title, vod id and channel type, all set once by the constructor and read
 * through getters.
 */
package com.callevex.tubeplayer.common.Youtube;

public class YouTubeListItem
{
    private final String mTitle;
    private final String mThumbNail;
    private final String mId;
    private final int mItemCount;
    private final String mDuration;
    private final String mChannelTitle;
    private final String mVodID;
    private final String mChannelType;

    /**
     * The parameters are positional and mostly Strings, so swapping two of them still compiles.
     * YoutubeBaseAdapter.addItem passes them in this same order.
     */
    public YouTubeListItem( final String Title, final String thumbNail,
                            final String id,    final int itemCount,
                            final String duration, final String channelTitle,
                            final String vodID, final String channelType )
    {
        mTitle = Title;
        mThumbNail = thumbNail;
        mId = id;
        // This is the only numeric field; the rest, duration included, are kept as text.
        mItemCount = itemCount;
        mDuration = duration;
        mChannelTitle = channelTitle;
        mVodID = vodID;
        mChannelType = channelType;
    }

    public String getVodID() { return mVodID; }

    public String getTitle() {
        return mTitle;
    }

    public String getThumbNail() {
        return mThumbNail;
    }

    public String getId() {
        return mId;
    }

    public String getDuration() {
        return mDuration;
    }

    public String getChannelTitle() {
        return mChannelTitle;
    }

    public int getItemCount() { return mItemCount; }

    public String getChannelType() {
        return mChannelType;
    }
}
