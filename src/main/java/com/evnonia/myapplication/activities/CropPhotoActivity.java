package com.evnonia.myapplication.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.evnonia.myapplication.ApplicationClass;
import com.evnonia.myapplication.R;
import com.evnonia.myapplication.ads.AdIntegration;
import com.evnonia.myapplication.utils.CropImageView;
import com.evnonia.myapplication.utils.ExpandableListDataPump;
import com.evnonia.myapplication.utils.SavePreference;
import com.evnonia.myapplication.utils.SizeInfo;

/**
 * Crops the straightened photo under a frame of the chosen size's width:height. Done scales the
 * crop to the size's pixels (MM sizes at 300 dpi), saves it and opens EnhanceActivity.
 */
public class CropPhotoActivity extends AdIntegration {
    /**
     * Static, so it stays reachable after this screen; it is also stored through SavePreference.
     */
    public static Bitmap cropedBitmap;
    public static Activity activity;
    private CropImageView cropImageView;
    private SizeInfo sizeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared in onDestroy only while it still points at this instance.
        activity = this;
        setContentView(R.layout.activity_crop_photo);
        super.showAdd(this, findViewById(R.id.layout_banner));

        // The size chosen in OrientationActivity is the one entry of the previous-size group,
        // the map's first.
        sizeInfo = ExpandableListDataPump.getData(this).values().iterator().next().get(0);
        cropImageView = findViewById(R.id.crop_image);
        cropImageView.setImageBitmap(StraightenActivity.outputBitmap);
        // Float division: 35×45 gives 0.778. An int division would give 0, which leaves the frame
        // free.
        cropImageView.setAspectRatio((float) sizeInfo.getWidth() / sizeInfo.getHeight());

        findViewById(R.id.btn_done).setOnClickListener(view -> {
            int width = sizeInfo.getWidth();
            int height = sizeInfo.getHeight();
            if (sizeInfo.getType() == SizeInfo.MM) {
                // MM sizes become pixels at 300 dpi: 35 mm → 35 / 25.4 × 300 = 413.4 → 413, and 45
                // mm → 531. Other types are used as pixels as they stand.
                width = (int) Math.round(width / 25.4 * 300);
                height = (int) Math.round(height / 25.4 * 300);
            }
            // The crop is stretched to exactly width×height; the frame's fixed ratio keeps the
            // stretch small.
            cropedBitmap = Bitmap.createScaledBitmap(cropImageView.getCroppedBitmap(), width, height, true);
            SavePreference.saveBitmapPref(CropPhotoActivity.this, cropedBitmap);
            startActivity(new Intent(CropPhotoActivity.this, EnhanceActivity.class));
            ApplicationClass.evenInterstialAd();
        });
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the reference, so only this one's is cleared.
        if (isFinishing() && activity == this) activity = null;
        super.onDestroy();
    }
}
