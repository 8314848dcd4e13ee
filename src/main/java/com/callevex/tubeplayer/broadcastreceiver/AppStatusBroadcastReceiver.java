/*
 * A single shared broadcast receiver that turns screen on/off broadcasts and the four player
 * command actions into calls on the player service interface held by the application object.
 * Screen off pauses a shown player that is playing, and screen on resumes a shown player that is
 * paused. CLOSE stops the service, TOGGLE_PLAY flips between play and pause, and REWIND and
 * FORWARD move the playback position. The instance is created lazily through a holder class, and
 * register and unregister keep the public flag in step with the framework registration.
 */
package com.callevex.tubeplayer.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.callevex.tubeplayer.common.Config.CommandActions;
import com.callevex.tubeplayer.common.MyGlobalApp;

import java.util.Objects;

public class AppStatusBroadcastReceiver extends BroadcastReceiver {

    /**
     * Set by register and cleared by unregisterInternal; nothing in this class reads it.
     */
    public boolean isRegistered;

    public static AppStatusBroadcastReceiver getInstance() {
        return BRHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so every caller
     * gets the same receiver without explicit locking.
     */
    private static class BRHolder {
        private static final AppStatusBroadcastReceiver INSTANCE
                = new AppStatusBroadcastReceiver();
    }

    public void register(Context context, IntentFilter filter) {
        try {
            // The flag is set in the finally block, so it becomes true even when registerReceiver
            // throws.
            context.registerReceiver(this, filter);
        } finally {
            isRegistered = true;
        }
    }

    public void unregister(final Context context) {
        unregisterInternal(context);
    }

    private void unregisterInternal(final Context context) {
        // If the framework rejects the unregister call by throwing, the next line is skipped and
        // the flag stays true.
        context.unregisterReceiver(this);
        isRegistered = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This guard means the requireNonNull in the switch below can never throw.
        if (intent == null
                || intent.getAction() == null) {
            return;
        }

        switch (Objects.requireNonNull(intent.getAction())) {

            case Intent.ACTION_SCREEN_ON:
                // player 가 show 상태일 때 체크
                if (MyGlobalApp.getInstance().getServiceInterface().isShowPlayer()
                        && MyGlobalApp.getInstance().getServiceInterface().isPause()) {
                    MyGlobalApp.getInstance().getServiceInterface().play();
                }
                break;

            case Intent.ACTION_SCREEN_OFF: // 화면 off
                // player 가 show 상태일 때 체크
                if (MyGlobalApp.getInstance().getServiceInterface().isShowPlayer()
                        && MyGlobalApp.getInstance().getServiceInterface().isPlaying()) {
                    MyGlobalApp.getInstance().getServiceInterface().pause();
                }
                break;

            case CommandActions.CLOSE: // floating view 닫기
                MyGlobalApp.getInstance().getServiceInterface().stopService();
                break;

            case CommandActions.TOGGLE_PLAY: // 재생, 일시정지
                // The choice depends on the current playing state, so a single broadcast action
                // serves as both the play and the pause button.
                if (MyGlobalApp.getInstance().getServiceInterface().isPlaying()) {
                    MyGlobalApp.getInstance().getServiceInterface().pause();
                } else {
                    MyGlobalApp.getInstance().getServiceInterface().play();
                }
                break;

            case CommandActions.REWIND: // 재생구간 후방
                MyGlobalApp.getInstance().getServiceInterface().rewind();
                break;

            case CommandActions.FORWARD: // 재생구간 전방
                MyGlobalApp.getInstance().getServiceInterface().forward();
                break;
        }
    }
}
