package com.evnonia.myapplication.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers shared by the photo screens.
 */
public class ImageUtils {

    /**
     * PNG keeps transparency, so a cut-out survives the round trip through preferences.
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect here.
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    public static Bitmap decodeBase64(String input) {
        // Input that is not Base64 throws here; Base64 that is not an image makes decodeByteArray
        // return null.
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    public static int dpToPx(Context context, int dp) {
        // Rounded to the nearest pixel: 150 dp at density 2.75 is 412.5, which becomes 413 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * A width x height bitmap filled with the drawable repeated as tiles.
     */
    public static Bitmap getTiledBitmap(Context context, int resId, int width, int height) {
        Bitmap tile = BitmapFactory.decodeResource(context.getResources(), resId);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // REPEAT in both directions tiles from the origin, so the top-left tile is always whole.
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        new Canvas(result).drawRect(0, 0, width, height, paint);
        return result;
    }

    /**
     * The magnifier's background: the tiles clipped to the circle inside the magnifier ring
     * (circle1), which ShaderView draws at 150dp.
     */
    public static Bitmap getBgCircleBit(Context context, int resId) {
        int size = dpToPx(context, 150);
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The circle is drawn first as the destination; SRC_IN then keeps tile pixels only where
        // the circle has alpha. Anti-aliasing softens its rim.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(getTiledBitmap(context, resId, size, size), 0, 0, paint);
        return result;
    }

    /**
     * Scales the bitmap to fit within width x height, keeping its aspect ratio.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // The smaller ratio wins, so the fit is limited by one side: 400x200 into 100x100 scales
        // by 0.25 to 100x50.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Never below 1 px, because a very thin image would otherwise round to 0 and
        // createScaledBitmap rejects a zero size.
        int newWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int newHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Keeps the original's pixels where the mask is opaque and clears them where it is
     * transparent.
     */
    public static Bitmap bitmapmasking(Bitmap original, Bitmap mask) {
        Bitmap result = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Drawn first, so the mask's DST_IN only trims what is already here. The mask goes at the
        // origin, unscaled.
        canvas.drawBitmap(original, 0, 0, null);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        return result;
    }
}
