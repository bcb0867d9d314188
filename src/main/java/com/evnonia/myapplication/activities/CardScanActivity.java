package com.evnonia.myapplication.activities;

/**
 * The Card tab of the scan screens. Declared only; it is its own issue.
 */
public class CardScanActivity extends DocumentScanActivity {
}
