/*
 * Stores a flag in private preferences and gates interstitial ads on it, trying AppLovin first and
 * falling back to StartApp. The StartApp object lives in a static field, so init must run before
 * InterstitialAdsNoApplovin can show anything. Native ads are placed into numbered FrameLayouts
 * that are found by resource name.
 */
package nitro.asphalracing.extimeracing;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class AdsClasses {

    private static final String PREFS_NAME = "ads_data";
    private static final String KEY_IS_DATA = "is_data";
    private static StartAppAd startAppAd;

    // Keeps the server's app_aspal flag.
    public static void setIsData(Context context, int isData) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(KEY_IS_DATA, isData).apply();
    }

    /**
     * Returns defaultValue only when no flag has ever been stored.
     */
    public static int getIsData(Context context, int defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_IS_DATA, defaultValue);
    }

    /**
     * Only a stored 1 turns ads on; a missing flag reads as 0, and any other value, such as 2 or
     * -1, also gives 0.
     */
    public static int AdsOn(Context context) {
        return getIsData(context, 0) == 1 ? 1 : 0;
    }

    public static void init(Activity activity) {
        startAppAd = new StartAppAd(activity);
    }

    public static void ApplovinInisialize(Activity activity) {
        AppLovinSdk.initializeSdk(activity);
    }

    public static void InterstitialAds(Activity activity) {
        // When the flag is off or no AppLovin ad is ready, control passes to the fallback, which
        // checks the flag again.
        if (AdsOn(activity) == 1 && AppLovinInterstitialAd.isAdReadyToDisplay(activity)) {
            AppLovinInterstitialAd.show(activity);
        } else {
            InterstitialAdsNoApplovin(activity);
        }
    }

    public static void InterstitialAdsNoApplovin(Activity activity) {
        if (AdsOn(activity) == 1 && startAppAd != null) {
            startAppAd.showAd();
        }
    }

    // Loads a native ad into each frame ads_native_<first..last> that the screen has.
    public static void loadLoopNative(int first, int last, Activity activity) {
        // The range is inclusive, so first 0 and last 2 try ads_native_0, _1 and _2. Names the
        // layout lacks, and views that are not FrameLayouts, are skipped. The ads flag is not
        // checked here.
        for (int i = first; i <= last; i++) {
            int id = activity.getResources().getIdentifier("ads_native_" + i, "id", activity.getPackageName());
            View frame = activity.findViewById(id);
            if (frame instanceof FrameLayout) {
                NativeExpressAdView adView = new NativeExpressAdView(activity);
                ((FrameLayout) frame).addView(adView);
                adView.loadAd(adsRequest());
            }
        }
    }

    public static AdRequest adsRequest() {
        return new AdRequest.Builder().build();
    }
}
