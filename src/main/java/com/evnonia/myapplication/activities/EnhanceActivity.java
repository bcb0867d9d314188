/*
 * Adjusts a cropped photo with six GPU filters and hands the result on to the save screen. The
 * image stored through SavePreference becomes the base bitmap. Each adjustment button opens one
 * shared slider that is bound to that adjustment's stored value. When the slider is released, all
 * six values are applied together to the unchanged base image on a worker thread. The result goes
 * into the static tempBit, and the view shows it once the progress dialog closes. Done saves
 * tempBit and opens SaveImageActivity. A return from EraserActivity makes tempBit the new base and
 * resets every slider.
 */
package com.evnonia.myapplication.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.evnonia.myapplication.ApplicationClass;
import com.evnonia.myapplication.R;
import com.evnonia.myapplication.ads.AdIntegration;
import com.evnonia.myapplication.utils.GPUImageFilterTools;
import com.evnonia.myapplication.utils.SavePreference;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

public class EnhanceActivity extends AdIntegration implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Passed as the request code when EraserActivity starts; onActivityResult also compares the
     * result code against it.
     */
    public static final int REQUEST_ERASER_ACTIVITY = 223;
    /**
     * The current edited image, static so it can be read outside this instance. setImageBitmap and
     * the applyProgress worker write it, and Done and the dialog's dismiss listener read it.
     */
    public static Bitmap tempBit;
    /**
     * Points to the live instance; set in onCreate and cleared in onDestroy.
     */
    public static Activity activity;
    ImageView imageView;
    ImageView btnDone;
    SharedPreferences preferences;
    SharedPreferences sharedpreferences;
    boolean tutOpen;
    boolean inPNG = false;
    private static final String MyPREFERENCES = "MyPrefs";
    private HorizontalScrollView horizontalscrollview;
    private GPUImage gpuImage;
    /**
     * The base image every filter pass renders from. It is replaced only in onCreate and after an
     * eraser result, so repeated adjustments never stack on top of each other.
     */
    private Bitmap bitmap;
    private ImageButton btn_ok;
    private SeekBar seekBar;
    /**
     * Each stored slider value starts at 50 and is reset to 50 by Cancel or an eraser result; all
     * six values go into every render, not only the one being edited.
     */
    private int brightnessProg = 50;
    private int contrastProg = 50;
    private int sharpnessProg = 50;
    private int saturationProg = 50;
    private int exposureProg = 50;
    private int whiteBalProg = 50;
    /**
     * 0 means no adjustment is selected; 1 contrast, 2 brightness, 3 sharpness, 4 saturation, 5
     * exposure, 6 white balance. onStopTrackingTouch and Cancel use it to choose which field to
     * change.
     */
    private int currentActive = 0;
    private RelativeLayout rel, seekbar_lay, buttons_lay;
    private Animation blinkAnim, bottomUp, bottomDown;
    private String filename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enhance);
        activity=this;
        Toolbar toolbar = findViewById(R.id.toolbar_top);
        toolbar.setTitle(R.string.enhance_photo);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        super.showAdd(this, findViewById(R.id.layout_banner));


        btnDone = findViewById(R.id.btn_done);
        btnDone.setOnClickListener(this);
        sharedpreferences = getSharedPreferences(MyPREFERENCES,MODE_PRIVATE);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Loads the saved image into CropPhotoActivity.cropedBitmap and the base field. On failure
        // it shows a toast and calls finish, but finish does not stop the rest of onCreate, so the
        // later steps still run.
        try {
            CropPhotoActivity.cropedBitmap = SavePreference.getImagePref(this);
            bitmap = CropPhotoActivity.cropedBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_while_saving), Toast.LENGTH_LONG).show();
            finish();
        }
        imageView = findViewById(R.id.imageView);
        btn_ok = findViewById(R.id.btn_ok);
        seekBar = findViewById(R.id.seekbar);
        rel = findViewById(R.id.rel);
        seekbar_lay = findViewById(R.id.seekbar_lay);
        buttons_lay = findViewById(R.id.buttons_lay);


        // One GPUImage is kept for the screen and reused by every applyProgress call.
        gpuImage = new GPUImage(EnhanceActivity.this);
        // setImageBitmap reads the bitmap's size right away, so a bitmap that failed to load is
        // caught here and ends the screen the same way.
        try {
            setImageBitmap(bitmap);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_while_saving), Toast.LENGTH_LONG).show();
            finish();
        }

        horizontalscrollview = findViewById(R.id.horizontalscrollview);
        // Half a second after creation, plays anim_test on the first child of the scrolling button
        // row.
        horizontalscrollview.postDelayed(new Runnable() {

            public void run() {
                horizontalscrollview.getChildAt(0).startAnimation(
                        AnimationUtils.loadAnimation(getApplicationContext(),
                                R.anim.anim_test));

            }

        }, 500);


        blinkAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_blink);
        bottomUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.editor_bottom_up);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.editor_bottom_down);

        sharedpreferences = getSharedPreferences(MyPREFERENCES,MODE_PRIVATE);
    }

    /**
     * Logs the size, makes the bitmap the current tempBit, saves it through SavePreference and
     * shows it, so the view, the static field and the stored copy all match.
     */
    private void setImageBitmap(Bitmap tempBit) {
        Log.i("Input Size: ", (float) tempBit.getWidth() + " " + (float) tempBit.getHeight());
        EnhanceActivity.tempBit = tempBit;
        SavePreference.saveBitmapPref(this,tempBit);
        imageView.setImageBitmap(tempBit);
    }

    public void setTitle(String s) {
        getSupportActionBar().setTitle(s);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Saves tempBit, which is the last finished render or the base image if no render has
            // run, then opens SaveImageActivity and fires the interstitial; an exception is only
            // printed, and the screen stays open.
            case R.id.btn_done:
                try {
                    SavePreference.saveBitmapPref(EnhanceActivity.this, tempBit);
                    startActivity(new Intent(EnhanceActivity.this,SaveImageActivity.class));
                    ApplicationClass.evenInterstialAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.btn_removebg:
                 // Reads the needForTut flag, which defaults to true, before opening the eraser
                 // with REQUEST_ERASER_ACTIVITY.
                 tutOpen = sharedpreferences.getBoolean("needForTut",true);
                startActivityForResult(new Intent(EnhanceActivity.this, EraserActivity.class),REQUEST_ERASER_ACTIVITY);
                break;
            // Each adjustment button sets the title and the active code, then detaches the slider
            // listener; showSeekbarLayout moves the slider to that adjustment's stored value. For
            // example, if contrast was left at 70, tapping contrast places the slider at 70.
            case R.id.brightness:
                setTitle(getResources().getString(R.string.brightness));
                currentActive = 2;
                seekBar.setOnSeekBarChangeListener(null);
                showSeekbarLayout(brightnessProg);
                break;
            case R.id.contrast:
                setTitle(getResources().getString(R.string.contrast));
                currentActive = 1;
                seekBar.setOnSeekBarChangeListener(null);
                showSeekbarLayout(contrastProg);
                break;
            case R.id.saturation:
                setTitle(getResources().getString(R.string.saturation));
                currentActive = 4;
                seekBar.setOnSeekBarChangeListener(null);
                showSeekbarLayout(saturationProg);
                break;
            case R.id.whitebalance:
                setTitle(getResources().getString(R.string.white_balance));
                currentActive = 6;
                seekBar.setOnSeekBarChangeListener(null);
                showSeekbarLayout(whiteBalProg);
                break;
            case R.id.sharpness:
                setTitle(getResources().getString(R.string.sharpness));
                currentActive = 3;
                seekBar.setOnSeekBarChangeListener(null);
                showSeekbarLayout(sharpnessProg);
                break;
            case R.id.exposure:
                setTitle(getResources().getString(R.string.exposure));
                currentActive = 5;
                seekBar.setOnSeekBarChangeListener(null);
                showSeekbarLayout(exposureProg);
                break;
            // OK changes no values, since they were already stored when the slider was released;
            // it only slides the panel away.
            case R.id.btn_ok:
                try {
                    hideSeekbarLayout(true);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            // Cancel resets only the active adjustment to 50, renders again with all six values
            // and moves the slider back; with code 0, nothing is reset, but the render still runs.
            case R.id.btn_cancel:
                if (currentActive == 1) {
                    contrastProg = 50;
                } else if (currentActive == 2) {
                    brightnessProg = 50;
                } else if (currentActive == 3) {
                    sharpnessProg = 50;
                } else if (currentActive == 4) {
                    saturationProg = 50;
                } else if (currentActive == 5) {
                    exposureProg = 50;
                } else if (currentActive == 6) {
                    whiteBalProg = 50;
                }

                applyProgress();
                seekBar.setProgress(50);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only when both the result code and the request code equal 223. tempBit then becomes
        // the new base, is saved and shown, and all sliders go back to 50, so later filters start
        // from this image instead of reapplying old values.
        if (resultCode == REQUEST_ERASER_ACTIVITY) {
            if (requestCode == REQUEST_ERASER_ACTIVITY) {
                bitmap = tempBit;
                setImageBitmap(bitmap);
                contrastProg = 50;
                brightnessProg = 50;
                sharpnessProg = 50;
                saturationProg = 50;
                exposureProg = 50;
                whiteBalProg = 50;
            }
        } else {
            // With any other result code, the eraser opens again for as long as
            // EraserActivity.isTutOpen is set.
            if (EraserActivity.isTutOpen) {
                startActivityForResult(new Intent(EnhanceActivity.this, EraserActivity.class),REQUEST_ERASER_ACTIVITY);
            }
        }
    }


    /**
     * Slides the panel down. When the animation starts, the button row and the default title come
     * back; when it ends, the panel is hidden and the OK blink stops.
     */
    private void hideSeekbarLayout(boolean isApplied) throws InterruptedException {
        seekbar_lay.startAnimation(bottomDown);
        bottomDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                buttons_lay.setVisibility(View.VISIBLE);
                setTitle(getResources().getString(R.string.enhance_photo));

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                seekbar_lay.setVisibility(View.GONE);
                btn_ok.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Shows the panel and slides it up. The slider is set while the listener is still detached,
     * and the listener is attached again last, so only later user drags reach onStopTrackingTouch.
     * When the slide ends, the button row is hidden and OK starts blinking.
     */
    private void showSeekbarLayout(int progress) {
        seekbar_lay.setVisibility(View.VISIBLE);
        seekbar_lay.startAnimation(bottomUp);

        seekBar.setProgress(progress);
        bottomUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                buttons_lay.setVisibility(View.GONE);
                btn_ok.startAnimation(blinkAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Left empty, so dragging does not render; filtering waits for the release.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Runs once per drag, when the finger lifts: it stores the slider value in the active
     * adjustment's field and renders all six again.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (currentActive == 1) {
            contrastProg = seekBar.getProgress();
        } else if (currentActive == 2) {
            brightnessProg = seekBar.getProgress();
        } else if (currentActive == 3) {
            sharpnessProg = seekBar.getProgress();
        } else if (currentActive == 4) {
            saturationProg = seekBar.getProgress();
        } else if (currentActive == 5) {
            exposureProg = seekBar.getProgress();
        } else if (currentActive == 6) {
            whiteBalProg = seekBar.getProgress();
        }

        applyProgress();
    }

    /**
     * Shows a dialog that cannot be cancelled while a worker thread builds six filters and sets
     * each from its stored value. The filters are chained in a fixed order: contrast, brightness,
     * sharpen, saturation, exposure, white balance. The chain is then rendered onto the base
     * bitmap. Because the source is always the base bitmap, moving brightness from 50 to 60 and
     * back to 50 gives the same result as before the move.
     */
    private void applyProgress() {

        final ProgressDialog ringProgressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.processing_image), true);
        ringProgressDialog.setCancelable(false);

        final Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    GPUImageFilter gpuImageFilterContrast = GPUImageFilterTools.createFilterForType(EnhanceActivity.this, GPUImageFilterTools.FilterType.CONTRAST);
                    GPUImageFilter gpuImageFilterBrightness = GPUImageFilterTools.createFilterForType(EnhanceActivity.this, GPUImageFilterTools.FilterType.BRIGHTNESS);
                    GPUImageFilter gpuImageFilterSharpness = GPUImageFilterTools.createFilterForType(EnhanceActivity.this, GPUImageFilterTools.FilterType.SHARPEN);
                    GPUImageFilter gpuImageFilterSaturation = GPUImageFilterTools.createFilterForType(EnhanceActivity.this, GPUImageFilterTools.FilterType.SATURATION);
                    GPUImageFilter gpuImageFilterExposure = GPUImageFilterTools.createFilterForType(EnhanceActivity.this, GPUImageFilterTools.FilterType.EXPOSURE);
                    GPUImageFilter gpuImageFilterWhiteBal = GPUImageFilterTools.createFilterForType(EnhanceActivity.this, GPUImageFilterTools.FilterType.WHITE_BALANCE);


                    new GPUImageFilterTools.FilterAdjuster(gpuImageFilterContrast)
                            .adjust(contrastProg);
                    new GPUImageFilterTools.FilterAdjuster(gpuImageFilterBrightness)
                            .adjust(brightnessProg);
                    new GPUImageFilterTools.FilterAdjuster(gpuImageFilterSharpness)
                            .adjust(sharpnessProg);
                    new GPUImageFilterTools.FilterAdjuster(gpuImageFilterSaturation)
                            .adjust(saturationProg);
                    new GPUImageFilterTools.FilterAdjuster(gpuImageFilterExposure)
                            .adjust(exposureProg);
                    new GPUImageFilterTools.FilterAdjuster(gpuImageFilterWhiteBal)
                            .adjust(whiteBalProg);

                    GPUImageFilterGroup gpuImageFilterGroup = new GPUImageFilterGroup();
                    gpuImageFilterGroup.addFilter(gpuImageFilterContrast);
                    gpuImageFilterGroup.addFilter(gpuImageFilterBrightness);
                    gpuImageFilterGroup.addFilter(gpuImageFilterSharpness);
                    gpuImageFilterGroup.addFilter(gpuImageFilterSaturation);
                    gpuImageFilterGroup.addFilter(gpuImageFilterExposure);
                    gpuImageFilterGroup.addFilter(gpuImageFilterWhiteBal);

                    // The group replaces any earlier filter on the shared GPUImage, and
                    // getBitmapWithFilterApplied renders the base bitmap into a new tempBit.
                    gpuImage.setFilter(gpuImageFilterGroup);
                    gpuImage.requestRender();
                    EnhanceActivity.tempBit = gpuImage.getBitmapWithFilterApplied(bitmap);
                    Log.i("testings", "Bitmap Congfig : " + EnhanceActivity.tempBit.getConfig());


                } catch (Exception e) {

                }
                // Called after the try/catch, so the dialog closes even if filtering throws; in
                // that case tempBit keeps its previous image.
                ringProgressDialog.dismiss();
            }
        });
        t.start();

        // The image view takes the new tempBit only when the dialog is dismissed, which the worker
        // does after rendering.
        ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                imageView.setImageBitmap(EnhanceActivity.tempBit);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only when this instance is finishing and is still the one
        // stored, so a newer instance's reference stays.
        if (isFinishing() && activity == this) activity = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            // The toolbar's Up arrow acts the same as Back.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

 
}
