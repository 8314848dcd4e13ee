/*
 * Stand-in for the YouTube player view library's YouTubePlayer. It plays nothing from the
 * network: every video lasts VIDEO_SECONDS; loadVideo reports BUFFERING, then PLAYING, the
 * duration and each passing second on the main looper, and ENDED at the end.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import android.os.Handler;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayer {
    public static final int VIDEO_SECONDS = 30;

    private final Handler handler;
    private final List<AbstractYouTubePlayerListener> listeners = new ArrayList<>();
    private final Runnable tick = this::tick;
    private String videoId;
    private float second;
    private boolean playing;
    private boolean stopped;

    YouTubePlayer(Handler handler) {
        this.handler = handler;
    }

    public void addListener(AbstractYouTubePlayerListener listener) {
        listeners.add(listener);
    }

    void ready() {
        for (AbstractYouTubePlayerListener l : new ArrayList<>(listeners)) l.onReady();
    }

    public void loadVideo(String videoId, float startSeconds) {
        this.videoId = videoId;
        second = startSeconds;
        state(PlayerConstants.PlayerState.BUFFERING);
        for (AbstractYouTubePlayerListener l : new ArrayList<>(listeners)) l.onVideoDuration(VIDEO_SECONDS);
        play();
    }

    public void play() {
        if (videoId == null || stopped) return;
        if (second >= VIDEO_SECONDS) second = 0; // an ended video starts again
        playing = true;
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
        state(PlayerConstants.PlayerState.PLAYING);
    }

    public void pause() {
        if (videoId == null) return;
        playing = false;
        handler.removeCallbacks(tick);
        state(PlayerConstants.PlayerState.PAUSED);
    }

    public void seekTo(float seconds) {
        second = Math.max(0, Math.min(seconds, VIDEO_SECONDS));
        for (AbstractYouTubePlayerListener l : new ArrayList<>(listeners)) l.onCurrentSecond(second);
    }

    /**
     * The volume is ignored here, unlike the library's player, which sets the playback volume.
     */
    public void setVolume(int volume) {
    }

    void stop() {
        stopped = true;
        playing = false;
        handler.removeCallbacks(tick);
    }

    private void tick() {
        if (!playing) return;
        second++;
        for (AbstractYouTubePlayerListener l : new ArrayList<>(listeners)) l.onCurrentSecond(second);
        if (second >= VIDEO_SECONDS) {
            playing = false;
            state(PlayerConstants.PlayerState.ENDED);
        } else {
            handler.postDelayed(tick, 1000);
        }
    }

    private void state(PlayerConstants.PlayerState state) {
        for (AbstractYouTubePlayerListener l : new ArrayList<>(listeners)) l.onStateChange(state);
    }
}
