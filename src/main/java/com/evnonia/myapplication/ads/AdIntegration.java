package com.evnonia.myapplication.ads;

import android.app.Activity;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Base of every screen: puts a banner ad into the layout a screen gives it.
 */
public class AdIntegration extends AppCompatActivity {

    /**
     * Each call adds another AdView to the layout, so it is called once per screen.
     */
    public void showAdd(Activity activity, LinearLayout layout) {
        AdView adView = new AdView(activity);
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
