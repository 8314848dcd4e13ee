/*
 * Drives the chrome the screens share: the four top-menu tabs and which one each screen lights,
 * the logo and the back key, leaving on a second back and back minimizing the player. It also
 * covers the settings switches and entries, and the banner and interstitial ads. Screens are
 * launched directly with the extras their callers send. Outgoing navigation is read from
 * Robolectric's record of started activities, and each check consumes the next recorded intent in
 * order.
 */
package com.callevex.tubeplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.callevex.tubeplayer.common.Config;
import com.callevex.tubeplayer.common.MyGlobalApp;
import com.callevex.tubeplayer.common.TestMyGlobalApp;
import com.callevex.tubeplayer.common.Youtube.YouTubeListItem;
import com.callevex.tubeplayer.common.activity.BaseActivity;
import com.callevex.tubeplayer.ui.channel.ChannelList;
import com.callevex.tubeplayer.ui.channel_playlist.PlayList;
import com.callevex.tubeplayer.ui.channel_playlist_vod.VodList;
import com.callevex.tubeplayer.ui.main.MainActivity;
import com.callevex.tubeplayer.ui.playList.MyPlayList_list;
import com.callevex.tubeplayer.ui.playList.RecommendPlayList;
import com.callevex.tubeplayer.ui.playlist_item.MyPlayListItem;
import com.callevex.tubeplayer.ui.playlist_item.RecommendPlayListItem;
import com.callevex.tubeplayer.ui.search.SearchList;
import com.callevex.tubeplayer.ui.setting.Copyright;
import com.callevex.tubeplayer.ui.setting.Manual;
import com.callevex.tubeplayer.ui.setting.Setting;
import com.fennera.sdk.FenneraSDK;
import com.fennera.sdk.RectBannerView;
import com.tsengvn.typekit.TypekitContextWrapper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The top menu and back, the settings, and the ad placements. BaseActivity's package is
 * instrumented so that its clock is Robolectric's, which the back-twice test moves on.
 */
@org.robolectric.annotation.Config(instrumentedPackages = "com.callevex.tubeplayer.common.activity")
public class NavigationTest extends AppTest {
    /**
     * The four tab ids in menu order; index i in each of the four arrays here belongs to the same
     * tab, which litTab relies on.
     */
    private static final int[] TABS = {R.id.top_menu_01, R.id.top_menu_02, R.id.top_menu_03, R.id.top_menu_04};
    private static final int[] TAB_IMAGES = {R.id.ivTopMenu01, R.id.ivTopMenu02, R.id.ivTopMenu03, R.id.ivTopMenu04};
    private static final int[] TAB_TEXTS = {R.id.tvTopMenu01, R.id.tvTopMenu02, R.id.tvTopMenu03, R.id.tvTopMenu04};
    /**
     * The drawables of a lit tab; litTab compares each tab image's source resource with these.
     */
    private static final int[] LIT = {R.drawable.topmenu_01_on, R.drawable.topmenu_02_on, R.drawable.topmenu_03_on, R.drawable.topmenu_04_on};

    /**
     * Takes the next started intent and reduces it to its class name, to its action when it names
     * no component, or to null when nothing was started. Each call consumes one intent.
     */
    private static String started() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    /**
     * Launches a screen with one string extra, as its caller would send it.
     */
    private static <T extends Activity> T open(Class<T> type, String key, String value) {
        return launch(type, new Intent(app(), type).putExtra(key, value));
    }

    /** The tab the screen lights, -1 for none. */
    private static int litTab(Activity screen) {
        // For each tab, asserts that the image's drawable and the text colour agree on lit or not,
        // and that at most one tab is lit. A screen lighting the third tab returns 2; one lighting
        // none returns -1.
        int lit = -1;
        for (int i = 0; i < 4; i++) {
            ImageView image = screen.findViewById(TAB_IMAGES[i]);
            boolean on = shadowOf(image.getDrawable()).getCreatedFromResId() == LIT[i];
            assertEquals(on, ((TextView) screen.findViewById(TAB_TEXTS[i])).getCurrentTextColor() == app().getColor(R.color.SelectedTopmenuColor));
            if (on) {
                assertEquals(-1, lit);
                lit = i;
            }
        }
        return lit;
    }

    /**
     * Taps the recent-plays entry of the playlist screen, which the tests use to start the player.
     */
    private static void playFirstRecent(MyPlayList_list screen) {
        click(screen, R.id.liRecentPlayList);
    }

    /**
     * Each tab opens its screen with its own view id as a string extra. Screens reached below a
     * tab light that tab: channel playlists and videos light the first, playlist items and
     * recommendations the second. The main screen lights none.
     */
    @Test
    public void theTabsOpenTheirScreensAndEachScreenLightsItsTab() {
        MainActivity main = launch(MainActivity.class);
        Class<?>[] screens = {ChannelList.class, MyPlayList_list.class, SearchList.class, Setting.class};
        for (int i = 0; i < 4; i++) {
            click(main, TABS[i]);
            Intent next = shadowOf(app()).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(String.valueOf(TABS[i]), next.getStringExtra(Config.TopMenuResIdExtraKey));
        }
        assertEquals(-1, litTab(main));
        assertEquals(0, litTab(launch(ChannelList.class)));
        assertEquals(0, litTab(open(PlayList.class, Config.ChannelIDExtraKey, "UCkids00001")));
        assertEquals(0, litTab(open(VodList.class, Config.PlayListIDExtraKey, "PLkids0001")));
        assertEquals(1, litTab(launch(MyPlayList_list.class)));
        // Even an empty playlist key is enough for the item screen to light its tab.
        assertEquals(1, litTab(open(MyPlayListItem.class, Config.PlayListPkExtraKey, "")));
        assertEquals(1, litTab(launch(RecommendPlayList.class)));
        assertEquals(1, litTab(open(RecommendPlayListItem.class, Config.PlayListPkExtraKey, "1")));
        assertEquals(2, litTab(launch(SearchList.class)));
        assertEquals(3, litTab(launch(Setting.class)));
    }

    /**
     * The logo brings back the existing main screen with CLEAR_TOP and SINGLE_TOP. Back from a tab
     * screen goes home the same way and leaves the tab screen unfinished, while back from a deeper
     * screen only finishes it.
     */
    @Test
    public void theLogoAndBackFromATabScreenGoHomeWithoutANewMainScreen() {
        SearchList search = launch(SearchList.class);
        View logo = ((ViewGroup) ((ViewGroup) search.findViewById(R.id.TopMenu)).getChildAt(0)).getChildAt(0);
        assertTrue(logo.performClick());
        Intent home = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());

        // Back here starts MainActivity instead of finishing this screen.
        search.onBackPressed();
        assertEquals(MainActivity.class.getName(), started());
        assertFalse(search.isFinishing());

        VodList videos = open(VodList.class, Config.PlayListIDExtraKey, "PLkids0001");
        videos.onBackPressed();
        assertTrue(videos.isFinishing());
        assertNull(started());
    }

    /**
     * Only a second press within two seconds of the first finishes the main screen. A press 2.5 s
     * later counts as a new first press and toasts again, and a third press 1.5 s after that
     * finishes.
     */
    @Test
    public void backOnTheMainScreenLeavesOnlyOnASecondPressWithinTwoSeconds() {
        MainActivity main = launch(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1)); // wall time well past 0, as on a device
        main.onBackPressed();
        assertEquals(app().getString(R.string.App_Exit_confirm), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        main.onBackPressed(); // too late: asks again
        assertFalse(main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // 1.5 s after the press that asked again, inside the window, so this press leaves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        main.onBackPressed();

        assertTrue(main.isFinishing());
    }

    /**
     * With a maximized player the first back only minimizes it and starts nothing; the next back
     * takes the normal route home.
     */
    @Test
    public void backFirstMinimizesAMaximizedPlayer() {
        MyGlobalApp.dbPlayListHelper.insertRecentPlayListItem(new YouTubeListItem("곡", "", "", 0, "00:00:30", "", "b1", ""));
        MyPlayList_list screen = launch(MyPlayList_list.class);
        playFirstRecent(screen);
        assertTrue(TestMyGlobalApp.service.isPlayerMaximize());
        screen.onBackPressed();
        assertTrue(TestMyGlobalApp.service.isPlayerMini());
        assertNull(started());
        screen.onBackPressed();
        assertEquals(MainActivity.class.getName(), started());
    }

    /**
     * The wifi-only switch starts on. On mobile data playback is stopped with a dialog whose
     * negative button opens Setting, and with no network a toast is shown. After the switch is
     * turned off, the player shows on mobile data.
     */
    @Test
    public void theWifiOnlySettingStopsPlaybackOffWifiWithAWayToTheSettings() {
        MyGlobalApp.dbPlayListHelper.insertRecentPlayListItem(new YouTubeListItem("곡", "", "", 0, "00:00:30", "", "w1", ""));
        Setting setting = launch(Setting.class);
        Switch wifiOnly = setting.findViewById(R.id.swOnlyWifi);
        assertTrue(wifiOnly.isChecked());

        app().setNetwork(ConnectivityManager.TYPE_MOBILE);
        MyPlayList_list screen = launch(MyPlayList_list.class);
        playFirstRecent(screen);
        assertFalse(TestMyGlobalApp.service.isShowPlayer());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Setting.class.getName(), started());

        app().setNetwork(-1);
        playFirstRecent(screen);
        assertEquals(app().getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
        assertFalse(TestMyGlobalApp.service.isShowPlayer());

        // Unchecking is stored at once, and MyGlobalApp reads it back as off.
        wifiOnly.setChecked(false);
        assertFalse(MyGlobalApp.IsWiFiSetting());
        app().setNetwork(ConnectivityManager.TYPE_MOBILE);
        playFirstRecent(screen);
        assertTrue(TestMyGlobalApp.service.isShowPlayer());
    }

    /**
     * The first Setting screen's base context is a TypekitContextWrapper. Turning the font switch
     * on toasts that a restart is needed and is kept in the app's setting. After that, the next
     * screen's base context is no longer wrapped.
     */
    @Test
    public void theFontSwitchIsKeptAndDecidesTheFontOfTheNextScreens() {
        assertTrue(launch(Setting.class).getBaseContext() instanceof TypekitContextWrapper);
        Setting setting = launch(Setting.class);
        ((Switch) setting.findViewById(R.id.swFontApply)).setChecked(true);
        assertEquals(app().getString(R.string.font_apply_app_restart), ShadowToast.getTextOfLatestToast());
        assertTrue(MyGlobalApp.isUserFont());
        assertFalse(launch(MainActivity.class).getBaseContext() instanceof TypekitContextWrapper);
    }

    @Test
    public void theSettingEntriesOpenTheManualAppDetailsPrivacyAndCopyright() {
        Setting setting = launch(Setting.class);
        click(setting, R.id.tvViewManual);
        assertEquals(Manual.class.getName(), started());
        click(setting, R.id.tvAppSetting);
        Intent details = shadowOf(app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.callevex.tubeplayer", details.getDataString());
        click(setting, R.id.tvViewPrivate);
        assertEquals(Config.PRIVATE_URL, shadowOf(app()).getNextStartedActivity().getDataString());
        click(setting, R.id.tvViewCopyRight);
        assertEquals(Copyright.class.getName(), started());
    }

    /**
     * randomNumber selects the banner. With 1 the SDK's rect banner shows in its area and the
     * app's own banner is hidden. With 2 the own banner shows with the given colour and image, and
     * the SDK area is hidden. With 3 neither shows.
     */
    @Test
    public void theBannerModeChoosesTheSdkBannerTheOwnBannerOrNone() {
        MyGlobalApp.randomNumber = 1;
        Activity sdk = launch(ChannelList.class);
        LinearLayout sdkArea = sdk.findViewById(R.id.FenneRa_Banner_layout);
        assertTrue(sdkArea.isShown());
        assertTrue(sdkArea.getChildAt(0) instanceof RectBannerView);
        assertFalse(sdk.findViewById(R.id.liBanner).isShown());

        MyGlobalApp.randomNumber = 2;
        MyGlobalApp.AdvertisingItem.banner = Config.AD_SERVER_URL + "/banner/test.png";
        MyGlobalApp.AdvertisingItem.BackGroundColor = "#FFF59D";
        MyGlobalApp.AdvertisingItem.link = "http://ads.example/click";
        Activity own = launch(ChannelList.class);
        assertTrue(own.findViewById(R.id.liBanner).isShown());
        assertEquals(Color.parseColor("#FFF59D"), ((ColorDrawable) own.findViewById(R.id.liBanner).getBackground()).getColor());
        // The banner image is loaded in the background, so the looper is idled until the view has
        // a drawable.
        assertTrue(waitFor(() -> ((ImageView) own.findViewById(R.id.ivBanner)).getDrawable() != null));
        assertFalse(own.findViewById(R.id.FenneRa_Banner_layout).isShown());
        click(launch(Setting.class), R.id.ivBanner); // a screen with its own taps opens the link too
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://ads.example/click", opened.getDataString());

        MyGlobalApp.randomNumber = 3;
        Activity none = launch(ChannelList.class);
        assertFalse(none.findViewById(R.id.liBanner).isShown());
        assertFalse(none.findViewById(R.id.FenneRa_Banner_layout).isShown());
    }

    /**
     * The main screen shows no interstitial until IsFullBannerAdView is set. Once one is shown,
     * closing it loads the next, which the test checks on BaseActivity's private SDK field through
     * reflection.
     */
    @Test
    public void theInterstitialShowsOnTheMainScreenOnlyWhenAllowedAndItsCloseLoadsTheNext() throws Exception {
        launch(MainActivity.class);
        assertNull(ShadowDialog.getLatestDialog());

        MyGlobalApp.IsFullBannerAdView = true;
        MainActivity main = launch(MainActivity.class);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        java.lang.reflect.Field sdkField = BaseActivity.class.getDeclaredField("mFenneraSdk");
        sdkField.setAccessible(true);
        FenneraSDK sdk = (FenneraSDK) sdkField.get(main);
        // Nothing is loaded while this interstitial is on screen; dismissing it starts the next
        // load.
        assertFalse(sdk.isInterstitialLoaded());
        ad.dismiss();
        idle();
        assertTrue(sdk.isInterstitialLoaded());
        assertNotNull(main);
    }
}
