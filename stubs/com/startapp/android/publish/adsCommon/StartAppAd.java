// Stand-in for the StartApp ad SDK (an ad service, not rebuilt here): no splash and no ad is ever shown.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.startapp.android.publish.ads.splash.SplashConfig;

public class StartAppAd {
    public StartAppAd(Context context) {
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
    }

    /** Answers whether an ad was shown: never, as the service has none to fill. */
    public boolean showAd() {
        return false;
    }
}
