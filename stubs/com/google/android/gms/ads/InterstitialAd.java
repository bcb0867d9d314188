/*
 * Stand-in for the ads SDK's InterstitialAd (com.google.android.gms.ads): ads are a service, so
 * it loads nothing and is never loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    /**
     * This stub always gives false, unlike the ads SDK, where an ad can load.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
