package com.evnonia.myapplication.activities;

/**
 * The Text tab of the scan screens. Declared only; it is its own issue.
 */
public class TextScanActivity extends DocumentScanActivity {
}
