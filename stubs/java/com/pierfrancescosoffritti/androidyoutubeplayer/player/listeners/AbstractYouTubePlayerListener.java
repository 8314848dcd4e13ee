/* Stand-in for the YouTube player view library's listener base: every event does nothing here. */
package com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.PlayerConstants;

public abstract class AbstractYouTubePlayerListener {
    public void onReady() { }

    public void onStateChange(PlayerConstants.PlayerState state) { }

    public void onVideoDuration(float duration) { }

    public void onCurrentSecond(float second) { }
}
