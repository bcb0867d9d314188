package com.evnonia.myapplication.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pans, pinch-zooms and optionally rotates the view it is set on. One finger moves the view; two
 * fingers move it by their midpoint, scale it by their spread and turn it by their angle.
 */
public class MultiTouchListener implements View.OnTouchListener {

    public interface TouchCallbackListener {
        void onTouchCallback(View v);

        void onTouchUpCallback(View v);
    }

    /**
     * Rotation is off until enableRotation(true).
     */
    private boolean rotation;
    private TouchCallbackListener listener;
    private int lastCount;
    private float lastX, lastY, lastSpan, lastAngle;

    public MultiTouchListener enableRotation(boolean enable) {
        rotation = enable;
        return this;
    }

    public void setOnTouchCallbackListener(TouchCallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int count = event.getPointerCount();
        // With one finger both points are the same, so the midpoint is that finger, the span is 0
        // and the angle is 0.
        int second = count > 1 ? 1 : 0;
        // The fingers in the parent's coordinates, which do not move with the view's transform.
        float[] p = {event.getX(0), event.getY(0), event.getX(second), event.getY(second)};
        view.getMatrix().mapPoints(p);
        float x = (p[0] + p[2]) / 2, y = (p[1] + p[3]) / 2;
        float span = (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
        float angle = (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
        // A move continues the gesture only while the number of fingers stays the same.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && count == lastCount) {
            view.setTranslationX(view.getTranslationX() + x - lastX);
            view.setTranslationY(view.getTranslationY() + y - lastY);
            // A previous span of 0, from a single finger or two on one spot, would divide by zero.
            if (count > 1 && lastSpan > 0) {
                view.setScaleX(view.getScaleX() * span / lastSpan);
                view.setScaleY(view.getScaleY() * span / lastSpan);
                if (rotation) {
                    // Crossing ±180 gives a step of about 360, for example 179 to -179 adds -358,
                    // which looks the same as a 2 degree turn.
                    view.setRotation(view.getRotation() + angle - lastAngle);
                }
            }
        }
        // Stored on every event, down and up included, so the next move measures from here.
        lastCount = count;
        lastX = x;
        lastY = y;
        lastSpan = span;
        lastAngle = angle;
        if (listener != null) {
            // Only the last finger lifting counts as up. A second finger lifting or a cancel goes
            // to onTouchCallback.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                listener.onTouchUpCallback(view);
            } else {
                listener.onTouchCallback(view);
            }
        }
        // Always claims the event, so the view receives the whole gesture.
        return true;
    }
}
