/*
 * Immutable pairing of a playlist's display title with its index string, both kept exactly as
 * passed.
 */
package com.callevex.tubeplayer.common.PopupPlayList;

public class PopupPlayListItem {
    private final String mTitle;
    private final String mPlayListIdx;

    public PopupPlayListItem(final String Title, final String PlayListIdx ) {
        mTitle = Title;
        mPlayListIdx = PlayListIdx;
    }

    public String getTitle() {
        return mTitle;
    }
    public String getPlayListIdx() { return mPlayListIdx; }
}
