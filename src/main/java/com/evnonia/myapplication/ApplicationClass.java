package com.evnonia.myapplication;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

/**
 * The app's Application: sets up PDFBox once and holds the interstitial ad shown between screens.
 */
public class ApplicationClass extends Application {

    private static InterstitialAd interstitialAd;
    private static int interstitialCalls = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // PDFBox-Android must be initialised before any PDF is built, so this runs here, ahead of
        // every screen, including CropActivity's save.
        PDFBoxResourceLoader.init(getApplicationContext());
        interstitialAd = new InterstitialAd(this);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Counts its calls and shows the interstitial on every second one, when an ad is loaded.
     */
    public static void evenInterstialAd() {
        interstitialCalls++;
        // Only even-numbered calls can show an ad, and only once one has finished loading. Odd
        // calls, or calls while loading, just count.
        if (interstitialCalls % 2 == 0 && interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            // A shown interstitial can't be shown again, so the next one is requested at once.
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}
