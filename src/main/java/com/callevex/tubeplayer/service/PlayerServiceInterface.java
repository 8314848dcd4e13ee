/*
 * Client-side handle an activity uses to bind to PlayerService and call it. BindService starts a
 * binding that the ServiceConnection completes by storing the service, and every other method
 * forwards to that service. Before the connection arrives, or after unBindService, they do nothing
 * and return false, null or an empty string.
 */
package com.callevex.tubeplayer.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.callevex.tubeplayer.common.Youtube.YouTubeListItem;

import java.util.ArrayList;

public class PlayerServiceInterface {

    /**
     * Player Service Bridge 정의
     */
    private PlayerService mService;

    /**
     * Service 가 현재 Binding 되어 있는가 유무
     * 처음 서비스를 실행 하기 위해서는 현재 서비스가 Bind 되어 있지 않은
     * false 상태가 되어야 한다.
     */
    private boolean isBindService = false;

    /**
     * Player Service Binding
     * 실제 Serviice와 액티비티가 Bind 될 때 호출 되는 Callback
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            isBindService = true;
            // The binder is the service's own PlayerServiceBinder, so the cast yields the running
            // PlayerService in this process.
            mService = ((PlayerService.PlayerServiceBinder) iBinder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Called when the connection is lost, not on unbind; dropping the service turns the
            // forwarding methods into no-ops.
            isBindService = false;
            mService = null;
            mServiceConnection = null;
        }
    };

    /**
     * BindService
     */
    public void BindService(Context context) {
        // isBindService turns true only in onServiceConnected, so this guard skips calls after the
        // connection arrives, not calls made while it is pending.
        if (!isBindService) {
            Intent serviceIntent = new Intent(context, PlayerService.class).setPackage(context.getPackageName());
            // BIND_AUTO_CREATE creates the service if it is not running, and setPackage limits the
            // intent to this app.
            context.bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * unBindService
     */
    public void unBindService(Context context) {
        // The flag and the service are cleared before unbinding, so later calls are ignored and a
        // later BindService call binds again.
        isBindService = false;
        mService = null;
        context.unbindService(mServiceConnection);
    }

    public void setPlaylist(String currPlaylistPk, ArrayList<YouTubeListItem> playListItem, String startVodId, boolean setPlay, String playListTitle) {
        if (mService != null)
            mService.setPlayList(currPlaylistPk, playListItem, startVodId, setPlay, playListTitle);
    }

    public void setContext(Context mContext) {
        if (mService != null) mService.setContext(mContext);
    }

    public void updateNotificationPlayer() {
        if (mService != null) mService.updateNotificationPlayer();
    }

    public void PlayerTopView() {
        if (mService != null) mService.PlayerTopView();
    }

    public void PlayerMaximize() {
        if (mService != null) mService.PlayerMaximize();
    }

    public void PlayerMinimization() {
        if (mService != null) mService.PlayerMinimization();
    }

    public void play() {
        if (mService != null)
            mService.play();
    }

    public void pause() {
        if (mService != null)
            mService.pause();
    }

    public void forward() {
        if (mService != null)
            mService.forward();
    }

    public void rewind() {
        if (mService != null)
            mService.rewind();
    }
    public boolean isPlayerMaximize() {
        return mService != null && mService.isPlayerMaximize();
    }

    public boolean isPlayerTopView() {
        return mService != null && mService.isPlayerTopView();
    }

    public boolean isPlayerMini() {
        return mService != null && mService.isPlayerMini();
    }

    public boolean isBisLock() {
        return mService != null && mService.isBisLock();
    }
    public boolean isVodOptClick() {
        return mService != null && mService.isVodOptClick();
    }

    public boolean isShowPlayer() {
        return mService != null && mService.isShowPlayer();
    }

    /**
     * isPlaying
     */
    public boolean isPlaying() {
        return mService != null && mService.isPlaying();
    }

    /**
     * isPause
     */
    public boolean isPause() {
        return mService != null && mService.isPause();
    }

    /**
     * getPlayListItem() - Sequence List Item
     */
    public ArrayList<YouTubeListItem> getPlayListItem() {
        if (mService != null)
            return mService.getPlayListItem();
        return null;
    }

    /**
     * getCurrPlaylistPk() - PlayList PK
     */
    public String getCurrPlaylistPk() {
        if (mService != null)
            return mService.getCurrPlaylistPk();
        return "";
    }
    public void setIsVodOptClick(boolean isVodOptClick) {
        if (mService != null)
            mService.setIsVodOptClick(isVodOptClick);
    }

    public void stopService() {
        // Ends the player, the notification and the service itself but leaves the binding, so
        // unBindService remains a separate call.
        if (mService != null) mService.stopService();
    }
}
