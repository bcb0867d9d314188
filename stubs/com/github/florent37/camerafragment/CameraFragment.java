/*
 * Stand-in for the camera library's CameraFragment (com.github.florent37:camerafragment), which is
 * not served. The camera is a device, so the preview is a plain dark panel and a capture writes a
 * plain JPEG frame as <directory>/<fileName>.jpg, in a directory that must exist. Flash toggling
 * cycles auto, on and off.
 */
package com.github.florent37.camerafragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.florent37.camerafragment.configuration.Configuration;
import com.github.florent37.camerafragment.listeners.CameraFragmentResultAdapter;
import com.github.florent37.camerafragment.listeners.CameraFragmentStateAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class CameraFragment extends Fragment implements CameraFragmentApi {

    private static final int FLASH_AUTO = 0, FLASH_ON = 1, FLASH_OFF = 2;

    private Configuration configuration;
    private CameraFragmentStateAdapter stateListener;
    private int flashMode = FLASH_AUTO;

    public static CameraFragment newInstance(Configuration configuration) {
        CameraFragment fragment = new CameraFragment();
        fragment.configuration = configuration;
        return fragment;
    }

    public void setStateListener(CameraFragmentStateAdapter stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView preview = new TextView(inflater.getContext());
        preview.setBackgroundColor(Color.DKGRAY);
        preview.setTextColor(Color.WHITE);
        preview.setGravity(Gravity.CENTER);
        preview.setText("Camera preview");
        return preview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (stateListener != null) {
            stateListener.onCameraSetupForPhoto();
            stateListener.onRecordStatePhoto();
            notifyFlash();
        }
    }

    @Override
    public void toggleFlashMode() {
        flashMode = (flashMode + 1) % 3;
        notifyFlash();
    }

    private void notifyFlash() {
        if (stateListener == null) return;
        if (flashMode == FLASH_AUTO) stateListener.onFlashAuto();
        else if (flashMode == FLASH_ON) stateListener.onFlashOn();
        else stateListener.onFlashOff();
    }

    @Override
    public void takePhotoOrCaptureVideo(final CameraFragmentResultAdapter resultListener, String directoryPath, String fileName) {
        View preview = getView();
        // The frame takes the preview view's size, or 640 by 480 before layout, and is filled gray
        // rather than captured from the device camera as in the library.
        int width = preview != null && preview.getWidth() > 0 ? preview.getWidth() : 640;
        int height = preview != null && preview.getHeight() > 0 ? preview.getHeight() : 480;
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.LTGRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        final byte[] bytes = out.toByteArray();
        File directory = new File(directoryPath);
        final File file = new File(directory, fileName + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(bytes);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // The result is posted to the main looper, so onPhotoTaken runs after this method returns,
        // once the file is written.
        new Handler(Looper.getMainLooper()).post(() -> resultListener.onPhotoTaken(bytes, file.getAbsolutePath()));
    }
}
