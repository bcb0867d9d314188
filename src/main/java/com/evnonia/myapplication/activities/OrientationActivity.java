package com.evnonia.myapplication.activities;

import android.app.Activity;
import android.graphics.Bitmap;

import com.evnonia.myapplication.ads.AdIntegration;

/**
 * Turns the passport photo and chooses its size. Declared only; it is its own issue.
 */
public class OrientationActivity extends AdIntegration {
    public static Bitmap bitmap;
    public static int flagId;
    public static Activity activity;
}
