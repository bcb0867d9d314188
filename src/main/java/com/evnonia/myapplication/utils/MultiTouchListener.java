package com.evnonia.myapplication.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pans, pinch-zooms and optionally rotates the view it is set on. Declared members only; the
 * gestures are their own issue.
 */
public class MultiTouchListener implements View.OnTouchListener {

    public interface TouchCallbackListener {
        void onTouchCallback(View v);

        void onTouchUpCallback(View v);
    }

    public MultiTouchListener enableRotation(boolean enable) {
        return this;
    }

    public void setOnTouchCallbackListener(TouchCallbackListener listener) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
