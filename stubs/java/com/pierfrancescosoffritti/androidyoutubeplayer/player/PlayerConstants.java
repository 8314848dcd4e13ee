/* Stand-in for the YouTube player view library's PlayerConstants: the player states. */
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

public final class PlayerConstants {
    public enum PlayerState { UNKNOWN, UNSTARTED, ENDED, PLAYING, PAUSED, BUFFERING, VIDEO_CUED }
}
