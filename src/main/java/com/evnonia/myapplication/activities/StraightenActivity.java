/*
 * Lets the user straighten the image taken from OrientationActivity.bitmap with a slider, then
 * passes the result on to cropping. onCreate makes a mutable copy of that bitmap, gives it to the
 * ImageRotator singleton for the preview, and links slider progress to a rotation angle. Pressing
 * Done rotates the copy, stores it through SavePreference, reads it back into the static
 * outputBitmap and starts CropPhotoActivity. A copy that cannot be made, or a null met while
 * setting up, shows an error and finishes the screen.
 */
package com.evnonia.myapplication.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.palicka.image_rotator.ImageRotator;
import com.evnonia.myapplication.ApplicationClass;
import com.evnonia.myapplication.R;
import com.evnonia.myapplication.ads.AdIntegration;
import com.evnonia.myapplication.utils.ImageUtils;
import com.evnonia.myapplication.utils.SavePreference;

public class StraightenActivity extends AdIntegration implements View.OnClickListener {
    /**
     * Set in onCreate. onDestroy clears it only when this instance is finishing and is still the
     * one stored.
     */
    public static Activity activity;
    /**
     * Holds the value read back from SavePreference after Done, not the bitmap rotateOriginal
     * returned.
     */
    public static Bitmap outputBitmap;
    ImageView btnDone;
    SharedPreferences sharedpreferences;
    private static final String MyPREFERENCES = "MyPrefs";
    private ImageView checkboard;
    private ImageView imageView;
    private SeekBar rotationSeekbar;
    /**
     * Degrees, equal to slider progress minus 45.
     */
    private float angle = 0;
    private Bitmap originalBitmap;
    private ImageRotator imageRotator;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_straighten);
        super.showAdd(this, findViewById(R.id.layout_banner));
        Toolbar toolbar = findViewById(R.id.toolbar_top);
        toolbar.setTitle("Face Align");
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.btnDone = findViewById(R.id.btn_done);
        btnDone.setOnClickListener(this);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        imageView = findViewById(R.id.image);
        checkboard = findViewById(R.id.checkboard);
        rotationSeekbar = findViewById(R.id.seekBar);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The checkerboard is sized to the screen minus 2dp in width and 98dp in height, then
        // hidden straight away.
        checkboard.setImageBitmap(
                ImageUtils.getTiledBitmap(this, R.drawable.checktile,
                        dm.widthPixels - ImageUtils.dpToPx(this, 2),
                        dm.heightPixels - ImageUtils.dpToPx(this, 98)));
        checkboard.setVisibility(View.GONE);
        // CENTER shows the bitmap at its own size, with no scaling.
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageRotator = ImageRotator.getInstance();
        try {
            // A null source bitmap throws NullPointerException here, which the Exception branch
            // catches.
            this.originalBitmap = OrientationActivity.bitmap.copy(OrientationActivity.bitmap.getConfig(), true);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_while_saving), Toast.LENGTH_SHORT).show();
            // finish() does not end onCreate, so the statements after it, and the try block below,
            // still run.
            finish();
            if (this.originalBitmap != null) {
                this.imageView.setImageBitmap(this.imageRotator.init(this.originalBitmap));
                this.rotationSeekbar.setProgress(45);
            }

            rotationSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // A progress of 45 gives 0 degrees, 30 gives -15 and 60 gives +15.
                    StraightenActivity.this.angle = progress - 45;
                    StraightenActivity.this.imageRotator.rotate(StraightenActivity.this.angle);
                    StraightenActivity.this.imageView.postInvalidate();
                    StraightenActivity.this.imageView.requestLayout();
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_while_saving), Toast.LENGTH_SHORT).show();
            finish();
            if (this.originalBitmap != null) {
                this.imageView.setImageBitmap(this.imageRotator.init(this.originalBitmap));
                this.rotationSeekbar.setOnSeekBarChangeListener(null);
                this.rotationSeekbar.setProgress(45);
            }
        }
        try {
            // The listener is registered before progress is set to 45, so the slider starts
            // centred at 0 degrees.
            this.imageView.setImageBitmap(this.imageRotator.init(this.originalBitmap));
            this.rotationSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    StraightenActivity.this.angle = progress - 45;
                    StraightenActivity.this.imageRotator.rotate(StraightenActivity.this.angle);
                    StraightenActivity.this.imageView.postInvalidate();
                    StraightenActivity.this.imageView.requestLayout();
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            this.rotationSeekbar.setProgress(45);
        } catch (NullPointerException e2) {
            e2.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_while_saving), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (isFinishing() && activity == this) activity = null;
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow acts like the back button.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_done:
                // The untouched copy goes to rotateOriginal. The result is then stored and read
                // back, so outputBitmap holds the stored version before CropPhotoActivity starts.
                outputBitmap = this.imageRotator.rotateOriginal(this.originalBitmap);
                SavePreference.saveBitmapPref(StraightenActivity.this, outputBitmap);
                outputBitmap = SavePreference.getImagePref(StraightenActivity.this);
                startActivity(new Intent(this, CropPhotoActivity.class));
                ApplicationClass.evenInterstialAd();
                return;
            default:
        }
    }
}
