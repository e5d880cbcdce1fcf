// Stand-in for the mPaaS CDP splash-ad service (an ad delivery service that cannot be had here). No ad server
// delivers here, so no splash ad is ever prepared and showing one ends at once.
package com.mpaas.cdp.splash;

import android.app.Activity;
import android.view.ViewGroup;

public final class CdpSplashService {
    private static final CdpSplashService INSTANCE = new CdpSplashService();

    private CdpSplashService() {
    }

    public static CdpSplashService getInstance() {
        return INSTANCE;
    }

    /** Whether a delivered splash ad is cached and ready: never, with no ad server. */
    public boolean isSplashPrepared() {
        return false;
    }

    /** Shows the prepared ad in container, then runs onFinish; with none prepared, runs it at once. */
    public void showSplash(Activity activity, ViewGroup container, Runnable onFinish) {
        onFinish.run();
    }
}
