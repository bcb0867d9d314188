/*
 * Small working replacement for com.palicka.image_rotator.ImageRotator, which is not served:
 * init keeps the image and returns the bitmap shown, rotate redraws that shown bitmap turned by
 * the angle, and rotateOriginal turns a full image by the last angle.
 */
package com.palicka.image_rotator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;

public class ImageRotator {

    private static ImageRotator instance;

    private Bitmap source;
    private Bitmap shown;
    private float angle;

    public static ImageRotator getInstance() {
        if (instance == null) {
            instance = new ImageRotator();
        }
        return instance;
    }

    public Bitmap init(Bitmap bitmap) {
        source = bitmap;
        angle = 0;
        shown = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        rotate(0);
        return shown;
    }

    public void rotate(float angle) {
        this.angle = angle;
        Canvas canvas = new Canvas(shown);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.rotate(angle, shown.getWidth() / 2f, shown.getHeight() / 2f);
        canvas.drawBitmap(source, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    public Bitmap rotateOriginal(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
