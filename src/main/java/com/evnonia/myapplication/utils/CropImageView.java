/*
 * An image view with a movable, resizable crop frame. resetFrame fits the bitmap into the view and
 * records where it sits (image) and at what scale. onTouchEvent decides on ACTION_DOWN whether a
 * corner or the inside of the frame was touched, then moves or resizes the frame on each
 * ACTION_MOVE while keeping it inside the image. getCroppedBitmap maps the frame back to bitmap
 * pixels.
 */
package com.evnonia.myapplication.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows a bitmap fitted to the view under a crop frame. Dragging inside the frame moves it and
 * dragging near a corner resizes it; a ratio set with setAspectRatio keeps width:height.
 */
public class CropImageView extends AppCompatImageView {
    /**
     * Values 0 to 3 are the corners in the order top-left, top-right, bottom-right, bottom-left,
     * as built in onTouchEvent's corners array.
     */
    private static final int TOUCH_NONE = -1, TOUCH_MOVE = 4;

    private final RectF frame = new RectF();
    private final RectF image = new RectF();
    private final Paint paint = new Paint();
    private Bitmap bitmap;
    private float ratio;
    /**
     * View pixels per bitmap pixel. getCroppedBitmap divides by it to return from view coordinates
     * to bitmap coordinates.
     */
    private float scale;
    private int touch = TOUCH_NONE;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.YELLOW);
        paint.setStrokeWidth(ImageUtils.dpToPx(context, 2));
    }

    /**
     * Width divided by height; 0 leaves the frame free.
     */
    public void setAspectRatio(float ratio) {
        this.ratio = ratio;
        resetFrame();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        resetFrame();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetFrame();
    }

    /**
     * The frame starts at 80% of the shown image, at the ratio if one is set, centred.
     */
    private void resetFrame() {
        if (bitmap == null || getWidth() == 0) return;
        // Fit-centre scale. For example, a 1080x1600 view and a 2000x3000 bitmap give min(0.54,
        // 0.533)=0.533, so the image shows at about 1067x1600 with a 6.7 px margin on each side.
        // The frame then starts at 853x1280, and with a ratio of 0.75 the height becomes
        // 853/0.75≈1138.
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        image.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        float fw = w * 0.8f, fh = h * 0.8f;
        if (ratio > 0) {
            if (fw / fh > ratio) fw = fh * ratio;
            else fh = fw / ratio;
        }
        frame.set(image.centerX() - fw / 2, image.centerY() - fh / 2, image.centerX() + fw / 2, image.centerY() + fh / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) canvas.drawRect(frame, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch = TOUCH_NONE;
                float reach = ImageUtils.dpToPx(getContext(), 24);
                float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top}, {frame.right, frame.bottom}, {frame.left, frame.bottom}};
                for (int i = 0; i < 4; i++) {
                    // When corners are within reach of each other on a small frame, the last match
                    // in the loop wins. A touch outside the frame and away from every corner
                    // leaves TOUCH_NONE, so later moves do nothing.
                    if (Math.abs(x - corners[i][0]) < reach && Math.abs(y - corners[i][1]) < reach) touch = i;
                }
                if (touch == TOUCH_NONE && frame.contains(x, y)) touch = TOUCH_MOVE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touch == TOUCH_MOVE) {
                    // The step is clamped so the frame stops at the image's edge. For example,
                    // with the frame 10 px from the image's left edge, a 30 px drag to the left
                    // moves it only 10 px.
                    float dx = Math.max(image.left - frame.left, Math.min(image.right - frame.right, x - lastX));
                    float dy = Math.max(image.top - frame.top, Math.min(image.bottom - frame.bottom, y - lastY));
                    frame.offset(dx, dy);
                } else if (touch != TOUCH_NONE) {
                    resize(x, y);
                }
                invalidate();
                break;
        }
        // Recorded on every event, including DOWN, so the first move is measured from the touch
        // point.
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * Moves the dragged corner to the finger, inside the image; the opposite corner stays.
     */
    private void resize(float x, float y) {
        float min = ImageUtils.dpToPx(getContext(), 32);
        boolean left = touch == 0 || touch == 3, top = touch == 0 || touch == 1;
        float fixedX = left ? frame.right : frame.left, fixedY = top ? frame.bottom : frame.top;
        // Each side is the finger's distance from the fixed corner, capped at the room left before
        // the image's edge, and then raised to at least 32dp.
        float w = Math.max(min, Math.min(left ? fixedX - x : x - fixedX, left ? fixedX - image.left : image.right - fixedX));
        float h = Math.max(min, Math.min(top ? fixedY - y : y - fixedY, top ? fixedY - image.top : image.bottom - fixedY));
        if (ratio > 0) {
            // The ratio is applied by shrinking the side that is too long. For example, with ratio
            // 0.75, w=300 and h=300 give w/h=1 > 0.75, so w becomes 225.
            if (w / h > ratio) w = h * ratio;
            else h = w / ratio;
        }
        frame.set(left ? fixedX - w : fixedX, top ? fixedY - h : fixedY, left ? fixedX : fixedX + w, top ? fixedY : fixedY + h);
    }

    /**
     * The part of the bitmap inside the frame, at the bitmap's own resolution.
     */
    public Bitmap getCroppedBitmap() {
        // Offsets inside the image are divided by scale. For example, with scale 0.533, a frame
        // 106.7 px right of image.left starts at bitmap x=200. The clamps keep the rectangle
        // inside the bitmap, and the size is at least 1x1.
        int x = Math.max(0, Math.round((frame.left - image.left) / scale));
        int y = Math.max(0, Math.round((frame.top - image.top) / scale));
        int w = Math.min(bitmap.getWidth() - x, Math.round(frame.width() / scale));
        int h = Math.min(bitmap.getHeight() - y, Math.round(frame.height() / scale));
        return Bitmap.createBitmap(bitmap, x, y, Math.max(1, w), Math.max(1, h));
    }
}
