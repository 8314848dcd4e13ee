/*
 * Bound Android service that owns the Player and the NotificationPlayer and forwards playback,
 * view-mode and state calls to them, answering false, null or an empty string while no player
 * exists. Binding registers the shared status receiver for screen on/off and download-complete
 * broadcasts and starts a thread that checks the overlay permission about once a second, removing
 * player and notification when it is missing. stopService unregisters the receiver, removes player
 * and notification and stops the service; onDestroy does the same and ends the checking thread. It
 * also swaps and restores the brightness of the activity window given through setContext.
 */
package com.callevex.tubeplayer.service;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.callevex.tubeplayer.broadcastreceiver.AppStatusBroadcastReceiver;
import com.callevex.tubeplayer.common.Youtube.YouTubeListItem;

import java.util.ArrayList;

public class PlayerService extends Service {

    /**
     * PlayerService Binder정의 및 Service Binder
     */
    public class PlayerServiceBinder extends Binder {
        public PlayerService getService() {
            return PlayerService.this;
        }
    }
    /**
     * Service binder 설정
     */
    private final IBinder mBinder = new PlayerServiceBinder();

    /**
     * Service Notification
     * 각 Noti Class 관리
     */
    private NotificationPlayer mNotificationPlayer;

    /**
     * Player Class 정의 및 Get Player
     */
    private Player mPlayer;
    /**
     * App Show 상태변경값 Receiver
     */
    private static IntentFilter brFilter;
    /**
     * Static, so the filter and receiver are shared by every instance of this service in the
     * process and outlive a single bind.
     */
    private static AppStatusBroadcastReceiver mReceiver;

    /**
     * Set by setContext and cast to Activity by the brightness methods, so it has to be an
     * Activity.
     */
    Context mContext;

    /**
     * System 밝기 설정
     */
    private float mBrightness = -1;

    /**
     * APP Setting, Foreground Thread Check
     */
    private volatile boolean isRunnable = false;

    private Thread appSettingStatus;

    @Override
    public void onCreate() {
        super.onCreate();

        // Notification 객체 생성
        mNotificationPlayer = new NotificationPlayer(this);
        // Media Player
        mPlayer = new Player(this);
    }

    @Override
    public IBinder onBind(Intent intent) {

        // 기기 sleep 상태 변화 받을 receiver 등록
        brFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        brFilter.addAction(Intent.ACTION_SCREEN_OFF);
        brFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

        mReceiver = AppStatusBroadcastReceiver.getInstance();
        mReceiver.register(this, brFilter);

        // Player RUN
        startAppSettingStatus();
        // Every bind gets the same binder, through which clients reach this service via
        // getService.
        return mBinder;
    }

    private void startAppSettingStatus() {
        // isRunnable is volatile so the polling thread sees onDestroy's reset; this check keeps a
        // second call from starting another thread while one is running.
        if (!isRunnable) {
            isRunnable = true;
            // App Display Over Other apps
            appSettingStatus = new Thread(new AppSettingStatus());
            appSettingStatus.start();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Currents State Method
     */
    public boolean isPlayerMaximize() {
        return mPlayer != null && mPlayer.isPlayerMaximize();
    }

    public boolean isPlayerTopView() {
        return mPlayer != null && mPlayer.isPlayerTopView();
    }

    public boolean isPlayerMini() {
        return mPlayer != null && mPlayer.isPlayerMini();
    }

    public boolean isVodOptClick() {
        return mPlayer != null && mPlayer.isVodOptClick();
    }

    public void setIsVodOptClick(boolean isVodOptClick) {
        if (mPlayer != null)
            mPlayer.setIsVodOptClick(isVodOptClick);
    }

    public void updateNotificationPlayer() {
        if (mNotificationPlayer != null)
            mNotificationPlayer.updateNotificationPlayer();

        // Restores the receiver after stopService has unregistered it, and the watcher after
        // onDestroy has ended it.
        if (mReceiver != null && !mReceiver.isRegistered)
            mReceiver.register(this, brFilter);
        startAppSettingStatus();
    }

    private void removeNotificationPlayer() {
        if (mNotificationPlayer != null)
            mNotificationPlayer.removeNotificationPlayer();
    }

    private void removePlayer() {
        if (mPlayer != null)
            mPlayer.removePlayer();
    }

    public YouTubeListItem getCurrentListItems() {
        if (mPlayer != null) return mPlayer.getCurrentListItems();
        return null;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setPlayList(String currPlaylistPk, ArrayList<YouTubeListItem> playListItem, String startVodId, boolean setPlay, String playListTitle) {
        if (mPlayer != null)
            mPlayer.setPlayList(currPlaylistPk, playListItem, startVodId, setPlay, playListTitle);
    }

    public void play() {
        if (mPlayer != null)
            mPlayer.play();
    }

    public void pause() {
        if (mPlayer != null)
            mPlayer.pause();
    }

    public void forward() {
        if (mPlayer != null)
            mPlayer.forward();
    }

    public void rewind() {
        if (mPlayer != null)
            mPlayer.rewind();
    }

    public void PlayerTopView() {
        if (mPlayer != null)
            mPlayer.PlayerTopView();
    }

    public void PlayerMaximize() {
        if (mPlayer != null) mPlayer.PlayerMaximize();
    }

    public void PlayerMinimization() {
        if (mPlayer != null) mPlayer.PlayerMinimization();
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying;
    }

    public boolean isPause() {
        return mPlayer != null && mPlayer.isPause;
    }

    public boolean isShowPlayer() {
        return mPlayer != null && mPlayer.isShowPlayer();
    }

    public boolean isBisLock() {
        return mPlayer != null && mPlayer.isBisLock();
    }

    public ArrayList<YouTubeListItem> getPlayListItem() {
        if (mPlayer != null) return mPlayer.getPlayListItem();
        return null;
    }

    public String getCurrPlaylistPk() {
        if (mPlayer != null) return mPlayer.getCurrPlaylistPk();
        return "";
    }

    /**
     * System 밝기 set / Player 끌 때 밝기 Restore
     */
    public void setBrightness(float brightness) {
        if (mContext != null) {
            Window window = ((Activity) mContext).getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Each call saves the window's current value before applying the new one, so
            // RestoreBrightness puts back the value from before the latest call; per
            // WindowManager.LayoutParams, a negative value follows the system setting and 0 to 1
            // overrides it.
            mBrightness = params.screenBrightness;
            params.screenBrightness = brightness;
            window.setAttributes(params);
        }
    }

    public void RestoreBrightness() {
        // Before any setBrightness call the saved value is -1, so restoring hands the window back
        // to system brightness; a saved 0 is never restored.
        if (mContext != null && mBrightness != 0) {
            Window window = ((Activity) mContext).getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.screenBrightness = mBrightness;
            window.setAttributes(params);
        }
    }

    public void stopService() {
        // Unregisters only when registered, so the second run of this method from onDestroy does
        // not unregister twice.
        if (mReceiver != null && mReceiver.isRegistered)
            mReceiver.unregister(this);
        removePlayer();
        removeNotificationPlayer();
        stopSelf();
    }

    @Override
    public void onDestroy() {
        stopService();
        // Clearing the flag ends the polling loop after its current one-second sleep at most.
        isRunnable = false;
        appSettingStatus = null;
        super.onDestroy();
    }

    /**
     * Removes the player and its notification once the overlay permission is missing
     */
    private class AppSettingStatus implements Runnable {
        /**
         * Built together with the runnable on the thread that calls startAppSettingStatus, so the
         * posted removals run on that thread's looper rather than on the polling thread.
         */
        private final Handler handler = new Handler();

        @Override
        public void run() {
            while (isRunnable) {
                // The overlay permission check exists only from Android M, so on older versions
                // the loop only sleeps; while the permission stays missing, the removal is posted
                // again every second.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(getApplicationContext())) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                removePlayer();
                                removeNotificationPlayer();
                            }
                        });
                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
            }
        }
    }
}
