/*
 * Robolectric tests that run the list screens against the stub server. Each test launches a screen
 * and waits with waitFor until asynchronous loads fill its list or pager. It then scrolls to the
 * end for further pages, or taps rows and checks the started intent or what the shared
 * PlayerService plays. Expected counts are often read straight from the server through server()
 * and recommendCount(). Several tests pause, stop, restart and resume a screen between pages to
 * check that it keeps its own paging state.
 */
package com.callevex.tubeplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.callevex.tubeplayer.common.Config;
import com.callevex.tubeplayer.common.MyGlobalApp;
import com.callevex.tubeplayer.common.TestMyGlobalApp;
import com.callevex.tubeplayer.common.Youtube.YouTubeListItem;
import com.callevex.tubeplayer.ui.channel.ChannelList;
import com.callevex.tubeplayer.ui.main.MainActivity;
import com.callevex.tubeplayer.ui.channel_playlist.PlayList;
import com.callevex.tubeplayer.ui.channel_playlist_vod.VodList;
import com.callevex.tubeplayer.ui.playList.MyPlayList_list;
import com.callevex.tubeplayer.ui.playList.RecommendPlayList;
import com.callevex.tubeplayer.ui.playlist_item.RecommendPlayListItem;
import com.callevex.tubeplayer.ui.search.SearchList;
import com.callevex.tubeplayer.util.RequestHttpConnection;
import com.fennera.a.HttpUtil;

import java.time.Duration;
import java.util.Collections;
import java.util.stream.IntStream;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The screens that list what the servers hold, against the stub server. */
public class ServerListsTest extends AppTest {

    /**
     * The generic findViewById infers AbsListView, so grids and lists share the clickRow,
     * scrollToEnd and count helpers without casts.
     */
    private static AbsListView list(android.app.Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void theMainScreenShowsTheNewestVideosTheRecommendedPlaylistsAndMore() {
        startApp().onBackPressed(); // through the intro, which loads the recommended playlists, and the manual
        MainActivity main = launchNext(MainActivity.class);
        ViewPager slider = main.findViewById(R.id.view);
        // The pager fills asynchronously with 10 slides, and one dot is added per slide.
        assertTrue(waitFor(() -> slider.getAdapter().getCount() == 10));
        LinearLayout dots = main.findViewById(R.id.viewPagerCountDots);
        assertEquals(10, dots.getChildCount());
        // A tap on dot 3 selects page 3. One second of looper time then runs the smooth scroll,
        // which the two computeScroll calls finish.
        dots.getChildAt(3).performClick();
        assertEquals(3, slider.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        slider.computeScroll(); // the last frame of the scroll
        slider.computeScroll(); // and the one that ends it
        idle();
        assertEquals(3, slider.getChildCount()); // pages 2 to 4; those left behind are gone
        // Only the selected dot uses page_select; the others, such as dot 0, use page_not.
        assertEquals(R.drawable.page_select, shadowOf(((ImageView) dots.getChildAt(3)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.page_not, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());

        // Pager children are not in page order, so the loop finds the shown page by its title
        // ending in " 4" and taps that page's thumbnail.
        for (int i = 0; i < slider.getChildCount(); i++) { // a tap on the page shown: video 4
            View page = slider.getChildAt(i);
            if (((TextView) page.findViewById(R.id.mainslideTit)).getText().toString().endsWith(" 4")) page.findViewById(R.id.mainslideThumb).performClick();
        }
        idle();
        assertEquals("v004TubeE", TestMyGlobalApp.service.getCurrentListItems().getVodID());
        // A new MainActivity instance reads the recent list afresh and shows the one video just
        // played.
        MainActivity back = launch(MainActivity.class);
        RecyclerView recent = back.findViewById(R.id.recent_vod_list_wrap);
        assertEquals(1, recent.getAdapter().getItemCount()); // recorded as recently played

        ListView recommended = main.findViewById(R.id.PlayListView);
        assertEquals(3, recommended.getCount());
        clickRow(recommended, 0);
        Intent items = shadowOf(app()).getNextStartedActivity();
        assertEquals(RecommendPlayListItem.class.getName(), items.getComponent().getClassName());
        // The pk extra is the tapped row's JSON "Uid" field.
        assertEquals(((JSONObject) recommended.getItemAtPosition(0)).optString("Uid"), items.getStringExtra(Config.PlayListPkExtraKey));

        click(main, R.id.ivMorePlayList);
        assertEquals(RecommendPlayList.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // The service is stopped first, so the later check shows that the recent "more" button
        // alone brings the player back with the recorded video.
        TestMyGlobalApp.service.stopService();
        click(back, R.id.ivMoreRecentPlayVod); // plays the recently played
        assertTrue(TestMyGlobalApp.service.isShowPlayer());
        assertEquals("v004TubeE", TestMyGlobalApp.service.getCurrentListItems().getVodID());
    }

    @Test
    public void channelsOpenAChannelsPlaylistsOrAPlaylistsVideos() {
        ChannelList channels = launch(ChannelList.class);
        AbsListView grid = list(channels, R.id.channel_list_wrap);
        // The grid holds 4 channels. Row 0 opens PlayList with its channel id, while row 3 opens
        // VodList directly with a playlist id.
        assertTrue(waitFor(() -> grid.getCount() == 4));

        clickRow(grid, 0);
        Intent playlists = shadowOf(app()).getNextStartedActivity();
        assertEquals(PlayList.class.getName(), playlists.getComponent().getClassName());
        assertEquals("UCmusic0001", playlists.getStringExtra(Config.ChannelIDExtraKey));

        clickRow(grid, 3);
        Intent videos = shadowOf(app()).getNextStartedActivity();
        assertEquals(VodList.class.getName(), videos.getComponent().getClassName());
        assertEquals("PLdrive0001", videos.getStringExtra(Config.PlayListIDExtraKey));
    }

    @Test
    public void channelPlaylistsLoadTheNextPageAtTheEndUntilTheLast() {
        ActivityController<PlayList> opened = launchController(PlayList.class, new Intent(app(), PlayList.class)
                .putExtra(Config.ChannelIDExtraKey, "UCmusic0001").putExtra(Config.PlayListTitleExtraKey, "뮤직 채널"));
        PlayList screen = opened.get();
        AbsListView grid = list(screen, R.id.channel_playlist_wrap);
        // The first page holds 10 playlists.
        assertTrue(waitFor(() -> grid.getCount() == 10));
        // a playlist opened and left in between: the screen goes on from its own next page
        clickRow(grid, 0);
        // The playlist screen is paused and stopped while a VodList opened from it loads, then
        // resumed before the next page is requested.
        opened.pause().stop();
        AbsListView videos = list(launchNext(VodList.class), R.id.channel_mvlist_wrap);
        assertTrue(waitFor(() -> videos.getCount() > 0));
        opened.restart().resume();
        scrollToEnd(grid);
        // 12 playlists, one of them empty and left out
        assertTrue(waitFor(() -> grid.getCount() == 11));
        scrollToEnd(grid);
        // A scroll past the last page must add nothing. Asserting that the wait fails means the
        // count stayed at 11 for the whole wait.
        assertFalse(waitFor(() -> grid.getCount() != 11, 20));
        // The header joins a fixed prefix with the title extra.
        assertEquals("추천채널 > 뮤직 채널", ((TextView) screen.findViewById(R.id.tvPlayListTile)).getText().toString());
    }

    @Test
    public void playlistVideosShowDurationsFiftyAPageAndPlayWhenTapped() {
        ActivityController<VodList> opened = launchController(VodList.class, new Intent(app(), VodList.class)
                .putExtra(Config.PlayListIDExtraKey, "PLdrive0001").putExtra(Config.PlayListTitleExtraKey, "드라이브"));
        VodList screen = opened.get();
        AbsListView videos = list(screen, R.id.channel_mvlist_wrap);
        // The first page holds 50 videos, and the order survives leaving and returning.
        assertTrue(waitFor(() -> videos.getCount() == 50));
        opened.pause().stop().restart().resume(); // Home and back
        YouTubeListItem first = (YouTubeListItem) videos.getItemAtPosition(0);
        assertEquals("v021TubeB", first.getVodID());
        assertEquals("00:04:57", first.getDuration()); // 297 s in the seed, PT4M57S on the wire
        scrollToEnd(videos);
        // The second page adds the remaining 10, and the first of them, v071TubeB, sits at index
        // 50.
        assertTrue(waitFor(() -> videos.getCount() == 60));
        assertEquals("v071TubeB", ((YouTubeListItem) videos.getItemAtPosition(50)).getVodID());

        // Tapping a row records it as the last recent item and plays it.
        clickRow(videos, 1);
        Cursor recent = MyGlobalApp.dbPlayListHelper.getRecentPlayListItemList();
        assertTrue(recent.moveToLast());
        assertEquals("v022TubeC", recent.getString(recent.getColumnIndex("VodId")));
        recent.close();
        assertTrue(TestMyGlobalApp.service.isShowPlayer());
        assertEquals("v022TubeC", TestMyGlobalApp.service.getCurrentListItems().getVodID());

        // Play-all loads every loaded row, all 60, and starts at the first.
        click(screen, R.id.ivPlayAllBtn);
        assertEquals(60, TestMyGlobalApp.service.getPlayListItem().size());
        assertEquals("v021TubeB", TestMyGlobalApp.service.getCurrentListItems().getVodID());
    }

    @Test
    public void searchCountsPagesAndIgnoresABlankQuery() {
        ActivityController<SearchList> opened = launchController(SearchList.class, new Intent(app(), SearchList.class));
        SearchList screen = opened.get();
        AbsListView results = list(screen, R.id.search_list_wrap);
        EditText query = screen.findViewById(R.id.txtQuery);
        TextView count = screen.findViewById(R.id.tvSerachCount);

        // A query of only spaces must leave the count text empty during the wait, so no search
        // ran.
        query.setText("   ");
        click(screen, R.id.tvSearchBtn);
        assertFalse(waitFor(() -> count.length() > 0, 20));

        query.setText("노래");
        // Enter pressed and released in the query field searches just as the button does.
        query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Pages hold 15 results out of 48 in total.
        assertTrue(waitFor(() -> results.getCount() == 15));
        assertEquals("총 48개의 검색결과", count.getText().toString());
        assertTrue(((YouTubeListItem) results.getItemAtPosition(0)).getTitle().contains("노래"));
        opened.pause().stop().restart().resume(); // Home and back
        scrollToEnd(results);
        assertTrue(waitFor(() -> results.getCount() == 30));
        // The second page must add 15 new results, with no video id repeated among the 30.
        assertEquals(30, IntStream.range(0, 30).mapToObj(i -> ((YouTubeListItem) results.getItemAtPosition(i)).getVodID()).distinct().count());

        clickRow(results, 0);
        assertEquals(((YouTubeListItem) results.getItemAtPosition(0)).getVodID(), TestMyGlobalApp.service.getCurrentListItems().getVodID());
    }

    @Test
    public void recommendedPlaylistsLoadTheNextPage() throws Exception {
        RecommendPlayList screen = launch(RecommendPlayList.class);
        AbsListView lists = list(screen, R.id.recommend_playlist_list_wrap);
        assertTrue(waitFor(() -> lists.getCount() == 10));
        // A page size of 1000 makes one reply carry TotalCount, the number the paged list must
        // finally reach.
        int total = server(Config.GET_PLAYLIST_URL, "pagesize", "1000").getInt("TotalCount");
        scrollToEnd(lists);
        assertTrue(waitFor(() -> lists.getCount() == total));
    }

    @Test
    public void recommendedItemsPlayAndAreRecommendedAndSaved() throws Exception {
        RecommendPlayListItem screen = launch(RecommendPlayListItem.class, new Intent(app(), RecommendPlayListItem.class)
                .putExtra(Config.PlayListPkExtraKey, "3").putExtra(Config.PlayListTitleExtraKey, "추천 재생목록 3"));
        AbsListView items = list(screen, R.id.recommend_playlist_item_wrap);
        // The expected count is read from the server for the same playlist id the screen received.
        int expected = server(Config.GET_PLAYLIST_ITEM_URL, "PlayListId", "3").getJSONArray("list").length();
        assertTrue(waitFor(() -> items.getCount() == expected));

        clickRow(items, 1);
        // Tapping a row plays the whole list, starting from the tapped item.
        assertEquals(expected, TestMyGlobalApp.service.getPlayListItem().size());
        assertEquals(((YouTubeListItem) items.getItemAtPosition(1)).getVodID(), TestMyGlobalApp.service.getCurrentListItems().getVodID());

        // Recommending waits for the success toast, then checks that the server's count rose by
        // exactly one.
        int before = recommendCount(3);
        click(screen, R.id.btn_recommend);
        assertTrue(waitFor(() -> app().getString(R.string.network_success).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(before + 1, recommendCount(3));

        // Saving the playlist shows a second toast and stores a local playlist with the same title
        // and every item.
        click(screen, R.id.btn_embedding);
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() == 2));
        Cursor mine = MyGlobalApp.dbPlayListHelper.selectPlayListDescId();
        assertTrue(mine.moveToFirst());
        assertEquals("추천 재생목록 3", mine.getString(mine.getColumnIndex("PlayListTitle")));
        assertEquals(expected, mine.getInt(mine.getColumnIndex("ItemCount")));
        mine.close();
    }

    @Test
    public void anUnknownRecommendedPlaylistShowsNoItems() {
        RecommendPlayListItem screen = launch(RecommendPlayListItem.class, new Intent(app(), RecommendPlayListItem.class)
                .putExtra(Config.PlayListPkExtraKey, "999999").putExtra(Config.PlayListTitleExtraKey, "없음"));
        ListView items = screen.findViewById(R.id.recommend_playlist_item_wrap);
        assertTrue(waitFor(() -> !screen.findViewById(R.id.ProcessProgressBar).isShown()));
        assertEquals(0, items.getCount());
    }

    @Test
    public void sharingMyPlaylistMakesItARecommendedOneWithItsVideos() throws Exception {
        YouTubeListItem video = new YouTubeListItem("공유 곡 C++", "http://127.0.0.1/thumb/v005TubeF.png", "", 0, "00:03:05", "", "v005TubeF", "");
        // Special characters test form encoding, and the nanoTime suffix makes the title unique so
        // the loop below finds only this run's playlist.
        String title = "공유 100% = R&B #" + System.nanoTime();
        MyGlobalApp.dbPlayListHelper.makeNewPlayListAndInsertItem(title, video);
        MyPlayList_list screen = launch(MyPlayList_list.class);
        ListView lists = screen.findViewById(R.id.myplaylist_list_wrap);
        // The option button of the first row, the one expected to hold the playlist just made.
        lists.getChildAt(0).findViewById(R.id.ivPlayListOpt).performClick();
        pickMenuItem(R.string.playlist_share);
        assertTrue(waitFor(() -> app().getString(R.string.network_success).equals(ShadowToast.getTextOfLatestToast())));

        JSONArray shared = server(Config.GET_PLAYLIST_URL, "pagesize", "1000").getJSONArray("ItemList");
        JSONObject mine = null;
        // Scans every shared playlist; if a title matched more than once, the last match would be
        // kept.
        for (int i = 0; i < shared.length(); i++) {
            if (shared.getJSONObject(i).getString("PlayListTitle").equals(title)) mine = shared.getJSONObject(i);
        }
        assertEquals(1, mine.getInt("SongCount"));
        JSONObject item = server(Config.GET_PLAYLIST_ITEM_URL, "PlayListId", mine.getString("Uid")).getJSONArray("list").getJSONObject(0);
        assertEquals("v005TubeF", item.getString("VodId"));
        assertEquals("공유 곡 C++", item.getString("VodTitle"));
        assertEquals("00:03:05", item.getString("VodDuration"));
    }

    @Test
    public void audioDownloadQueuesTheAudioStreamUnderMusic() {
        // The download preference is committed before the screen opens.
        app().getSharedPreferences("pref", 0).edit().putBoolean(Config.PREF_NAME_DOWNLOAD, true).commit();
        VodList screen = launch(VodList.class, new Intent(app(), VodList.class).putExtra(Config.PlayListIDExtraKey, "PLkids0001"));
        ListView videos = screen.findViewById(R.id.channel_mvlist_wrap);
        assertTrue(waitFor(() -> videos.getCount() == 10));
        idle();
        videos.getChildAt(0).findViewById(R.id.ivVodOpt).performClick();
        pickMenuItem(R.string.audio_extra);

        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        assertTrue(waitFor(() -> shadowOf(downloads).getRequestCount() == 1));
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        // The queued request fetches the 140 audio stream as .m4a and saves it under
        // Music/TubePlayer, named after the video title.
        assertTrue(shadowOf(request).getUri().toString().endsWith("/stream/v081TubeB/140.m4a"));
        assertTrue(shadowOf(request).getDestination().toString().endsWith("Music/TubePlayer/여름 노래 81.m4a"));
        assertEquals("여름 노래 81", shadowOf(request).getTitle().toString());
    }

    @Test
    public void httpUtilGetsWithQueryParametersAndPostsForms() throws Exception {
        try (Response got = HttpUtil.get(Config.GET_AD_URL, Collections.singletonMap("pkgname", "a b")).execute()) {
            // The space in the query value must reach the server intact, and the banner URL in the
            // reply echoes it back.
            assertTrue(new JSONObject(got.body().string()).getString("banner").endsWith("/banner/a b.png"));
        }
        try (Response posted = HttpUtil.post(Config.GET_PLAYLIST_ITEM_URL, Collections.singletonMap("PlayListId", "1"), "form").execute()) {
            // Playlist 1 holds 4 items in the posted form's reply.
            assertEquals(4, new JSONObject(posted.body().string()).getJSONArray("list").length());
        }
    }

    /**
     * Posts one key/value pair through RequestHttpConnection and parses the reply as a JSON
     * object.
     */
    private static JSONObject server(String url, String key, String value) throws Exception {
        ContentValues values = new ContentValues();
        values.put(key, value);
        return new JSONObject(new RequestHttpConnection().request(url, values, "POST"));
    }

    /**
     * Finds the shared playlist with the given Uid in a single 1000-row page and returns its
     * RecommendCnt. An AssertionError is thrown when the Uid is absent, so the test fails with a
     * message.
     */
    private static int recommendCount(int uid) throws Exception {
        JSONArray all = server(Config.GET_PLAYLIST_URL, "pagesize", "1000").getJSONArray("ItemList");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("Uid") == uid) return all.getJSONObject(i).getInt("RecommendCnt");
        }
        throw new AssertionError("no shared playlist " + uid);
    }
}
