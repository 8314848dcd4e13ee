/* Stand-in for the ad SDK's banner callback (com.fennera.sdk.callback). */
package com.fennera.sdk.callback;

public interface iFenneraBannerCallback {
    void onLoadedAdInfo(boolean isLoadComplete, String msg);

    void onAdClicked();
}
