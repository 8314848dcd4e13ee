/*
 * An Application subclass that keeps process-wide state in static fields: the YouTube and database
 * helpers, the player service interface, the shared preferences, player and screen sizes in
 * pixels, and the current banner ad fields. onCreate fills these in a fixed order: the helpers and
 * the service interface first, binding the service, then the sizes, then the lifecycle callbacks,
 * the preferences and the fonts. The preference getters and getInstance depend on onCreate having
 * run first. An inner lifecycle callback counts started activities to track whether the app is in
 * the foreground, and it asks the service to maximize a shown top-view player when the app comes
 * back.
 */
package com.callevex.tubeplayer.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import com.callevex.tubeplayer.R;
import com.callevex.tubeplayer.common.Config.FontType;
import com.callevex.tubeplayer.service.PlayerServiceInterface;
import com.callevex.tubeplayer.util.YouTube.YoutubeApi;
import com.callevex.tubeplayer.util.db.DBPlayListHelper;
import com.tsengvn.typekit.Typekit;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;

public class MyGlobalApp extends Application  {

    public static Typeface mTypeFace;
    public static YoutubeApi youtubeApi;
    public static DBPlayListHelper dbPlayListHelper;
    private static MyGlobalApp mInstance;
    private static PlayerServiceInterface mInterface;
    private static SharedPreferences pref;
    public static JSONArray MainRecommendPlayList;
    // network mode
    public static final int MODE_NO_NETWORK = 0;
    /**
     * Private, while the other two modes are public; getNetWorkState returns it for any mobile
     * connection.
     */
    private static final int MODE_LTE = 1;
    public static final int MODE_WIFI = 2;
    public static boolean IsFullBannerAdView;
    public static int mTopViewPlayerWidth;
    public static int mTopViewPlayerHeight;
    public static int mMiniPlayerHeight;
    public static int mMiniPlayerViewWidth;
    public static int ScreenHeight;
    public static int ScreenWidth;
    public static int randomNumber = 1;
    public boolean isExistingPlayList = false;
    /**
     * These static fields are null until InitMyAd sets them to empty strings.
     */
    public static class AdvertisingItem {
        public static String banner;
        public static String link;
        public static String BackGroundColor;
    }

    /**
     * Each preference getter reads pref, which onCreate assigns; called before that, they throw
     * NullPointerException. The defaults differ: download and user font default to false, Wi-Fi
     * and manual view to true.
     */
    public static boolean IsDownLoad(){
        return pref.getBoolean(Config.PREF_NAME_DOWNLOAD, false);
    }

    public static boolean IsWiFiSetting(){
        return pref.getBoolean(Config.PREF_NAME_WIFI, true);
    }

    public static boolean isUserFont() {
        return pref.getBoolean(Config.PREF_NAME_USER_FONT, false);
    }

    public static boolean isManualView() {
        return pref.getBoolean(Config.PREF_NAME_IS_MANUAL_VIEW, true);
    }

    /**
     * Returns null until onCreate has run.
     */
    public static MyGlobalApp getInstance() {
        return mInstance;
    }

    public PlayerServiceInterface getServiceInterface() {
        return mInterface;
    }

    @Override
    public void onCreate() {
        youtubeApi = YoutubeApi.getInstance();
        dbPlayListHelper = DBPlayListHelper.getInstance(getApplicationContext());
        mInterface = new PlayerServiceInterface();
        // mInstance and mInterface are assigned before BindService, so
        // getInstance().getServiceInterface() already returns the bound interface during that
        // call.
        MyGlobalApp.mInstance = this;
        MyGlobalApp.mInterface.BindService(getApplicationContext());

        // This converts dp to pixels for the current density: at density 2.0, 148dp becomes 296px.
        // The int cast drops any fraction.
        mTopViewPlayerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 148, getApplicationContext().getResources().getDisplayMetrics());
        mTopViewPlayerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115, getApplicationContext().getResources().getDisplayMetrics());
        mMiniPlayerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 79, getApplicationContext().getResources().getDisplayMetrics());
        mMiniPlayerViewWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 148, getApplicationContext().getResources().getDisplayMetrics());

        // The ScreenInFo setter used depends on whether the device has soft keys; either way, the
        // values are then copied from ScreenInFo's static fields.
        if (ScreenInFo.isScreenSoftKey(getApplicationContext())) {
            ScreenInFo.setScreenInfo(getApplicationContext());
        } else {
            ScreenInFo.setNoSoftKeyScreenInfo(getApplicationContext());
        }
        ScreenWidth = ScreenInFo.SCREEN_WIDTH;
        ScreenHeight = ScreenInFo.SCREEN_HEIGHT;

        MyActivityLifecycleCallbacks mActivityLifecycleCallbacks = new MyActivityLifecycleCallbacks();
        registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);

        // pref is assigned only here, after the service is bound and the callbacks are registered.
        MyGlobalApp.pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
        /*font type Setting*/
        mTypeFace = Typeface.createFromAsset(getAssets(), "font/Roboto-Light.ttf");
        // This installs the same font as the app-wide normal typeface through Typekit.
        Typekit.getInstance().addNormal(Typekit.createFromAsset(this, FontType.BASE_FONT));

        super.onCreate();
    }

    /**
     * Returns an empty string if the package lookup fails.
     */
    public String getAppVersionName() {
        String versionName = "";
        try {
            versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public String getAppPackageName() {
        String packageName = "";
        try {
            packageName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * Trims the value, then form-encodes it: "  hello world " becomes "hello+world". A null value
     * throws at trim; if the encoding is unsupported, the result is an empty string.
     */
    public String getUTF8String(String value) {
        try {
            value = URLEncoder.encode(value.trim(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            value = "";
        }

        return value;
    }

    public boolean isForeground() {
        // This relies on the enum declaration order: BACKGROUND=0, RETURNED_TO_FOREGROUND=1,
        // FOREGROUND=2, so the result is true for the last two.
        return mAppStatus.ordinal() > AppStatus.BACKGROUND.ordinal();
    }

    /**
     * Wi-Fi maps to MODE_WIFI and mobile to MODE_LTE; no manager, no active network or any other
     * type, such as ethernet, gives MODE_NO_NETWORK.
     */
    public int getNetWorkState() {
        int mode = MODE_NO_NETWORK;
        ConnectivityManager manager = ((ConnectivityManager) this
                .getSystemService(CONNECTIVITY_SERVICE));
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    mode = MODE_WIFI;
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    mode = MODE_LTE;
                }
            }
        }
        return mode;
    }

    public String getResString(int id) {
        return getResources().getString(id);
    }

    /**
     * Returns true when there is no network, after showing the error toast; it returns false
     * whenever some network is active.
     */
    public boolean CheckNetWorkStatus() {
        if (getNetWorkState() == MODE_NO_NETWORK) {
            Toast.makeText(getBaseContext(),
                    getResString(R.string.error_network), Toast.LENGTH_LONG)
                    .show();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onTerminate() {
        Log.e("onTerminate", "onTerminate");
        MyGlobalApp.getInstance().getServiceInterface().unBindService(getApplicationContext());
        super.onTerminate();
    }

    /**
     * isForeground compares ordinals, so reordering these constants changes its result.
     */
    public enum AppStatus {
        BACKGROUND, // app is background
        RETURNED_TO_FOREGROUND, // app returned to foreground(or first launch)
        FOREGROUND; // app is foreground
    }

    /**
     * The app starts as FOREGROUND before any activity start has been counted.
     */
    private AppStatus mAppStatus = AppStatus.FOREGROUND;

    public void InitMyAd(){
        AdvertisingItem.link = "";
        AdvertisingItem.banner = "";
        AdvertisingItem.BackGroundColor = "";
    }

    class MyActivityLifecycleCallbacks implements ActivityLifecycleCallbacks {

        /**
         * The number of activities currently between onStart and onStop.
         */
        private int running = 0;

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // The count going from 0 to 1 means a return from the background or the first launch.
            // For example, A starts (1) gives RETURNED_TO_FOREGROUND, B starts (2) gives
            // FOREGROUND, A stops (1) leaves the state as it is, and B stops (0) gives BACKGROUND.
            if (++running == 1) {
                if (MyGlobalApp.this.getServiceInterface().isShowPlayer() && MyGlobalApp.this.getServiceInterface().isPlayerTopView()) {
                    MyGlobalApp.getInstance().getServiceInterface().PlayerMaximize();
                }

                MyGlobalApp.this.mAppStatus = AppStatus.RETURNED_TO_FOREGROUND;
            } else if (running > 1) {
                MyGlobalApp.this.mAppStatus = AppStatus.FOREGROUND;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (--running == 0) {
                MyGlobalApp.this.mAppStatus = AppStatus.BACKGROUND;
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // When an activity is destroyed and none is started, the service interface's context
            // is cleared.
            if (running == 0) {
                getServiceInterface().setContext(null);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

    }
}
