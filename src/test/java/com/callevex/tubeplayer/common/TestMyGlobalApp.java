package com.callevex.tubeplayer.common;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.callevex.tubeplayer.StubServer;
import com.callevex.tubeplayer.broadcastreceiver.AppStatusBroadcastReceiver;
import com.callevex.tubeplayer.service.PlayerService;
import com.callevex.tubeplayer.util.db.DBPlayListHelper;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;

/**
 * Android's part of the start, which Robolectric leaves out: Robolectric uses this class in place
 * of the manifest's MyGlobalApp. It creates the real PlayerService and hands its binder to the
 * app's binding, grants what the user would grant, and puts the device on Wi-Fi.
 */
public class TestMyGlobalApp extends MyGlobalApp {
    public static PlayerService service;
    private static ServiceController<PlayerService> serviceController;

    @Override
    public void onCreate() {
        StubServer.ensureRunning();
        freshProcess();
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(this).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        serviceController = Robolectric.buildService(PlayerService.class).create();
        service = serviceController.get();
        Intent intent = new Intent(this, PlayerService.class).setPackage(getPackageName());
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(this, PlayerService.class), service.onBind(intent));
        super.onCreate();
        // Android hands an explicit broadcast (the notification's buttons) to the manifest's
        // receiver alone; Robolectric to every registered receiver of that class, so the service's
        // own AppStatusBroadcastReceiver would act a second time. One copy is taken out.
        for (ShadowApplication.Wrapper registered : shadowOf(this).getRegisteredReceivers()) {
            if (registered.getBroadcastReceiver() instanceof AppStatusBroadcastReceiver
                    && registered.getBroadcastReceiver() != AppStatusBroadcastReceiver.getInstance()) {
                unregisterReceiver(registered.getBroadcastReceiver());
            }
        }
    }

    /** The process ends with the test: its service and the service's watcher thread too. */
    public static void end() {
        serviceController.destroy();
    }

    /** Each test starts as a new process would: the app's static state as the classes declare it. */
    private static void freshProcess() {
        try {
            Field helper = DBPlayListHelper.class.getDeclaredField("mDBHelper");
            helper.setAccessible(true);
            if (helper.get(null) != null) ((DBPlayListHelper) helper.get(null)).close();
            helper.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        MainRecommendPlayList = null;
        IsFullBannerAdView = false;
        randomNumber = 1;
    }

    /** TYPE_WIFI, TYPE_MOBILE, or -1 for no network. */
    public void setNetwork(int type) {
        ConnectivityManager cm = getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
