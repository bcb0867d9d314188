/*
 * Stand-in for the camera library's CameraFragmentStateAdapter
 * (com.github.florent37:camerafragment), which is not served.
 */
package com.github.florent37.camerafragment.listeners;

public class CameraFragmentStateAdapter {

    public void onFlashAuto() {
    }

    public void onFlashOn() {
    }

    public void onFlashOff() {
    }

    public void onCameraSetupForPhoto() {
    }

    public void onCameraSetupForVideo() {
    }

    public void onRecordStatePhoto() {
    }
}
