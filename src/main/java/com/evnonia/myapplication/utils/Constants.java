package com.evnonia.myapplication.utils;

/**
 * Request codes and extra keys shared between screens.
 */
public class Constants {
    public static final int GALLERY_REQUEST = 101;
    /**
     * Intent extra key for an image file path, read by CropActivity.
     */
    public static final String BUNDLE_BITMAP_PATH = "bitmap_path";
}
