// Stand-in for the StartApp ad SDK's splash settings (an ad service, not rebuilt here).
package com.startapp.android.publish.ads.splash;

public class SplashConfig {
    public enum Theme { USER_DEFINED }

    public SplashConfig setTheme(Theme theme) {
        return this;
    }

    public SplashConfig setCustomScreen(int layoutId) {
        return this;
    }
}
