/*
 * Shows and refreshes the service's ongoing player notification, a custom layout with pause, next,
 * previous and close buttons and the current title. Each updateNotificationPlayer call cancels any
 * build still pending and starts a new NotificationManagerBuilder task. The task's onPreExecute
 * prepares the intents, channel and builder and, on first use, puts the service in the foreground;
 * doInBackground sets the play state and title; onPostExecute posts the result under one fixed ID.
 * The isForeground flag, shared with the task, limits startForeground to once until
 * removeNotificationPlayer leaves the foreground and clears it.
 */
package com.callevex.tubeplayer.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.callevex.tubeplayer.R;
import com.callevex.tubeplayer.broadcastreceiver.AppStatusBroadcastReceiver;
import com.callevex.tubeplayer.common.Youtube.YouTubeListItem;
import com.callevex.tubeplayer.ui.main.MainActivity;

import java.lang.ref.WeakReference;

class NotificationPlayer {


    /**
     * Youtube Player Notification
     */
    private static final String CHANNEL_NAME = "PLAYER";
    private static final String CHANNEL_VOD_PLAYER_ID = "NOTIFICATION_VOD_PLAYER";
    /**
     * One ID serves both startForeground and notify, so each refresh replaces the foreground
     * notification in place rather than adding a second one.
     */
    private static final int NOTIFICATION_PLAYER_ID = 834;


    private final NotificationManager mNotificationManager;
    private NotificationManagerBuilder mNotificationManagerBuilder;

    private final PlayerService mService;

    /**
     * Set by the task when it calls startForeground and cleared by removeNotificationPlayer, so
     * later refreshes only call notify.
     */
    private boolean isForeground;

    NotificationPlayer(PlayerService mService) {
        this.mService = mService;
        mNotificationManager = (NotificationManager) mService.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void updateNotificationPlayer() {
        cancel();
        // A new task each time, since an AsyncTask instance can be executed only once.
        mNotificationManagerBuilder = new NotificationManagerBuilder(this);
        mNotificationManagerBuilder.execute();
    }

    public void removeNotificationPlayer() {
        cancel();
        // stopForeground(true) also removes the notification, and resetting the flag makes the
        // next update go through startForeground again.
        mService.stopForeground(true);
        isForeground = false;
    }

    /**
     * Cancelling keeps a superseded task from reaching onPostExecute, so an older build cannot
     * post over a newer one; clearing the field makes a repeated cancel do nothing.
     */
    private void cancel() {
        if (mNotificationManagerBuilder != null) {
            mNotificationManagerBuilder.cancel(true);
            mNotificationManagerBuilder = null;
        }
    }

    /**
     * Static, so it keeps no implicit reference to the outer object, and it reaches the
     * NotificationPlayer only through a weak reference.
     */
    private static class NotificationManagerBuilder extends AsyncTask<Void, Void, Notification> {

        private PendingIntent mPendingIntent;
        private RemoteViews mRemoteViews;
        private NotificationCompat.Builder mNotificationBuilder;

        private final WeakReference<NotificationPlayer> ref;

        NotificationManagerBuilder(NotificationPlayer notificationPlayer) {
            ref = new WeakReference<>(notificationPlayer);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Intent playerIntent = new Intent(ref.get().mService, MainActivity.class);
            // These flags bring an existing MainActivity back to the front on a tap instead of
            // stacking a new one.
            playerIntent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            mPendingIntent = PendingIntent.getActivity(ref.get().mService, 0, playerIntent, 0);
            mRemoteViews = createRemoteView();

            // Channels exist only from Android O; low importance with lights and vibration off
            // keeps refreshes silent, and creating a channel whose ID already exists leaves that
            // channel in place, so repeating it on each refresh is harmless.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                NotificationChannel channel = new NotificationChannel(CHANNEL_VOD_PLAYER_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setVibrationPattern(null);
                if (ref.get().mNotificationManager != null) {
                    ref.get().mNotificationManager.createNotificationChannel(channel);
                }
            }

            mNotificationBuilder = new NotificationCompat.Builder(ref.get().mService, CHANNEL_VOD_PLAYER_ID);

            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                mNotificationBuilder.setDefaults(Notification.DEFAULT_ALL);
            }

            // Ongoing, so the user cannot swipe it away; a tap opens MainActivity and the buttons
            // come from mRemoteViews.
            mNotificationBuilder.setSmallIcon(R.drawable.noti_icon).setOngoing(true).setContentIntent(mPendingIntent)
                    .setContent(mRemoteViews).setVibrate(null);

            Notification mNotification = mNotificationBuilder.build();
            mNotification.priority = Notification.PRIORITY_MAX;
            mNotification.contentIntent = mPendingIntent;

            // Only the first build after creation or removal calls startForeground, which also
            // shows the notification; later builds are shown by onPostExecute alone.
            if (!ref.get().isForeground) {
                ref.get().isForeground = true;

                ref.get().mService.startForeground(NOTIFICATION_PLAYER_ID, mNotification);
            }
        }

        @Override
        protected Notification doInBackground(Void... voids) {
            // Runs off the main thread, rebuilding from the builder made in onPreExecute, then
            // sets the play/pause image and title on the same RemoteViews.
            mNotificationBuilder.setContent(mRemoteViews);
            mNotificationBuilder.setContentIntent(mPendingIntent);
            mNotificationBuilder.setPriority(Notification.PRIORITY_MAX);

            Notification mNotification = mNotificationBuilder.build();
            updateRemoteView(mRemoteViews);

            return mNotification;
        }

        @Override
        protected void onPostExecute(Notification notification) {
            super.onPostExecute(notification);
            // Any failure is only printed, leaving the previous notification on screen.
            try {
                if (ref.get().mNotificationManager != null)
                    ref.get().mNotificationManager.notify(NOTIFICATION_PLAYER_ID, notification);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private RemoteViews createRemoteView() {
            // Player notification
            RemoteViews remoteViews = new RemoteViews(ref.get().mService.getPackageName(), R.layout.notification_player);

            Intent closeNotiIntent = new Intent("CLOSE", null, ref.get().mService, AppStatusBroadcastReceiver.class);
            Intent toggleNotiIntent = new Intent("TOGGLE_PLAY", null, ref.get().mService, AppStatusBroadcastReceiver.class);
            Intent forwardNotiIntent = new Intent("FORWARD", null, ref.get().mService, AppStatusBroadcastReceiver.class);
            Intent rewindNotiIntent = new Intent("REWIND", null, ref.get().mService, AppStatusBroadcastReceiver.class);

            // All four use request code 0, but their intents differ in action, so the system keeps
            // four separate PendingIntents.
            PendingIntent closeNotiPendingIntent = PendingIntent.getBroadcast(ref.get().mService, 0, closeNotiIntent, 0);
            PendingIntent togglePendingIntent = PendingIntent.getBroadcast(ref.get().mService, 0, toggleNotiIntent, 0);
            PendingIntent forwardPendingIntent = PendingIntent.getBroadcast(ref.get().mService, 0, forwardNotiIntent, 0);
            PendingIntent rewindPendingIntent = PendingIntent.getBroadcast(ref.get().mService, 0, rewindNotiIntent, 0);

            remoteViews.setOnClickPendingIntent(R.id.noti_btn_pause, togglePendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.noti_btn_next, forwardPendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.noti_btn_prev, rewindPendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.noti_btn_close, closeNotiPendingIntent);

            return remoteViews;
        }

        private void updateRemoteView(RemoteViews remoteViews) {
            String remoteTitle = "";

            // The pause button doubles as play: it shows the pause image while playing and the
            // play image otherwise; with no current item the title is left empty.
            if (ref.get().mService.isPlaying()) {
                remoteViews.setImageViewResource(R.id.noti_btn_pause, R.drawable.playbtn_pause);
            } else {
                remoteViews.setImageViewResource(R.id.noti_btn_pause, R.drawable.playbtn_play);
            }

            YouTubeListItem youtubeItem = ref.get().mService.getCurrentListItems();
            if (youtubeItem != null) remoteTitle = youtubeItem.getTitle();

            remoteViews.setTextViewText(R.id.current_title, remoteTitle);

        }
    }
}
