/* Stand-in for the ad SDK's Key (com.fennera.sdk): only the values the app names. */
package com.fennera.sdk;

public final class Key {
    public enum INTERSTITIAL_TYPE { NORMAL }

    public enum INTERSTITIAL_KEYCODE { CLOSE }
}
