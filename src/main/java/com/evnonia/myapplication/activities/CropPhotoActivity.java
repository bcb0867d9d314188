package com.evnonia.myapplication.activities;

import android.app.Activity;
import android.graphics.Bitmap;

import com.evnonia.myapplication.ads.AdIntegration;

/**
 * Crops the passport photo to the chosen size. Declared only; it is its own issue.
 */
public class CropPhotoActivity extends AdIntegration {
    public static Bitmap cropedBitmap;
    public static Activity activity;
}
