package com.evnonia.myapplication.activities;

import com.evnonia.myapplication.ads.AdIntegration;

/**
 * Shares or prints the saved photo. Declared only; it is its own issue.
 */
public class ShareImageActivity extends AdIntegration {
}
