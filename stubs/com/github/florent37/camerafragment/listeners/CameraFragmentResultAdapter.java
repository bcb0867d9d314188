/*
 * Stand-in for the camera library's CameraFragmentResultAdapter
 * (com.github.florent37:camerafragment), which is not served.
 */
package com.github.florent37.camerafragment.listeners;

public class CameraFragmentResultAdapter {

    public void onPhotoTaken(byte[] bytes, String filePath) {
    }
}
