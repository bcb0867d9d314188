/*
 * Reuses the document camera screen and changes only which tab is highlighted and where the tabs
 * lead. onCreate runs the parent's setup first, then moves the bold, coloured highlight from
 * text_view2 to text_view3. onClick starts the screen of the tapped tab and counts each switch
 * toward the every-second-call interstitial.
 */
package com.evnonia.myapplication.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import com.evnonia.myapplication.ApplicationClass;
import com.evnonia.myapplication.R;

/**
 * The Card tab of the scan screens: the document camera screen, whose tabs open the other three.
 */
public class CardScanActivity extends DocumentScanActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout marks the Document tab as the current one.
        text_view3.setTextColor(text_view2.getCurrentTextColor());
        text_view3.setTypeface(null, Typeface.BOLD);
        // This must run after the copy above, which reads text_view2's highlight colour; done
        // first, the copy would take white.
        text_view2.setTextColor(Color.WHITE);
        text_view2.setTypeface(null, Typeface.NORMAL);
    }

    @Override
    public void onClick(View v) {
        // A tap on text_view3, this screen's own tab, matches no case and does nothing.
        switch (v.getId()) {
            case R.id.text_view1:
                startActivity(new Intent(CardScanActivity.this, TextScanActivity.class));
                ApplicationClass.evenInterstialAd();
                break;
            case R.id.text_view2:
                startActivity(new Intent(CardScanActivity.this, DocumentScanActivity.class));
                ApplicationClass.evenInterstialAd();
                break;
            case R.id.text_view4:
                startActivity(new Intent(CardScanActivity.this, PassportPhotoActivity.class));
                ApplicationClass.evenInterstialAd();
                break;
        }
    }
}
