package com.callevex.tubeplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.callevex.tubeplayer.common.Config;
import com.callevex.tubeplayer.common.MyGlobalApp;
import com.callevex.tubeplayer.common.activity.IntroActivity;
import com.callevex.tubeplayer.ui.main.MainActivity;
import com.callevex.tubeplayer.ui.setting.Copyright;
import com.callevex.tubeplayer.ui.setting.Manual;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends AppTest {

    @Test
    public void firstStartShowsTheManualThenTheMainScreenAndLaterStartsSkipIt() {
        Activity first = startApp();
        assertTrue(first instanceof Manual);
        // The manual pager must hold exactly nine pages.
        assertEquals(9, ((ViewPager) first.findViewById(R.id.manual_pager)).getAdapter().getCount());
        // the intro loaded the server's data on the way
        assertEquals(3, MyGlobalApp.MainRecommendPlayList.length());
        assertTrue(MyGlobalApp.IsFullBannerAdView);
        // freshProcess in TestMyGlobalApp resets randomNumber to 1 for each test, so 2 shows the
        // start set it.
        assertEquals(2, MyGlobalApp.randomNumber);
        assertTrue(MyGlobalApp.IsDownLoad());
        assertTrue(MyGlobalApp.AdvertisingItem.banner.endsWith(".png"));
        assertEquals("#FFF59D", MyGlobalApp.AdvertisingItem.BackGroundColor);

        first.onBackPressed();
        // The default of true means this passes only if back actually wrote false under the key.
        assertFalse(app().getSharedPreferences("pref", 0).getBoolean(Config.PREF_NAME_IS_MANUAL_VIEW, true));
        launchNext(MainActivity.class);

        // A second start in the same test; the flag written above is what sends it straight to
        // MainActivity.
        assertTrue(startApp() instanceof MainActivity);
    }

    @Test
    public void offlineStartShowsTheNetworkDialogAndGoesOnAfterIt() {
        // -1 makes setNetwork clear the active network, so the app sees no connection.
        app().setNetwork(-1);
        launch(IntroActivity.class);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.error_network), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        launchNext(Manual.class);
    }

    @Test
    public void manualOpenedFromSettingJustCloses() {
        // With the flag already false, as after a first start, the manual counts as opened from
        // settings.
        app().getSharedPreferences("pref", 0).edit().putBoolean(Config.PREF_NAME_IS_MANUAL_VIEW, false).commit();
        Manual manual = launch(Manual.class);
        manual.findViewById(R.id.manual_close).performClick();
        assertTrue(manual.isFinishing());
        // Closing starts nothing: no MainActivity follows, unlike the first-start path.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void copyrightLinkOpensYouTubesCopyrightPage() {
        Copyright copyright = launch(Copyright.class);
        copyright.findViewById(R.id.copyright_link).performClick();
        Intent intent = shadowOf(copyright).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Config.YOUTUBE_COPYRIGHT_URL, intent.getDataString());
    }
}
