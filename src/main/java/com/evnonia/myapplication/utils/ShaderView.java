/*
 * Draws a circular magnifier overlay in the top-left or top-right corner of the screen, on top of
 * the normal image content. Each frame it stacks four layers: a background circle bitmap, a circle
 * filled with the caller's paint, a brush outline, and a frame bitmap. The brush outline is a
 * circle with a crosshair when DrawingView.MODE is 2 or 3, a square when the rectangle flag is
 * set, and a plain circle otherwise. Callers drive it through updateShaderView, which stores the
 * state and requests a redraw; nothing extra is drawn until that call passes showShader true with
 * a non-null paint.
 */
package com.evnonia.myapplication.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.AppCompatImageView;

import com.evnonia.myapplication.R;
import com.evnonia.myapplication.activities.EraserActivity;

public class ShaderView extends AppCompatImageView {
    private Paint brushPaint = null;
    private boolean isRectEnable = false;
    private boolean needToDraw = false;
    private boolean onLeft = false;
    private Paint shaderPaint = null;
    private int brushSize;
    /**
     * Half of bitmappx (75dp). Used both as the centre coordinate of the magnifier and as its
     * radius, so the circle exactly fills the bitmappx square.
     */
    int canvaspx;
    /**
     * Side length in pixels (150dp) of the square the magnifier occupies; the frame bitmap is
     * scaled to this size.
     */
    int bitmappx;
    private int screenWidth;
    private Context context;
    private Bitmap frameBitmap;
    Paint crossPaint = new Paint();

    public ShaderView(Context context) {
        super(context);
        initVariables(context);
    }

    public ShaderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initVariables(context);
    }

    public ShaderView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initVariables(context);
    }

    public void initVariables(Context context) {
        this.context = context;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
        bitmappx = ImageUtils.dpToPx(context, 150);
        canvaspx = ImageUtils.dpToPx(context, 75);
        crossPaint.setColor(Color.parseColor("#2cf5c4"));
        crossPaint.setStrokeWidth((float) (ImageUtils.dpToPx(getContext(), 1) * 1.5d));
        this.brushPaint = new Paint();
        this.brushPaint.setAntiAlias(true);
        this.brushPaint.setColor(Color.parseColor("#2cf5c4"));
        this.brushPaint.setAntiAlias(true);
        this.brushPaint.setStyle(Paint.Style.STROKE);
        this.brushPaint.setStrokeJoin(Paint.Join.MITER);
        this.brushPaint.setStrokeWidth((float) (ImageUtils.dpToPx(getContext(), 2) * 1.5d));
        frameBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.circle1);
        // Scaling to bitmappx × bitmappx makes the frame line up with the circle centred at
        // (canvaspx, canvaspx).
        frameBitmap = Bitmap.createScaledBitmap(frameBitmap, bitmappx, bitmappx, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.needToDraw && this.shaderPaint != null) {
            // Magnifier in the top-left corner
            if (this.onLeft) {
                canvas.drawBitmap(EraserActivity.bgCircleBit, 0, 0, null);
                // Fills the whole 150dp disc with the caller's paint; drawing the outline and
                // frame afterwards keeps them above this fill.
                canvas.drawCircle(canvaspx, canvaspx, canvaspx, this.shaderPaint);
                // In these modes the crosshair lines run from centre − brushSize to centre +
                // brushSize, so each spans the brush circle's diameter.
                if (DrawingView.MODE == 2 || DrawingView.MODE == 3) {
                    canvas.drawCircle(canvaspx, canvaspx, brushSize, this.brushPaint);
                    canvas.drawLine(canvaspx - brushSize, canvaspx, canvaspx + brushSize, canvaspx, crossPaint);
                    canvas.drawLine(canvaspx, canvaspx - brushSize, canvaspx, canvaspx + brushSize, crossPaint);
                } else if (this.isRectEnable) {
                    // brushSize acts as a half side here, giving a square of side 2 × brushSize
                    // centred on the magnifier.
                    canvas.drawRect(canvaspx - brushSize, canvaspx - brushSize, canvaspx + brushSize, canvaspx + brushSize, this.brushPaint);
                } else {
                    canvas.drawCircle(canvaspx, canvaspx, brushSize, this.brushPaint);
                }
                canvas.drawBitmap(frameBitmap, 0, 0, null);
                // Returning here keeps the right-corner copy from also being drawn.
                return;
            }
            // Magnifier in the top-right corner
            canvas.drawBitmap(EraserActivity.bgCircleBit, screenWidth - bitmappx, 0, null);
            canvas.drawCircle(this.screenWidth - canvaspx, canvaspx, canvaspx, this.shaderPaint);
            if (DrawingView.MODE == 2 || DrawingView.MODE == 3) {
                canvas.drawCircle(this.screenWidth - canvaspx, canvaspx, brushSize, this.brushPaint);
                canvas.drawLine((this.screenWidth - canvaspx) - brushSize, canvaspx, (this.screenWidth - canvaspx) + brushSize, canvaspx, crossPaint);
                canvas.drawLine(this.screenWidth - canvaspx, canvaspx - brushSize, this.screenWidth - canvaspx, canvaspx + brushSize, crossPaint);
            } else if (this.isRectEnable) {
                canvas.drawRect((screenWidth - canvaspx) - brushSize, canvaspx - brushSize, (screenWidth - canvaspx) + brushSize, canvaspx + brushSize, this.brushPaint);
            } else {
                canvas.drawCircle(this.screenWidth - canvaspx, canvaspx, brushSize, this.brushPaint);
            }
            canvas.drawBitmap(frameBitmap, screenWidth - bitmappx, 0, null);
        }
    }


    /**
     * brushSize is in pixels and serves as the outline radius or the square's half side.
     * invalidate() schedules onDraw so the new state appears.
     */
    public void updateShaderView(Paint paint, int brushSize, boolean showShader, boolean onLeft, boolean isRectEnable) {
        this.needToDraw = showShader;
        this.onLeft = onLeft;
        this.isRectEnable = isRectEnable;
        this.shaderPaint = paint;
        this.brushSize = brushSize;
        invalidate();
    }
}
