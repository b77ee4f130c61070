// Stand-in for the AppLovin ad SDK's interstitial (an ad service, not rebuilt here): none is ever ready.
package com.applovin.adview;

import android.content.Context;

public class AppLovinInterstitialAd {
    public static boolean isAdReadyToDisplay(Context context) {
        return false;
    }

    public static void show(Context context) {
    }
}
