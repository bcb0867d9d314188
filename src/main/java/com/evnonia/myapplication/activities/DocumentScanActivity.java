/*
 * Hosts a rear-camera preview and passes a chosen image's file path to CropActivity. A photo taken
 * with the shutter is saved as a timestamped JPEG in a fixed folder under external storage. An
 * image picked from the gallery has its content URI resolved to a file path through the MediaStore
 * DATA column. The camera fragment is added under one tag, and the flash and shutter handlers look
 * it up by that tag on each tap. Its flash and mode callbacks update the on-screen flash icon and
 * record button. Swipes and the text tabs move between this screen, card scanning and passport
 * photos.
 */
package com.evnonia.myapplication.activities;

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

public class DocumentScanActivity extends AdIntegration implements View.OnClickListener {

    /**
     * Used by addCamera to register the fragment and by getCameraFragment to find it again; if the
     * two uses differ, the flash and shutter taps find no fragment and do nothing.
     */
    public static final String FRAGMENT_TAG = "camera";
    TextView text_view1, text_view2, text_view3, text_view4;
    ImageView ivGallery;
    FlashSwitchView flashSwitchView;
    RecordButton recordButton;
    FrameLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_scan);

        // Fills the banner container through the AdIntegration base class before the rest of the
        // screen is wired.
        super.showAdd(DocumentScanActivity.this, findViewById(R.id.layout_banner));


        getSupportActionBar().setElevation(0);
        content = findViewById(R.id.content);
        ivGallery = findViewById(R.id.iv_gallery);
        flashSwitchView = findViewById(R.id.flash_switch_view);
        recordButton = findViewById(R.id.record_button);
        text_view1 = findViewById(R.id.text_view1);
        text_view2 = findViewById(R.id.text_view2);
        text_view3 = findViewById(R.id.text_view3);
        text_view4 = findViewById(R.id.text_view4);

        text_view1.setOnClickListener(this);
        text_view2.setOnClickListener(this);
        text_view3.setOnClickListener(this);
        text_view4.setOnClickListener(this);

        // Places the camera fragment into the content frame at start-up;
        // onRequestPermissionsResult calls this again later.
        addCamera();

        ivGallery.setOnClickListener(v->{
            //Create an Intent with action as ACTION_PICK
            Intent intent=new Intent(Intent.ACTION_PICK);
            // Sets the type as image/*. This ensures only components of type image are selected
            intent.setType("image/*");
            //We pass an extra array with the accepted mime types. This will ensure only components with these MIME types as targeted.
            String[] mimeTypes = {"image/jpeg", "image/png"};
            intent.putExtra(Intent.EXTRA_MIME_TYPES,mimeTypes);
            // Launching the Intent
            startActivityForResult(intent, Constants.GALLERY_REQUEST);
        });

        flashSwitchView.setOnClickListener(v -> onFlashSwitcClicked());
        recordButton.setOnClickListener(v -> onRecordButtonClicked());

        // Swiping right on the camera area acts like Back and swiping left opens CardScanActivity;
        // vertical swipes do nothing.
        content.setOnTouchListener(new OnSwipeTouchListener(DocumentScanActivity.this){
            @Override
            public void onSwipeRight(){
                onBackPressed();
            }
            @Override
            public void onSwipeLeft(){
                Intent intent = new Intent(DocumentScanActivity.this, CardScanActivity.class);
                startActivity(intent);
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

        // Only a successful result carrying the gallery request code is handled; a cancelled pick
        // or any other code is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == Constants.GALLERY_REQUEST) {
                //data.getData return the content URI for the selected Image
                Uri uri = data.getData();
                // The DATA column gives a file path, and CropActivity receives that path under
                // BUNDLE_BITMAP_PATH, the same key onPhotoTaken uses, so both sources reach
                // cropping in the same form.
                String[] projection = {MediaStore.Images.Media.DATA};
                // Get the cursor
                Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                // Move to first row
                cursor.moveToFirst();
                //Get the column index of MediaStore.Images.Media.DATA
                int columnIndex = cursor.getColumnIndex(projection[0]);
                //Gets the String value in the column
                String imgDecodableString = cursor.getString(columnIndex);
                cursor.close();

                Intent cropIntent = new Intent(this, CropActivity.class);
                cropIntent.putExtra(Constants.BUNDLE_BITMAP_PATH, imgDecodableString);
                startActivity(cropIntent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // text_view1 goes back, while text_view3 and text_view4 open the card and passport screens
        // and then fire the interstitial; text_view2 has a listener but no case, so its click does
        // nothing.
        switch (v.getId()){
            case R.id.text_view1:
                onBackPressed();
                break;
            case R.id.text_view3:
                startActivity(new Intent(DocumentScanActivity.this, CardScanActivity.class));
                ApplicationClass.evenInterstialAd();
                break;
            case R.id.text_view4:
                startActivity(new Intent(DocumentScanActivity.this, PassportPhotoActivity.class));
                ApplicationClass.evenInterstialAd();
                break;
        }
    }

    /**
     * Only asks the fragment to change flash mode; the icon changes later through the onFlashAuto,
     * onFlashOn and onFlashOff callbacks registered in addCamera.
     */
    public void onFlashSwitcClicked() {
        CameraFragmentApi cameraFragment = getCameraFragment();
        if (cameraFragment != null) {
            cameraFragment.toggleFlashMode();
        }
    }

    /**
     * Prepares the target folder and file name, then lets the fragment capture; the fragment
     * reports the saved path in onPhotoTaken, which forwards it to CropActivity.
     */
    public void onRecordButtonClicked() {
        try {
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File(sdCard, "CamScannerHD" + File.separator + "CapturedImages");
            // mkdirs also creates the parent folder on the first capture.
            if (!dir.exists())
                dir.mkdirs();

            // The name is "JPEG_" followed by the time to the second in yyyyMMdd_HHmmss form, so
            // two captures within one second get the same name.
            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String fileName = "JPEG_" + dateFormat.format(new Date());

            CameraFragmentApi cameraFragment = getCameraFragment();
            // The lookup is null until the transaction from addCamera has run, and the tap is then
            // ignored.
            if (cameraFragment != null) {
                cameraFragment.takePhotoOrCaptureVideo(new CameraFragmentResultAdapter() {
                    @Override
                    public void onPhotoTaken(byte[] bytes, String filePath) {
                        Intent intent = new Intent(DocumentScanActivity.this, CropActivity.class);
                        intent.putExtra(Constants.BUNDLE_BITMAP_PATH, filePath);
                        startActivity(intent);
                    }
                }, dir.getAbsolutePath(), fileName);
            }
        } catch (Exception e) {
            // An exception from folder creation or the capture request only shows a toast; no crop
            // screen opens.
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any non-empty result rebuilds the camera whether permission was granted or denied; an
        // empty result array leaves it as is.
        if (grantResults.length != 0) {
            addCamera();
        }
    }

    /**
     * replace swaps out any fragment already in the content frame, so repeated calls leave a
     * single camera; commitAllowingStateLoss lets the commit go ahead even after the state was
     * saved, as can happen when this runs from a permission callback.
     */
    public void addCamera() {
        Configuration configuration = new Configuration.Builder()
                .setCamera(Configuration.CAMERA_FACE_REAR).build();
        final CameraFragment cameraFragment = CameraFragment.newInstance(configuration);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, cameraFragment, FRAGMENT_TAG).commitAllowingStateLoss();
        if (cameraFragment != null) {
            // In video mode the flash icon is hidden and in photo mode it is shown again.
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

    /**
     * Casts whatever fragment sits under FRAGMENT_TAG to CameraFragmentApi; returns null when
     * there is none.
     */
    private CameraFragmentApi getCameraFragment() {
        return (CameraFragmentApi) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
