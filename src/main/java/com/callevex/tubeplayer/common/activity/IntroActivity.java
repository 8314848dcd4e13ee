/*
 * Splash screen that gathers startup data and then moves on to the manual or main screen. With no
 * network it shows an alert whose confirm button moves on. Otherwise a background thread fetches
 * ad banner data, recommended playlists and the app config, fills shared statics in MyGlobalApp
 * and saves an isDownLoad flag. It then either moves on directly or posts to a handler that
 * compares the store and device versions, which that thread wrote into fields.
 */
package com.callevex.tubeplayer.common.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.callevex.tubeplayer.R;
import com.callevex.tubeplayer.common.Config;
import com.callevex.tubeplayer.common.MyGlobalApp;
import com.callevex.tubeplayer.ui.main.MainActivity;
import com.callevex.tubeplayer.ui.setting.Manual;
import com.callevex.tubeplayer.util.MarketVersionChecker;
import com.callevex.tubeplayer.util.RequestHttpConnection;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntroActivity extends AppCompatActivity {
    private String storeVersion = null;
    private String deviceVersion = null;

    /**
     * The handler is created with the activity, so it binds to the looper of the thread that
     * constructs the activity. Its messages run there, not on the background thread.
     */
    private final DeviceVersionCheckHandler deviceVersionCheckHandler = new DeviceVersionCheckHandler(this);

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intro);

        if( MyGlobalApp.getInstance().getNetWorkState() == MyGlobalApp.MODE_NO_NETWORK )
        {
            final AlertDialog.Builder builder;
            builder = new AlertDialog.Builder( IntroActivity.this );
            builder.setTitle( getString( R.string.DialogTitle_NetWork ) )
                    .setMessage( MyGlobalApp.getInstance().getResString( R.string.error_network ) )
                    .setPositiveButton( MyGlobalApp.getInstance().getResString( R.string.confirm ),
                            (dialog, which) -> {
                                dialog.dismiss();
                                MoveMainActivity();
                            } );

            final AlertDialog dialog = builder.create();

            // Outside touches do not close the dialog, though a back press can still cancel it
            // without calling MoveMainActivity.
            dialog.setCanceledOnTouchOutside( false );

            dialog.show();
        }
        else
        {
            new BackgroundThread().start();
        }
    }

    private void MoveMainActivity()
    {
    	Intent changeActivity;

        // isManualView chooses the manual screen over MainActivity. finish removes the intro so
        // that back does not return to it.
        if( MyGlobalApp.isManualView() ) {
        	changeActivity = new Intent( IntroActivity.this, Manual.class );
        }
        else {
            changeActivity = new Intent( IntroActivity.this, MainActivity.class );
        }

        startActivity( changeActivity );
        finish();
    }

    private void getBannerData()
    {
        MyGlobalApp.getInstance().InitMyAd();

        final ContentValues httpParam = new ContentValues();

        httpParam.put( "pkgname" , MyGlobalApp.getInstance().getAppPackageName() );

        final RequestHttpConnection requestHttpConnection = new RequestHttpConnection();

        final String response = requestHttpConnection.request( Config.GET_AD_URL, httpParam, "GET" );

        // A null or empty reply leaves the advertising statics unchanged.
        if( null != response && !response.equals( "" ) )
        {
            try {
                final JSONObject jsonObject = new JSONObject( response );

                // Each key is optional and set on its own, so a reply with only some keys updates
                // only those fields and keeps earlier values for the rest.
                if( jsonObject.has( "banner" ) )
                    MyGlobalApp.AdvertisingItem.banner = jsonObject.getString( "banner" );
                    
                if( jsonObject.has( "link" ) )
                    MyGlobalApp.AdvertisingItem.link = jsonObject.getString( "link" );
                    
                if( jsonObject.has( "background" ) )
                    MyGlobalApp.AdvertisingItem.BackGroundColor = jsonObject.getString( "background" );
            }
            catch ( JSONException e )
            {
                e.printStackTrace();
            }
        }
    }
    
    private void getRecommendPlayList()
    {
        final ContentValues httpParam = new ContentValues();

        httpParam.put( "pagesize", 3 );

        final RequestHttpConnection requestHttpConnection = new RequestHttpConnection();

        final String response = requestHttpConnection.request( Config.GET_PLAYLIST_URL, httpParam, "POST" );

        if( null != response ) {
            try {
                final JSONObject jsonObject = new JSONObject( response );

                int totalCount = 0;

                if( jsonObject.has( "TotalCount" ) )
                    totalCount = jsonObject.getInt( "TotalCount" );

                // ItemList is required: if it is absent, getJSONArray throws, the exception is
                // caught and MainRecommendPlayList keeps its old value. An empty-string reply
                // fails the same way at parsing.
                final JSONArray jsonArray = jsonObject.getJSONArray( "ItemList" );

                // A missing TotalCount counts as 0, so the list is stored only when the server
                // reports at least one item.
                if( totalCount > 0 )
                    MyGlobalApp.MainRecommendPlayList = jsonArray;
            } catch ( JSONException e ) {
                e.printStackTrace();
            }
        }
    }

    private static class DeviceVersionCheckHandler extends Handler
    {
        private final WeakReference<IntroActivity> introActivityWeakReference;

        private DeviceVersionCheckHandler( IntroActivity referenceActivity )
        {
            this.introActivityWeakReference = new WeakReference<>( referenceActivity );
        }

        @Override
        public void handleMessage( final Message msg )
        {
            // The weak reference lets a finished activity be collected while a message is pending;
            // if it is gone, the message is dropped.
            final IntroActivity introActivity = introActivityWeakReference.get();

            if( introActivity != null ) introActivity.VersionCheckHandleMessage( msg );
        }
    }

    private void VersionCheckHandleMessage( Message msg )
    {
        // compareTo orders the strings character by character, not numerically. For example,
        // "1.10" against "1.9" compares '1' with '9' and comes out smaller.
        if( storeVersion.compareTo( deviceVersion ) > 0 )
        {
            MoveMainActivity();
        }
        else
        {
            MoveMainActivity();
        }
    }

    class BackgroundThread extends Thread {
        @Override
        public void run() {
            // The requests run one after another on this thread, off the main thread, and the
            // handler is reached only after all of them finish.
            getBannerData();
            getRecommendPlayList();

            // The market version is only a starting value; a newest_version key in the config
            // reply replaces it.
            storeVersion = MarketVersionChecker.getMarketVersion( getPackageName() );
            deviceVersion = MyGlobalApp.getInstance().getAppVersionName();

            final RequestHttpConnection requestHttpConnection = new RequestHttpConnection();
            final String response = requestHttpConnection.request( Config.GET_CONFIG_URL, null, "GET" );

            final SharedPreferences pref = getSharedPreferences( "pref", MODE_PRIVATE );
            final SharedPreferences.Editor editor = pref.edit();

            boolean isDownLoad = false;

            if( null != response ) {
                try {
                    final JSONObject responseJson = new JSONObject( response );
                    
                    if( responseJson.has( "newest_version" ) )
                        storeVersion = responseJson.getString( "newest_version" );

                    if( responseJson.has( "is_full_ad_view" ) )
                        MyGlobalApp.IsFullBannerAdView = responseJson.getBoolean( "is_full_ad_view" );

                    if( responseJson.has( "rnd" ) )
                        MyGlobalApp.randomNumber = responseJson.getInt( "rnd" );

                    if( responseJson.has( "enable_ver" ) ) {
                        final JSONArray jsonArray = responseJson.getJSONArray( "enable_ver" );

                        if( jsonArray != null ) {
                            // Each entry is turned into text before the comparison, so a numeric
                            // entry 2 matches only a device version of exactly "2". The first
                            // match sets isDownLoad and ends the loop.
                            for( int i = 0; i < jsonArray.length(); i++ ) {
                                final String version = jsonArray.get( i ).toString();
                                if( deviceVersion.equals( version ) ) {
                                    isDownLoad = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                catch ( JSONException e ) {
                    // A reply that fails to parse leaves isDownLoad false unless a match was
                    // already recorded.
                    e.printStackTrace();
                }
            }
            else {
                // Without a config response, downloading stays allowed
                isDownLoad = true;
            }

            // The flag is written to the private "pref" file in every outcome, and apply saves it
            // asynchronously.
            editor.putBoolean( "isDownLoad", isDownLoad );

            editor.apply();

            // A null storeVersion means neither the market check nor the config supplied one. In
            // that case the comparison is skipped and the activity moves on from this thread;
            // otherwise the comparison is posted to the handler.
            if ( (storeVersion == null) ) MoveMainActivity();
            else deviceVersionCheckHandler.sendMessage(deviceVersionCheckHandler.obtainMessage());
        }
    }
}
