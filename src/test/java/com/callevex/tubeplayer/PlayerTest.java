/*
 * Robolectric tests that drive the overlay player held by the shared PlayerService. Most tests
 * build a playlist in the local database, open its item screen and tap a row through playRow, then
 * act on the returned overlay view. They check the service's state flags, view texts, drawable
 * resource ids and window parameters. Time moves forward by idling the main looper, and system
 * events arrive as broadcasts, shadow call-state changes and activity lifecycle steps. playRow
 * fills controller and screen, so any test that uses either must call it first.
 */
package com.callevex.tubeplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.callevex.tubeplayer.common.Config;
import com.callevex.tubeplayer.common.MyGlobalApp;
import com.callevex.tubeplayer.common.TestMyGlobalApp;
import com.callevex.tubeplayer.common.Youtube.YouTubeListItem;
import com.callevex.tubeplayer.service.PlayerService;
import com.callevex.tubeplayer.ui.playList.MyPlayList_list;
import com.callevex.tubeplayer.ui.playlist_item.MyPlayListItem;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

/** The overlay player, its notification and the system events that steer it. */
public class PlayerTest extends AppTest {
    /**
     * Titles are inserted in this order, and the character at index 2 of each ('A', 'B', 'C')
     * forms its video id, giving "idA", "idB" and "idC".
     */
    private static final String[] TITLES = {"곡 A", "곡 B", "곡 C"};
    /**
     * Set by playRow and replaced on every call; lifecycle steps such as pause, stop, restart and
     * destroy go through it.
     */
    private ActivityController<MyPlayListItem> controller;
    private MyPlayListItem screen;
    /**
     * Captured from TestMyGlobalApp when the test object is built, so every assertion in a test
     * reads the same service instance.
     */
    private final PlayerService service = TestMyGlobalApp.service;

    /** My playlist "내 목록" holds A, B, C (shown newest first: C, B, A); a tap on a row plays it. */
    private View playRow(int row) {
        // The returned key links the items to this playlist and is passed to the screen as a
        // String extra.
        long pk = MyGlobalApp.dbPlayListHelper.insertPlayList("내 목록");
        for (String title : TITLES) {
            MyGlobalApp.dbPlayListHelper.insertPlayListItem(pk, new YouTubeListItem(title, "", "", 0, "00:00:30", "", "id" + title.charAt(2), ""));
        }
        // Lets pending main-looper work run before the screen is built and reads the playlist.
        idle();
        // The title extra is what the player later shows as its playlist title.
        controller = Robolectric.buildActivity(MyPlayListItem.class, new Intent(app(), MyPlayListItem.class)
                .putExtra(Config.PlayListPkExtraKey, String.valueOf(pk)).putExtra(Config.PlayListTitleExtraKey, "내 목록")).setup();
        screen = controller.get();
        idle();
        // Rows follow the newest-first order, so row 0 is C, row 1 is B and row 2 is A.
        clickRow(screen.findViewById(R.id.myplaylist_mvlist_wrap), row);
        return overlay();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Down time and event time are the same instant. The looper is idled after each event so its
     * handlers finish before the next event arrives.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    /** Drags the slide-to-unlock bar to the fraction of its track and lets go. */
    private static void slide(SeekBar bar, float fraction) {
        // Maps the fraction onto the usable track between the paddings. For example, a width of
        // 200 with padding 10 on each side and a fraction of 0.6 gives 10 + 0.6 × 180 = 118.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        // The press starts at the left end of the track, so the drag covers the whole distance
        // from zero to the target.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_MOVE, x, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
    }

    private static void passSeconds(int seconds) {
        // Moving the main looper's clock is what advances the fake player. Three seconds show as
        // progress 3, and passing the video length ends a video.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String current() {
        return service.getCurrentListItems().getTitle();
    }

    private static int imageRes(View root, int id) {
        // Drawables are compared by the resource id they were created from, which tells the play,
        // pause and repeat icons apart.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aTapPlaysTheListMaximizedFromTheTappedVideo() {
        // Row 1 is B, so the next title shown is A, the row after it in the displayed order.
        View player = playRow(1);
        assertTrue(service.isShowPlayer());
        assertTrue(service.isPlayerMaximize());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) player.getLayoutParams()).type);
        assertTrue(service.isPlaying());
        assertEquals("곡 B", text(player, R.id.tvPlayVodTitle));
        assertEquals("내 목록", text(player, R.id.tvTopPlayListTitle));
        assertEquals("곡 A", text(player, R.id.tvNextVodTitle));
        ListView list = player.findViewById(R.id.fullplayer_list_wrap);
        assertEquals(3, list.getCount());
        // Child 1 is the playing row, and only it is expected in playerVodTitleColor.
        TextView lit = list.getChildAt(1).findViewById(R.id.tvVodTitle);
        assertEquals(app().getColor(R.color.playerVodTitleColor), lit.getCurrentTextColor());
    }

    @Test
    public void theRecentListPlaysWhenTheStartHasNoPlaylist() {
        // Only a recent item exists. Tapping the recent entry plays it and shows the
        // recent-playlist string as the top title.
        MyGlobalApp.dbPlayListHelper.insertRecentPlayListItem(new YouTubeListItem("최근 곡", "", "", 0, "00:00:30", "", "recent1", ""));
        MyPlayList_list lists = launch(MyPlayList_list.class);
        click(lists, R.id.liRecentPlayList);
        assertEquals("최근 곡", current());
        assertEquals(app().getString(R.string.recent_playlist_title), text(overlay(), R.id.tvTopPlayListTitle));
    }

    @Test
    public void previousAndNextWrapAroundAndPlayPauseToggles() {
        // Row 0 is C, the first of C, B, A. Previous from the first wraps to A, next from the last
        // wraps back to C, and the mini bar's next then moves on to B.
        View player = playRow(0);
        assertEquals("곡 C", current());
        click(player, R.id.ivPlayPrevBtn);
        assertEquals("곡 A", current());
        click(player, R.id.ivPlayNextBtn);
        assertEquals("곡 C", current());
        click(player, R.id.ivMiniPlayNext);
        assertEquals("곡 B", current());

        // The button shows the action a tap would take: the play icon while paused, the pause icon
        // while playing.
        click(player, R.id.ivPlayPause);
        assertTrue(service.isPause());
        assertEquals(R.drawable.playbtn_play, imageRes(player, R.id.ivPlayPause));
        click(player, R.id.ivPlayPause);
        assertTrue(service.isPlaying());
        assertEquals(R.drawable.playbtn_pause, imageRes(player, R.id.ivPlayPause));
    }

    @Test
    public void theScrubBarSeeksAndPlayingGoesOn() {
        View player = playRow(0);
        SeekBar scrub = player.findViewById(R.id.sbPlaySeekBar);
        // The maximum equals the fake video length in seconds, so progress reads directly as
        // seconds played.
        assertEquals(YouTubePlayer.VIDEO_SECONDS, scrub.getMax());
        passSeconds(3);
        assertEquals(3, scrub.getProgress());
        // The middle of the usable track, the same formula slide uses with a fraction of 0.5.
        float x = scrub.getPaddingLeft() + 0.5f * (scrub.getWidth() - scrub.getPaddingLeft() - scrub.getPaddingRight());
        // Pressing the bar pauses playback; releasing it seeks to the middle and resumes.
        touch(scrub, MotionEvent.ACTION_DOWN, x, scrub.getHeight() / 2f);
        assertTrue(service.isPause());
        touch(scrub, MotionEvent.ACTION_UP, x, scrub.getHeight() / 2f);
        assertTrue(service.isPlaying());
        passSeconds(1);
        // The expected value is the halfway point the seek reached plus the one second that passed
        // afterwards.
        assertEquals(YouTubePlayer.VIDEO_SECONDS / 2 + 1, scrub.getProgress());
    }

    @Test
    public void repeatCyclesAllRandomOneAndTheEndOfAVideoFollowsIt() {
        View player = playRow(0);
        // With the default repeat-all mode, the end of C moves on to B, the next row.
        passSeconds(YouTubePlayer.VIDEO_SECONDS + 1); // repeat all: the next one
        assertEquals("곡 B", current());

        // Each tap steps the mode all → shuffle → one → all. The full and mini buttons share the
        // mode and always show the same icon.
        click(player, R.id.ivRepeatBtn);
        assertEquals(R.drawable.playbtn_repeat_shuffle, imageRes(player, R.id.ivRepeatBtn));
        assertEquals(R.drawable.playbtn_repeat_shuffle, imageRes(player, R.id.ivMiniRepeat));
        passSeconds(YouTubePlayer.VIDEO_SECONDS + 1); // random: one of the list, playing
        assertTrue(service.isPlaying());

        // The mini button steps the same shared mode, here from shuffle to one.
        click(player, R.id.ivMiniRepeat);
        assertEquals(R.drawable.playbtn_repeat_one, imageRes(player, R.id.ivRepeatBtn));
        String same = current();
        passSeconds(YouTubePlayer.VIDEO_SECONDS + 1); // one: the same again
        assertEquals(same, current());
        assertTrue(service.isPlaying());

        click(player, R.id.ivRepeatBtn);
        assertEquals(R.drawable.playbtn_repeat_all, imageRes(player, R.id.ivRepeatBtn));
    }

    @Test
    public void minimizeDocksTheMiniBarATapMaximizesAndTheTopViewFollowsADrag() {
        View player = playRow(0);
        // Minimizing shows the mini control row and hides the full list.
        click(player, R.id.ivSetMinimization);
        assertTrue(service.isPlayerMini());
        assertTrue(player.findViewById(R.id.lyMiniPlayerBtnCtrl).isShown());
        assertFalse(player.findViewById(R.id.fullplayer_list_wrap).isShown());

        View panel = player.findViewById(R.id.panel);
        touch(panel, MotionEvent.ACTION_DOWN, 100, 100);
        // A move of 5 by 4 pixels stays within the tap distance, so it counts as a tap and
        // maximizes the player.
        touch(panel, MotionEvent.ACTION_UP, 105, 104); // within the tap distance
        assertTrue(service.isPlayerMaximize());

        // In top view a drag moves the window by the pointer's travel: 160 − 100 = 60 on x and 140
        // − 100 = 40 on y.
        service.PlayerTopView();
        touch(panel, MotionEvent.ACTION_DOWN, 100, 100);
        touch(panel, MotionEvent.ACTION_MOVE, 160, 140);
        touch(panel, MotionEvent.ACTION_UP, 160, 140); // a drag, not a tap
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) player.getLayoutParams();
        assertEquals(60, params.x);
        assertEquals(40, params.y);
        assertTrue(service.isPlayerTopView());
    }

    @Test
    public void theLockDimsHidesTheControlsAndLetsGoOnlyPastItsMark() {
        View player = playRow(0);
        // Locking hides the list and the controls, sets the screen's brightness to 0 and adds
        // FLAG_KEEP_SCREEN_ON.
        click(player, R.id.btn_lockopen);
        assertTrue(service.isBisLock());
        assertFalse(player.findViewById(R.id.fullplayer_list_wrap).isShown());
        assertFalse(player.findViewById(R.id.liPlayCtrlBtn).isShown());
        assertEquals(0f, screen.getWindow().getAttributes().screenBrightness, 0f);
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        screen.onBackPressed(); // swallowed while locked
        assertTrue(service.isPlayerMaximize());
        SeekBar unlock = player.findViewById(R.id.seekBar);
        // Releasing at 0.6 of the track does not unlock and snaps the bar back to 0. Releasing at
        // 0.9 unlocks, shows the list again and clears the keep-screen-on flag.
        slide(unlock, 0.6f);
        assertTrue(service.isBisLock());
        assertEquals(0, unlock.getProgress());
        slide(unlock, 0.9f);
        assertFalse(service.isBisLock());
        assertTrue(player.findViewById(R.id.fullplayer_list_wrap).isShown());
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0);
    }

    @Test
    public void eitherCloseButtonRemovesThePlayerAndItsNotification() {
        View player = playRow(0);
        // The foreground notification is attached while a video plays. The top-view close button
        // stops the foreground state along with removing the overlay.
        assertTrue(shadowOf(service).isLastForegroundNotificationAttached());
        click(player, R.id.btnTopViewClose);
        assertFalse(service.isShowPlayer());
        assertNull(overlay());
        assertTrue(shadowOf(service).isForegroundStopped());

        // A second playRow inserts another playlist with the same title and replaces controller
        // and screen before the mini close button is checked.
        player = playRow(0);
        click(player, R.id.ivMiniClose);
        assertNull(overlay());
    }

    @Test
    public void theOptionButtonOfAPlayerRowOpensTheScreensVideoMenu() {
        // Row 2 is A, which is also index 2 in the player's own list, so the option menu acts on
        // A.
        View player = playRow(2);
        ((ListView) player.findViewById(R.id.fullplayer_list_wrap)).getChildAt(2).findViewById(R.id.ivPlayerOptBtn).performClick();
        pickMenuItem(R.string.new_playlist_add);
        assertTrue(screen.findViewById(R.id.popup_playlist).isShown());
        ((TextView) screen.findViewById(R.id.txtPlayListTitle)).setText("플레이어에서");
        click(screen, R.id.tvPlayListPopupConfirm);
        // Ordered newest first, so the first row is the playlist just made from the popup.
        android.database.Cursor mine = MyGlobalApp.dbPlayListHelper.selectPlayListDescId();
        mine.moveToFirst();
        assertEquals("플레이어에서", mine.getString(mine.getColumnIndex("PlayListTitle")));
        android.database.Cursor items = MyGlobalApp.dbPlayListHelper.selectPlayListItemDescId(mine.getLong(mine.getColumnIndex("_ID")));
        items.moveToFirst();
        assertEquals("곡 A", items.getString(items.getColumnIndex("VodTitle")));
        mine.close();
        items.close();

        // A and B leave the playing list on the screen; B comes back from the player's row
        ListView rows = screen.findViewById(R.id.myplaylist_mvlist_wrap);
        // Deletes screen rows 2 and then 1, counting down so that removing a row never shifts the
        // index of the next one to delete.
        for (int row = 2; row > 0; row--) {
            rowButton(rows, row, R.id.ivVodOptMyplayListItem);
            pickMenuItem(R.string.playlist_form_del);
            confirmDialog();
        }
        rowButton(player.findViewById(R.id.fullplayer_list_wrap), 1, R.id.ivPlayerOptBtn);
        pickMenuItem(R.string.existing_playlist);
        clickRow(screen.findViewById(R.id.popup_playlist_list), 1); // 내 목록
        click(screen, R.id.tvExistingPlayListPopupConfirm);
        // After the re-add the playing list holds two videos, and pausing confirms that B is still
        // the current one.
        assertEquals(2, ((ListView) player.findViewById(R.id.fullplayer_list_wrap)).getCount());
        click(player, R.id.ivPlayPause);
        assertTrue(service.isPause());
        assertEquals("곡 B", current());
    }

    @Test
    public void withoutTheOverlayPermissionATapAsksForItAndRevokingRemovesThePlayer() {
        // Closing first and then tapping again gives a fresh overlay, so the permission change
        // below acts on a player shown after a close.
        click(playRow(0), R.id.btnTopViewClose); // a close ends the watch, a new play brings it back
        clickRow(screen.findViewById(R.id.myplaylist_mvlist_wrap), 0);
        assertTrue(service.isShowPlayer());
        // Revoking the overlay permission removes the overlay and clears the shown flag without
        // any tap.
        ShadowSettings.setCanDrawOverlays(false);
        assertTrue(waitFor(() -> overlay() == null));
        assertFalse(service.isShowPlayer());

        clickRow(screen.findViewById(R.id.myplaylist_mvlist_wrap), 0);
        // Without permission, a tap starts the overlay-permission settings screen for a result
        // instead of showing the player.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertNull(overlay());
    }

    @Test
    public void leavingTheAppSendsThePlayerToTheTopViewAndComingBackMaximizesIt() {
        playRow(0);
        // Stopping the screen sends the player to top view; restarting and resuming it maximizes
        // the player again.
        controller.pause().stop();
        assertTrue(service.isPlayerTopView());
        controller.restart().resume();
        idle();
        assertTrue(service.isPlayerMaximize());
    }

    @Test
    public void theNotificationShowsTheTitleAndItsButtonsSteerThePlayer() {
        playRow(0);
        // Reads the notification posted under id 834 and inflates its custom content view so that
        // its views can be inspected and clicked.
        Notification shown = shadowOf(app().getSystemService(android.app.NotificationManager.class)).getNotification(834);
        View notification = shown.contentView.apply(app(), null);
        assertEquals("곡 C", text(notification, R.id.current_title));
        assertEquals(R.drawable.playbtn_pause, imageRes(notification, R.id.noti_btn_pause));

        // Clicks go through the inflated copy, so each effect is awaited on the service with
        // waitFor rather than read at once.
        notification.findViewById(R.id.noti_btn_next).performClick();
        assertTrue(waitFor(() -> "곡 B".equals(current())));
        notification.findViewById(R.id.noti_btn_prev).performClick();
        assertTrue(waitFor(() -> "곡 C".equals(current())));
        notification.findViewById(R.id.noti_btn_pause).performClick();
        assertTrue(waitFor(service::isPause));
        // Fetched again because the play icon appears only in the notification reposted after the
        // pause.
        View updated = shadowOf(app().getSystemService(android.app.NotificationManager.class)).getNotification(834).contentView.apply(app(), null);
        assertEquals(R.drawable.playbtn_play, imageRes(updated, R.id.noti_btn_pause));
        notification.findViewById(R.id.noti_btn_close).performClick();

        assertTrue(waitFor(() -> overlay() == null));
    }

    @Test
    public void screenOffPausesScreenOnResumesAndACallSendsThePlayerToTheTop() {
        playRow(0);
        // Screen-off pauses the player and screen-on resumes it.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertTrue(service.isPause());
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertTrue(service.isPlaying());

        TelephonyManager phone = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing and off-hook both keep the player in top view. Idle restores the maximized
        // player with its overlay still present.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        assertTrue(service.isPlayerTopView());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        idle();
        assertTrue(service.isPlayerTopView());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle();
        assertTrue(service.isPlayerMaximize());
        assertNotEquals(null, overlay());

        // After the screen is destroyed and the player is maximized directly, a ringing call
        // leaves it maximized.
        controller.pause().stop().destroy(); // a closed screen no longer follows calls
        service.PlayerMaximize();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        assertTrue(service.isPlayerMaximize());
    }
}
