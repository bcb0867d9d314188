/*
 * Stand-in for the camera library's RecordButton (com.github.florent37:camerafragment), which is
 * not served: a button whose word shows the capture mode.
 */
package com.github.florent37.camerafragment.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class RecordButton extends AppCompatButton {

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        displayPhotoState();
    }

    public void displayPhotoState() {
        setText("Capture");
    }

    public void displayVideoRecordStateReady() {
        setText("Record");
    }
}
