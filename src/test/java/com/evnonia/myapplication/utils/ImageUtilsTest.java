/*
 * Robolectric tests of ImageUtils on small bitmaps: a Base64 encode and decode round trip that
 * must keep alpha, a resize that fits a box in both directions, and masking that keeps the
 * original only where the mask is opaque.
 */
package com.evnonia.myapplication.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    @Test
    public void base64RoundTripKeepsTransparency() {
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(1, 1, Color.RED);
        Bitmap back = ImageUtils.decodeBase64(ImageUtils.encodeTobase64(bitmap));
        assertEquals(4, back.getWidth());
        assertEquals(Color.RED, back.getPixel(1, 1));
        // Pixel (0,0) was never set, so it is fully transparent from createBitmap; this fails if
        // the encoding drops alpha.
        assertEquals(Color.TRANSPARENT, back.getPixel(0, 0));
    }

    @Test
    public void resizeBitmapFitsTheBoxKeepingAspect() {
        Bitmap wide = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        // 400x200 into a 100x100 box: width limits, scale 0.25, giving 100x50.
        Bitmap down = ImageUtils.resizeBitmap(wide, 100, 100);
        assertEquals(100, down.getWidth());
        assertEquals(50, down.getHeight());
        // The same box rule also enlarges: scale 2.5 gives 1000x500.
        Bitmap up = ImageUtils.resizeBitmap(wide, 1000, 1000);
        assertEquals(1000, up.getWidth());
        assertEquals(500, up.getHeight());
    }

    @Test
    public void bitmapmaskingKeepsOriginalWhereMaskIsOpaque() {
        Bitmap original = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        original.eraseColor(Color.BLUE);
        Bitmap mask = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        mask.setPixel(0, 0, Color.GREEN);
        Bitmap result = ImageUtils.bitmapmasking(original, mask);
        assertEquals(Color.BLUE, result.getPixel(0, 0));
        // Mask pixel (1,0) was never set, so it is transparent and the result there has alpha 0.
        assertEquals(0, Color.alpha(result.getPixel(1, 0)));
    }
}
