/*
 * Stand-in for the camera library's CameraFragmentApi (com.github.florent37:camerafragment),
 * which is not served. Only the members the scan screens call.
 */
package com.github.florent37.camerafragment;

import com.github.florent37.camerafragment.listeners.CameraFragmentResultAdapter;

public interface CameraFragmentApi {

    void toggleFlashMode();

    void takePhotoOrCaptureVideo(CameraFragmentResultAdapter resultListener, String directoryPath, String fileName);
}
