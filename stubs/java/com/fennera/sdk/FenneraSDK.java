/*
 * Stand-in for the ad SDK (com.fennera.sdk.FenneraSDK). It serves no ads from anywhere: it only
 * lets the app's ad paths run. Banners are RectBannerView placeholders that report themselves
 * loaded through the banner callback set here; InterstitialLoad makes an interstitial ready and
 * InterstitialShow shows a plain placeholder dialog whose closing reports CLOSE.
 */
package com.fennera.sdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.fennera.sdk.callback.iFenneraBannerCallback;
import com.fennera.sdk.callback.iFenneraInterstitialAdCallback;

public class FenneraSDK {
    /** The banner callback of the newest SDK object, which the next RectBannerView reports to. */
    static iFenneraBannerCallback bannerCallback;

    private final Context context;
    private iFenneraInterstitialAdCallback interstitialCallback;
    private boolean interstitialLoaded;
    private Dialog interstitial;

    public FenneraSDK(Context context) {
        if (context == null) throw new IllegalArgumentException("context");
        this.context = context;
    }

    public void setIFenneraBannerAdCallback(iFenneraBannerCallback callback) {
        bannerCallback = callback;
    }

    public void setInterstitialType(Key.INTERSTITIAL_TYPE type) {
    }

    public void setInterstitialAdCallback(iFenneraInterstitialAdCallback callback) {
        interstitialCallback = callback;
    }

    public void InterstitialLoad() {
        interstitialLoaded = true;
        if (interstitialCallback != null) interstitialCallback.onLoadedAdInfo(true, "ready");
    }

    public boolean isInterstitialLoaded() {
        return interstitialLoaded;
    }

    public void InterstitialShow() {
        if (!interstitialLoaded) return;
        interstitialLoaded = false;
        TextView ad = new TextView(context);
        ad.setText("AD");
        ad.setTextSize(48);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.DKGRAY);
        ad.setPadding(80, 160, 80, 160);
        interstitial = new Dialog(context);
        interstitial.setContentView(ad);
        ad.setOnClickListener(v -> closeInterstitial());
        interstitial.setOnDismissListener(d -> {
            interstitial = null;
            if (interstitialCallback != null) interstitialCallback.onClickEvent(Key.INTERSTITIAL_KEYCODE.CLOSE);
        });
        interstitial.show();
    }

    public void closeInterstitial() {
        if (interstitial != null) interstitial.dismiss();
    }
}
