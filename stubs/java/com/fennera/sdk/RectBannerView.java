/*
 * Stand-in for the ad SDK's banner view (com.fennera.sdk.RectBannerView): a plain placeholder
 * that shows "AD" and, once attached, reports itself loaded through the banner callback.
 */
package com.fennera.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.fennera.sdk.callback.iFenneraBannerCallback;

public class RectBannerView extends TextView {
    private final iFenneraBannerCallback callback = FenneraSDK.bannerCallback;

    public RectBannerView(Context context, String bannerType) {
        super(context);
        setText("AD");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    public void setBgColor(String color) {
        setBackgroundColor(Color.parseColor(color));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (callback != null) callback.onLoadedAdInfo(true, "loaded");
    }
}
