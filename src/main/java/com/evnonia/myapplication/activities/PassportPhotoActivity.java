/*
 * Shows a rear-camera preview with a shutter, a flash toggle, a gallery picker, three links to
 * other scan screens and a banner ad. A shutter press saves the photo under a folder on external
 * storage and opens OrientationActivity with the file path. A gallery pick resolves the chosen
 * image to a file path through MediaStore and opens the same screen in the same form. addCamera
 * places the camera fragment under FRAGMENT_TAG, and getCameraFragment finds it by that tag for
 * the flash and shutter clicks. addCamera runs in onCreate and again after a permission result.
 */
package com.evnonia.myapplication.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.florent37.camerafragment.CameraFragment;
import com.github.florent37.camerafragment.CameraFragmentApi;
import com.github.florent37.camerafragment.configuration.Configuration;
import com.github.florent37.camerafragment.listeners.CameraFragmentResultAdapter;
import com.github.florent37.camerafragment.listeners.CameraFragmentStateAdapter;
import com.github.florent37.camerafragment.widgets.FlashSwitchView;
import com.github.florent37.camerafragment.widgets.RecordButton;
import com.evnonia.myapplication.ApplicationClass;
import com.evnonia.myapplication.R;
import com.evnonia.myapplication.ads.AdIntegration;
import com.evnonia.myapplication.utils.Constants;
import com.evnonia.myapplication.utils.OnSwipeTouchListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PassportPhotoActivity extends AdIntegration implements View.OnClickListener {


    /**
     * Pointer capture changes need no handling here, so the body is empty.
     */
    public @Override
    void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * addCamera registers the fragment under this tag and getCameraFragment looks it up by it, so
     * both must use this one value.
     */
    public static final String FRAGMENT_TAG = "camera";

    RecordButton recordButton;
    FlashSwitchView flashSwitchView;
    ImageView ivGallery;
    FrameLayout content;

    TextView text_view1, text_view2, text_view3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passport_photo);
        super.showAdd(this, findViewById(R.id.layout_banner));
        getSupportActionBar().setElevation(0);
        content = findViewById(R.id.content);
        ivGallery = findViewById(R.id.iv_gallery);
        flashSwitchView = findViewById(R.id.flash_switch_view);
        recordButton = findViewById(R.id.record_button);

        text_view1 = findViewById(R.id.text_view1);
        text_view2 = findViewById(R.id.text_view2);
        text_view3 = findViewById(R.id.text_view3);
        text_view1.setOnClickListener(this);
        text_view2.setOnClickListener(this);
        text_view3.setOnClickListener(this);

        // The fragment goes into the content frame before any click can occur, so flash and
        // shutter clicks can find it by tag.
        addCamera();

        ivGallery.setOnClickListener(view -> {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            photoPickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
            startActivityForResult(photoPickerIntent, Constants.GALLERY_REQUEST);
        });

        /** Set touches listener */
        flashSwitchView.setOnClickListener(view -> onFlashSwitcClicked());
        recordButton.setOnClickListener(view -> onRecordButtonClicked());

        // Only a right swipe across the camera frame acts, as a back press; the other three
        // directions are left empty.
        content.setOnTouchListener(new OnSwipeTouchListener(PassportPhotoActivity.this) {
            @Override
            public void onSwipeRight() {
                onBackPressed();
            }

            @Override
            public void onSwipeLeft() {

            }

            @Override
            public void onSwipeTop() {

            }

            @Override
            public void onSwipeBottom() {

            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick does not return RESULT_OK, so nothing is opened.
        if (resultCode == RESULT_OK) {
            if (requestCode == Constants.GALLERY_REQUEST) {
                Uri selectedImage = data.getData();

                // The content URI is resolved to a file-system path by reading the DATA column of
                // the first row of the query result.
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();

                Intent mIntent = new Intent(PassportPhotoActivity.this, OrientationActivity.class);
                // The plain path is wrapped as a Uri, the same form onPhotoTaken uses, so
                // OrientationActivity receives both sources in one shape.
                mIntent.setData(Uri.parse(picturePath));
                startActivity(mIntent);
                ApplicationClass.evenInterstialAd();
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Each of the three labels opens its own scan screen; any other view id is ignored.
        switch (view.getId()) {
            case R.id.text_view1:
                startActivity(new Intent(PassportPhotoActivity.this, TextScanActivity.class));
                ApplicationClass.evenInterstialAd();
                break;
            case R.id.text_view2:
                startActivity(new Intent(PassportPhotoActivity.this, DocumentScanActivity.class));
                ApplicationClass.evenInterstialAd();
                break;
            case R.id.text_view3:
                startActivity(new Intent(PassportPhotoActivity.this, CardScanActivity.class));
                ApplicationClass.evenInterstialAd();
                break;
            default:
                break;
        }
    }

    public void onFlashSwitcClicked() {
        CameraFragmentApi cameraFragment = getCameraFragment();
        // getCameraFragment returns null while no fragment is attached under the tag, and then the
        // click does nothing.
        if (cameraFragment != null) {
            cameraFragment.toggleFlashMode();
        }
    }

    public void onRecordButtonClicked() {
        try {
            // The capture folder is created on first use, including any missing parent folders.
            File folder = new File(Environment.getExternalStorageDirectory(),
                    "CamScannerHD" + File.separator + "CapturedImages");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // Create a name for the saved image
            @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // The name only has one-second resolution, so two captures within the same second get
            // the same name.
            String photoFileName = "JPEG_" + timeStamp;

            CameraFragmentApi cameraFragment = getCameraFragment();
            if (cameraFragment != null) {
                // The library writes the photo into the given folder under the given name, then
                // reports the stored path through onPhotoTaken.
                cameraFragment.takePhotoOrCaptureVideo(new CameraFragmentResultAdapter() {

                    @Override
                    public void onPhotoTaken(byte[] bytes, String filePath) {
                        Intent mIntent = new Intent(PassportPhotoActivity.this, OrientationActivity.class);
                        mIntent.setData(Uri.parse(filePath));
                        startActivity(mIntent);
                    }

                }, folder.getAbsolutePath(),
                        photoFileName);
            }
        } catch (Exception e) {
            // Any exception during folder setup or capture becomes one generic toast instead of a
            // crash.
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any non-empty result re-adds the camera, whether the permission was granted or denied;
        // an empty array, which Android returns when the request was interrupted, skips it.
        if (grantResults.length != 0) {
            addCamera();
        }
    }

    public void addCamera() {

        Configuration configuration = new Configuration.Builder().setCamera(Configuration.CAMERA_FACE_REAR).build();
        final CameraFragment cameraFragment = CameraFragment.newInstance(configuration);

        // replace keeps a single fragment under the tag across repeated calls.
        // commitAllowingStateLoss lets the commit go through even after state has been saved, as
        // can happen when it is reached from the permission callback.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, cameraFragment, FRAGMENT_TAG).commitAllowingStateLoss();

        if (cameraFragment != null) {
            // The state listener keeps the widgets in step with the fragment: it mirrors the flash
            // mode on the flash switch, and it shows the flash switch in photo mode and hides it
            // in video mode.
            cameraFragment.setStateListener(new CameraFragmentStateAdapter() {

                @Override
                public void onFlashAuto() {
                    flashSwitchView.displayFlashAuto();
                }

                @Override
                public void onFlashOn() {
                    flashSwitchView.displayFlashOn();
                }

                @Override
                public void onFlashOff() {
                    flashSwitchView.displayFlashOff();
                }

                @Override
                public void onCameraSetupForPhoto() {
                    recordButton.displayPhotoState();
                    flashSwitchView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onCameraSetupForVideo() {
                    recordButton.displayVideoRecordStateReady();
                    flashSwitchView.setVisibility(View.GONE);
                }

                @Override
                public void onRecordStatePhoto() {
                    recordButton.displayPhotoState();
                }

            });
        }
    }

    private CameraFragmentApi getCameraFragment() {
        // The cast result is null when no fragment carries the tag; callers check for that.
        return (CameraFragmentApi) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    }
}
