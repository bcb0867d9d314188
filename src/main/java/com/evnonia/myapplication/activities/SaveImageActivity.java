/*
 * Loads the working image that SavePreference stored and shows it. A seek bar sets the border
 * width and a colour picker sets the border colour, each redrawing from that image. Done writes
 * the result as a JPEG into a folder on external storage and closes the editing screens and
 * itself. A progress dialog wraps the save, and its dismiss listener then opens ShareImageActivity
 * with the saved path. bitmap, borderWidth, color and filename are the state shared between the
 * listeners, addBorder and saveBitmap.
 */
package com.evnonia.myapplication.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evnonia.myapplication.R;
import com.evnonia.myapplication.ads.AdIntegration;
import com.evnonia.myapplication.utils.ImageUtils;
import com.evnonia.myapplication.utils.SavePreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import yuku.ambilwarna.AmbilWarnaDialog;

public class SaveImageActivity extends AdIntegration implements View.OnClickListener {

    ImageView imageView;
    private Bitmap bitmap;
    private String filename;
    private SeekBar seekbar;
    /**
     * This is the seek-bar value in dp, which addBorder converts to pixels; 0 means no border.
     */
    private int borderWidth = 0;
    /**
     * This fill colour stays white until the colour picker returns OK.
     */
    private int color = Color.WHITE;
    private static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    InterstitialAd mInterstitialAd;
    SharedPreferences preferences;
    private static final int REQUEST_ERASER_ACTIVITY = 223;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_image);

        showAdd(this, findViewById(R.id.layout_banner));

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The static tempBit is reloaded from preferences, so every border edit starts from the
        // stored image and not from an earlier bordered copy.
        EnhanceActivity.tempBit = SavePreference.getImagePref(this);
        bitmap = EnhanceActivity.tempBit;

        imageView = findViewById(R.id.image);
        imageView.setImageBitmap(bitmap);

        // The flag button takes its background from the resource id that OrientationActivity holds
        // statically.
        findViewById(R.id.btn_flag).setBackgroundResource(OrientationActivity.flagId);

        seekbar = findViewById(R.id.seekbar);
        seekbar.setOnSeekBarChangeListener(null);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                     boolean fromUser) {

                borderWidth = progress;

                try {
                    // Progress 0 shows the unbordered source. Any other value builds a fresh copy
                    // from tempBit, so borders never stack.
                    if (borderWidth == 0) {
                        bitmap = EnhanceActivity.tempBit;
                    } else {
                        bitmap = addBorder(EnhanceActivity.tempBit);
                    }
                    imageView.setImageBitmap(bitmap);
                } catch (NullPointerException e) {
                    Log.e("Error", "" + e.toString());
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.error_while_saving),
                            Toast.LENGTH_LONG).show();
                    SaveImageActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Passing false saves as JPEG; this is the only call of saveBitmap.
            case R.id.done:
                saveBitmap(false);
                break;
            case R.id.btn_color_palete:
                AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color,
                        new AmbilWarnaDialog.OnAmbilWarnaListener() {
                            public void onOk(AmbilWarnaDialog dialog, int clr) {
                                color = clr;
                                // The new colour is applied at the current width. At width 0 the
                                // copy fills the whole bitmap, so the colour does not show.
                                bitmap = addBorder(EnhanceActivity.tempBit);
                                imageView.setImageBitmap(bitmap);
                            }

                            public void onCancel(AmbilWarnaDialog dialog) {
                            }
                        });
                dialog.show();
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * The output keeps the source size. The image is shrunk by the border on every side and drawn
     * centred on a colour fill. For example, 1000x800 with a 10px border gives a 980x780 copy
     * drawn at (10,10). The border is capped so that the copy keeps at least one pixel a side.
     */
    private synchronized Bitmap addBorder(Bitmap bmp) {
        // For example, a 5x5 image caps the border at (5-1)/2 = 2 pixels, which leaves a 1x1 copy
        // however large the dp value is.
        int borderSizePx = Math.min(ImageUtils.dpToPx(this, borderWidth), (Math.min(bmp.getWidth(), bmp.getHeight()) - 1) / 2);
        Bitmap whiteBordered = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, bmp.getWidth() - borderSizePx * 2, bmp.getHeight() - borderSizePx * 2, true);
        Canvas canvas = new Canvas(whiteBordered);
        canvas.drawColor(color);
        canvas.drawBitmap(scaledBitmap, borderSizePx, borderSizePx, null);
        return whiteBordered;
    }

    private void saveBitmap(boolean isConnect) {
        final ProgressDialog pd = ProgressDialog.show(this, "", getResources()
                .getString(R.string.save_image_), true);
        // The dialog cannot be cancelled, so it closes only through the dismiss call at the end of
        // this method.
        pd.setCancelable(false);

        // The dismiss listener reads the filename field set below, shows it in a toast and passes
        // it to the share screen as "uri".
        pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Toast.makeText(SaveImageActivity.this.getApplicationContext(),
                        getString(R.string.saved) + " " + filename, Toast.LENGTH_SHORT)
                        .show();
                Intent intent = new Intent(SaveImageActivity.this, ShareImageActivity.class);
                intent.putExtra("uri", filename);
                SaveImageActivity.this.startActivity(intent);
            }
        });

        File file = new File(Environment.getExternalStorageDirectory(), "CamScannerHD");

        // Saving goes ahead only if the folder already exists or can be created; otherwise the
        // error branch below runs.
        if (file.exists() || file.mkdirs()) {
            // The name uses milliseconds, giving for example Photo_<millis>.jpg, or .png when
            // isConnect is true.
            String path = "Photo_" + System.currentTimeMillis();
            if (isConnect) {
                path += ".png";
            } else {
                path += ".jpg";
            }
            filename = file.getPath() + File.separator + path;
            File imageFile = new File(filename);
            FileOutputStream fos = null;
            try {
                if (!imageFile.exists()) {
                    imageFile.createNewFile();
                }
                fos = new FileOutputStream(imageFile);
                if (isConnect) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                } else {
                    // The compression quality is 100, the highest setting.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                }
                fos.flush();
                fos.close();

                Toast.makeText(this, "Image has been successfully saved!", Toast.LENGTH_SHORT).show();
                // The earlier editing screens and this one are closed through their static
                // references, so backing out of Share does not return into the editing chain.
                EnhanceActivity.activity.finish();
                CropPhotoActivity.activity.finish();
                StraightenActivity.activity.finish();
                OrientationActivity.activity.finish();
                finish();

            } catch (Exception e) {
                e.printStackTrace();
                // A failed save shows an error and stays on this screen instead of opening Share.
                pd.setOnDismissListener(null);
                Toast.makeText(this, getString(R.string.error_while_saving), Toast.LENGTH_LONG).show();
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException ignored) {
                }
            }
        } else {
            pd.setOnDismissListener(null);
            Toast.makeText(this, getString(R.string.error_while_saving), Toast.LENGTH_LONG).show();
        }
        // Dismissed on every path; only a successful save keeps the listener that opens Share.
        pd.dismiss();
    }

    /**
     * Builds a default ad request and loads it into mInterstitialAd.
     */
    private void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
}
