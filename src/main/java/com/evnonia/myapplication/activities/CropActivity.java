package com.evnonia.myapplication.activities;

import com.evnonia.myapplication.ads.AdIntegration;

/**
 * Crops a scanned image and saves it as a PDF. Declared only; it is its own issue.
 */
public class CropActivity extends AdIntegration {
}
