/* Stand-in for the ad SDK's interstitial callback (com.fennera.sdk.callback). */
package com.fennera.sdk.callback;

import com.fennera.sdk.Key;

public interface iFenneraInterstitialAdCallback {
    void onLoadedAdInfo(boolean isLoadComplete, String msg);

    void onClickEvent(Key.INTERSTITIAL_KEYCODE keycode);
}
