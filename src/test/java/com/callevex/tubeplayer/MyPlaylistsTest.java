/*
 * Runs the playlist screens against the app's own database helper. Each test seeds playlists and
 * items through DBPlayListHelper, launches a screen with Robolectric, and taps rows, popup menus
 * and dialogs through AppTest's helpers. It then checks the list views, the latest toast and the
 * rows left in the database. Items are built from bare video ids and read back newest first, so
 * expectations are written as id lists. The tests share state only through the database and the
 * process, which AppTest ends after each test.
 */
package com.callevex.tubeplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.callevex.tubeplayer.common.Config;
import com.callevex.tubeplayer.common.MyGlobalApp;
import com.callevex.tubeplayer.common.TestMyGlobalApp;
import com.callevex.tubeplayer.common.Youtube.YouTubeListItem;
import com.callevex.tubeplayer.ui.main.MainActivity;
import com.callevex.tubeplayer.ui.playList.MyPlayList_list;
import com.callevex.tubeplayer.ui.playList.RecommendPlayList;
import com.callevex.tubeplayer.ui.playlist_item.MyPlayListItem;
import com.callevex.tubeplayer.ui.search.SearchList;
import com.callevex.tubeplayer.util.db.DBPlayListHelper;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My playlists, their items and the video option menu, on the app's own database. */
public class MyPlaylistsTest extends AppTest {
    /**
     * The app-wide helper, read when the test instance is created, so every seed and every check
     * uses the same database the screens read.
     */
    private final DBPlayListHelper db = MyGlobalApp.dbPlayListHelper;

    /**
     * Builds an item whose only distinguishing value is the given id, also appended to its first
     * text field, so checks can compare by id alone.
     */
    private static YouTubeListItem video(String id) {
        return new YouTubeListItem("곡 " + id, "", "", 0, "00:01:00", "", id, "");
    }

    /**
     * Inserts the playlist first to get its key, then adds the items in argument order. Listings
     * are newest first, so playlist("내 목록", "i1", "i2", "i3") lists i3 first.
     */
    private long playlist(String title, String... videos) {
        long pk = db.insertPlayList(title);
        for (String id : videos) db.insertPlayListItem(pk, video(id));
        return pk;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Places each row's VodId at the cursor's position in the helper's descending-id order, giving
     * the newest-added item first. A playlist with no items gives an empty list.
     */
    private List<String> itemIds(long pk) {
        Cursor c = db.selectPlayListItemDescId(pk);
        String[] ids = new String[c.getCount()];
        while (c.moveToNext()) ids[c.getPosition()] = c.getString(c.getColumnIndex("VodId"));
        c.close();
        return Arrays.asList(ids);
    }

    /**
     * Fills the title field of the shared add/rename popup and taps its confirm button, the same
     * path used for creating and for renaming.
     */
    private static void typeTitleAndConfirm(Activity screen, String title) {
        ((TextView) screen.findViewById(R.id.txtPlayListTitle)).setText(title);
        click(screen, R.id.tvPlayListPopupConfirm);
    }

    /**
     * Two playlists are seeded oldest first, so the screen must show the later one at row 0 with
     * its song count. Recent plays are counted apart from playlists. A whitespace-only title is
     * refused with a toast while the popup stays open, and a new playlist goes on top with 0
     * songs.
     */
    @Test
    public void myPlaylistsAreListedNewestFirstAndABlankTitleIsRefused() {
        playlist("오래된 목록", "a1");
        playlist("새 목록", "b1", "b2");
        db.insertRecentPlayListItem(video("r1"));
        MyPlayList_list screen = launch(MyPlayList_list.class);
        ListView lists = screen.findViewById(R.id.myplaylist_list_wrap);
        // The recent-play row is not a playlist, so only the two seeded playlists count.
        assertEquals(2, lists.getCount());
        assertEquals("새 목록", ((TextView) lists.getChildAt(0).findViewById(R.id.playlist_title)).getText().toString());
        assertEquals("2곡", ((TextView) lists.getChildAt(0).findViewById(R.id.playlist_songcount)).getText().toString());
        assertEquals("최근 재생한 동영상 1개", text(screen, R.id.tvRecentVodCount));

        click(screen, R.id.ivPlayListAddBtn);
        assertTrue(screen.findViewById(R.id.popup_playlist).isShown());
        // Three spaces count as a blank title: the toast appears and the popup stays open.
        typeTitleAndConfirm(screen, "   ");
        assertEquals(app().getString(R.string.alert_playlist_title), toast());
        assertTrue(screen.findViewById(R.id.popup_playlist).isShown());
        typeTitleAndConfirm(screen, "추가한 목록");
        assertFalse(screen.findViewById(R.id.popup_playlist).isShown());
        assertEquals(3, lists.getCount());
        // Lets the list lay out its rows again before row 0 is read; the count above comes from
        // the adapter, which is updated earlier.
        idle();
        assertEquals("0곡", ((TextView) lists.getChildAt(0).findViewById(R.id.playlist_songcount)).getText().toString());

        // Row 1 is now "새 목록", pushed down by the added playlist; the screen passes its title in
        // the intent it starts.
        clickRow(lists, 1);
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(MyPlayListItem.class.getName(), open.getComponent().getClassName());
        assertEquals("새 목록", open.getStringExtra(Config.PlayListTitleExtraKey));

        click(screen, R.id.recommend_playlist_tab);
        assertEquals(RecommendPlayList.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The empty playlist is newest and so at row 0, and sharing it is refused with a toast.
     * Deleting row 1 after confirming removes both the playlist and its items. An item screen
     * opened with no key and nothing remembered ignores delete and stays open.
     */
    @Test
    public void aPlaylistIsDeletedWithItsItemsAndAnEmptyOneIsNotShared() {
        long full = playlist("지울 목록", "d1", "d2");
        playlist("빈 목록");
        MyPlayList_list screen = launch(MyPlayList_list.class);
        ListView lists = screen.findViewById(R.id.myplaylist_list_wrap);

        rowButton(lists, 0, R.id.ivPlayListOpt);
        pickMenuItem(R.string.playlist_share);
        assertEquals(app().getString(R.string.empty_my_playlist_item), toast());

        rowButton(lists, 1, R.id.ivPlayListOpt);
        pickMenuItem(R.string.dialog_del_title);
        confirmDialog();
        assertEquals(1, lists.getCount());
        assertEquals(0, itemIds(full).size());

        MyPlayListItem none = launch(MyPlayListItem.class); // opened with no playlist, none remembered
        click(none, R.id.ivPlayListDelBtn);
        confirmDialog();
        assertFalse(none.isFinishing());
        // Only the empty playlist is left: the delete on the keyless screen touched nothing.
        assertEquals(1, db.selectPlayListDescId().getCount());
    }

    /**
     * Covers a rename through the popup that survives recreation, removal of a middle item,
     * remembering the playlist on leaving, deleting it from the screen, and renaming a playlist
     * whose row is gone.
     */
    @Test
    public void aPlaylistsItemsAreRenamedRemovedAndTheLastOpenedIsRemembered() {
        long pk = playlist("내 목록", "i1", "i2", "i3");
        ActivityController<MyPlayListItem> opened = launchController(MyPlayListItem.class, new Intent(app(), MyPlayListItem.class)
                .putExtra(Config.PlayListPkExtraKey, String.valueOf(pk)).putExtra(Config.PlayListTitleExtraKey, "내 목록"));
        MyPlayListItem screen = opened.get();
        ListView items = screen.findViewById(R.id.myplaylist_mvlist_wrap);
        // Items are listed newest first, so the last one inserted, i3, is at row 0.
        assertEquals("i3", ((YouTubeListItem) items.getItemAtPosition(0)).getVodID());

        // The edit button reuses the add popup, showing the edit title with the current name
        // filled in.
        click(screen, R.id.ivPlayListEditBtn);
        assertEquals(app().getString(R.string.PlayList_Edit), text(screen, R.id.tvPlayListPopUpTitle));
        assertEquals("내 목록", text(screen, R.id.txtPlayListTitle));
        typeTitleAndConfirm(screen, "바꾼 목록");
        opened.recreate(); // turning the phone
        screen = opened.get();
        items = screen.findViewById(R.id.myplaylist_mvlist_wrap);
        // After recreation the items are reloaded, the new name shows in the header, and the
        // stored playlist row carries it too.
        assertEquals(3, items.getCount());
        assertEquals("바꾼 목록", text(screen, R.id.tvPlayListTile));
        Cursor renamed = db.selectPlayListDetail(pk);
        renamed.moveToFirst();
        assertEquals("바꾼 목록", renamed.getString(renamed.getColumnIndex("PlayListTitle")));
        renamed.close();

        // Row 1 is i2; removing it leaves i3 then i1.
        rowButton(items, 1, R.id.ivVodOptMyplayListItem);
        pickMenuItem(R.string.playlist_form_del);
        confirmDialog();
        assertEquals(Arrays.asList("i3", "i1"), itemIds(pk));
        assertEquals(2, items.getCount());

        // leaving remembers the playlist; opening the screen without one shows it again
        opened.pause().stop().destroy();
        // Launched with no extras, the screen falls back to the remembered playlist and shows its
        // two remaining items.
        MyPlayListItem again = launch(MyPlayListItem.class);
        assertEquals(2, ((ListView) again.findViewById(R.id.myplaylist_mvlist_wrap)).getCount());

        // Deleting an existing playlist finishes the screen and removes both its row and all its
        // items.
        click(again, R.id.ivPlayListDelBtn);
        confirmDialog();
        assertTrue(again.isFinishing());
        assertEquals(0, db.selectPlayListDetail(pk).getCount());
        assertEquals(0, itemIds(pk).size());

        MyPlayListItem gone = launch(MyPlayListItem.class); // the remembered one no longer exists
        click(gone, R.id.ivPlayListEditBtn);
        typeTitleAndConfirm(gone, "없는 목록");
        // Renaming a key that has no row fails with the update-error toast, and the popup stays
        // open for another try.
        assertEquals(app().getString(R.string.error_playlistTitle_update), toast());
        assertTrue(gone.findViewById(R.id.popup_playlist).isShown());
    }

    /**
     * Inside a playlist the option menu offers new playlist, existing playlist and removal, in
     * that order. The existing-playlist chooser lists both playlists with the newest checked, so
     * confirming adds x1 to 둘째 목록, and a second try is refused as a duplicate. New playlist makes
     * a playlist holding the video without renaming the open one, and the edit button renames
     * again afterwards.
     */
    @Test
    public void theVideoMenuMakesANewPlaylistOrAddsToTheChosenOneButNotTwice() {
        long older = playlist("첫 목록", "x1");
        long newer = playlist("둘째 목록", "x2");
        MyPlayListItem screen = launch(MyPlayListItem.class, new Intent(app(), MyPlayListItem.class)
                .putExtra(Config.PlayListPkExtraKey, String.valueOf(older)).putExtra(Config.PlayListTitleExtraKey, "첫 목록"));
        ListView items = screen.findViewById(R.id.myplaylist_mvlist_wrap);

        rowButton(items, 0, R.id.ivVodOptMyplayListItem);
        assertEquals(Arrays.asList(app().getString(R.string.new_playlist_add), app().getString(R.string.existing_playlist),
                app().getString(R.string.playlist_form_del)), menuTitles());
        pickMenuItem(R.string.existing_playlist);
        // The chooser lists every playlist, including the one open on screen.
        ListView choices = screen.findViewById(R.id.popup_playlist_list);
        assertEquals(2, choices.getCount());
        assertEquals(0, choices.getCheckedItemPosition()); // the newest, chosen first
        click(screen, R.id.tvExistingPlayListPopupConfirm);
        // x1 was added after x2, so it comes first in newest-first order.
        assertEquals(Arrays.asList("x1", "x2"), itemIds(newer));
        assertEquals(app().getString(R.string.db_work_success), toast());

        rowButton(items, 0, R.id.ivVodOptMyplayListItem);
        pickMenuItem(R.string.existing_playlist);
        click(screen, R.id.tvExistingPlayListPopupConfirm);
        assertEquals(app().getString(R.string.error_existing_vod), toast());
        // The refused duplicate leaves that playlist at two items.
        assertEquals(2, itemIds(newer).size());

        // "new playlist" from the menu makes a playlist with the video, even where the popup renames
        rowButton(items, 0, R.id.ivVodOptMyplayListItem);
        pickMenuItem(R.string.new_playlist_add);
        assertEquals(app().getString(R.string.PlayList_Add), text(screen, R.id.tvPlayListPopUpTitle));
        typeTitleAndConfirm(screen, "새로 만든 목록");
        // The newest playlist row is the one just made, and it holds only x1, the video of row 0.
        Cursor all = db.selectPlayListDescId();
        all.moveToFirst();
        assertEquals("새로 만든 목록", all.getString(all.getColumnIndex("PlayListTitle")));
        assertEquals(Arrays.asList("x1"), itemIds(all.getLong(all.getColumnIndex("_ID"))));
        all.close();
        // The open screen's header keeps its own title, because the popup created a playlist
        // rather than renaming this one.
        assertEquals("첫 목록", text(screen, R.id.tvPlayListTile));

        click(screen, R.id.ivPlayListEditBtn); // the popup renames again once the menu's is done
        typeTitleAndConfirm(screen, "고친 목록");
        assertEquals("고친 목록", text(screen, R.id.tvPlayListTile));
        // Three playlists: the two seeded and the one made from the menu; the rename added none.
        assertEquals(3, db.selectPlayListDescId().getCount());
    }

    /**
     * On search results the menu shows only new playlist. There is no removal outside a playlist,
     * and existing playlist is left out because the database holds no playlist.
     */
    @Test
    public void elsewhereTheMenuOffersNoRemovalAndNoExistingPlaylistWhileThereIsNone() {
        SearchList screen = launch(SearchList.class);
        ((TextView) screen.findViewById(R.id.txtQuery)).setText("드라이브");
        click(screen, R.id.tvSearchBtn);
        ListView results = screen.findViewById(R.id.search_list_wrap);
        // Results arrive from background work, so the main looper is idled until at least one row
        // exists.
        assertTrue(waitFor(() -> results.getCount() > 0));
        rowButton(results, 0, R.id.ivOptBtn);
        assertEquals(Arrays.asList(app().getString(R.string.new_playlist_add)), menuTitles());
    }

    /**
     * Turns the download preference on so the audio entry is offered, then checks three gates in
     * order. A denied storage permission is requested and nothing is queued. With no network the
     * network-error toast shows. On mobile data the user is asked first, and one download is
     * queued only after the positive button.
     */
    @Test
    public void audioDownloadAsksForStorageAsksOnMobileAndNeedsANetwork() {
        app().getSharedPreferences("pref", 0).edit().putBoolean(Config.PREF_NAME_DOWNLOAD, true).commit();
        long pk = playlist("음악", "v010TubeA");
        MyPlayListItem screen = launch(MyPlayListItem.class, new Intent(app(), MyPlayListItem.class)
                .putExtra(Config.PlayListPkExtraKey, String.valueOf(pk)));
        ListView items = screen.findViewById(R.id.myplaylist_mvlist_wrap);
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);

        // With storage denied, picking the entry must request exactly that one permission.
        shadowOf(app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        rowButton(items, 0, R.id.ivVodOptMyplayListItem);
        assertTrue(menuTitles().contains(app().getString(R.string.audio_extra)));
        pickMenuItem(R.string.audio_extra);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions));
        assertEquals(0, shadowOf(downloads).getRequestCount());

        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Permission is granted now, but with setNetwork(-1) the entry ends in the network-error
        // toast.
        app().setNetwork(-1);
        rowButton(items, 0, R.id.ivVodOptMyplayListItem);
        pickMenuItem(R.string.audio_extra);
        assertEquals(app().getString(R.string.error_network), toast());

        app().setNetwork(ConnectivityManager.TYPE_MOBILE);
        rowButton(items, 0, R.id.ivVodOptMyplayListItem);
        pickMenuItem(R.string.audio_extra);
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.alert_lte_down_msg), shadowOf(ask).getMessage().toString());
        // The mobile-data question comes before any request is queued. The request follows the
        // positive tap after background work, hence waitFor.
        assertEquals(0, shadowOf(downloads).getRequestCount());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> shadowOf(downloads).getRequestCount() == 1));
    }

    /**
     * Recent plays are capped at 200. Re-inserting r5 reports success without adding a row, and a
     * 201st distinct video drops the oldest, r0. On the main screen the recent row shows ten
     * entries, and tapping its first plays r200 with all 200 in the player service's list.
     */
    @Test
    public void recentlyPlayedKeepsEachVideoOnceAndTheNewest200() {
        // Every insert of a new id must report success.
        for (int i = 0; i < 200; i++) assertTrue(db.insertRecentPlayListItem(video("r" + i)));
        assertTrue(db.insertRecentPlayListItem(video("r5"))); // already there: kept where it is
        assertEquals(200, db.getRecentPlayListItemList().getCount());
        db.insertRecentPlayListItem(video("r200"));
        Cursor recent = db.getRecentPlayListItemList();
        assertEquals(200, recent.getCount());
        // This cursor runs oldest first, so after r0 is dropped its first row is r1.
        recent.moveToFirst();
        assertEquals("r1", recent.getString(recent.getColumnIndex("VodId"))); // r0, the oldest, dropped
        recent.close();

        MainActivity main = launch(MainActivity.class);
        RecyclerView row = main.findViewById(R.id.recent_vod_list_wrap);
        // Only ten of the 200 recent plays appear on the main screen.
        assertEquals(10, row.getAdapter().getItemCount());
        idle();
        // The main screen orders recent plays newest first, so child 0 is r200, and the service
        // receives the whole recent list.
        row.getChildAt(0).performClick();
        idle();
        assertEquals("r200", TestMyGlobalApp.service.getCurrentListItems().getVodID());
        assertEquals(200, TestMyGlobalApp.service.getPlayListItem().size());
    }
}
