package com.evnonia.myapplication.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.evnonia.myapplication.activities.EraserActivity;

import java.util.ArrayList;

/**
 * The eraser's editing surface. It edits a mutable copy of the image given with setImageBitmap,
 * drawn 1:1 (the view is the bitmap's size, so touch coordinates are bitmap pixels). Every edit
 * is kept as a Change; undo redraws the image from the original and replays the changes before
 * the cursor, so an auto fill or a lasso cut can also be replayed with a new threshold or side.
 */
public class DrawingView extends AppCompatImageView {

    /**
     * Static, so it is shared by every instance. 1 erase, 2 auto fill, 3 lasso, 4 restore, as in
     * Change.
     */
    public static int MODE = 0;
    // Auto fills run on the UI thread (the image is screen sized), so no dialog is shown.
    public ProgressDialog pd;

    public interface ActionListener {
        void onActionCompleted(int CurrentActionID);

        void onAction(int actionID);
    }

    public interface UndoRedoListener {
        void enableUndo(boolean val, int size);

        void enableRedo(boolean val, int size);
    }

    /** One edit: a stroke (1 erase, 4 restore), an auto fill (2) or a lasso cut (3). */
    private static class Change {
        int mode, x, y, threshold;
        float width;
        boolean rect, inside;
        Path path = new Path();
    }

    private final ArrayList<Change> changes = new ArrayList<>();
    /**
     * changes before cursor are applied to bmp; those from cursor on can be redone.
     */
    private int cursor = 0;
    private Change cur;
    /**
     * org is never edited; replay rebuilds bmp from it.
     */
    private Bitmap org, bmp;
    private Canvas canvas;
    private BitmapShader shader;
    private final Paint shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private boolean touchClear, rectBrush, touching;
    /**
     * radius and offset are screen pixels; they are divided by scale to get bitmap pixels.
     */
    private int radius = 20, offset = 75, threshold = 30;
    private float scale = 1, bx, by;
    private ShaderView shaderView;
    private ActionListener actionListener;
    private UndoRedoListener undoRedoListener;

    public DrawingView(Context context) {
        super(context);
        outline.setStyle(Paint.Style.STROKE);
        outline.setColor(Color.parseColor("#2cf5c4"));
        outline.setStrokeWidth(ImageUtils.dpToPx(context, 2));
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The caller recycles bm right after, so both copies are taken now.
        org = bm.copy(Bitmap.Config.ARGB_8888, false);
        bmp = bm.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(bmp);
        // The shader samples bmp itself, so the magnifier shows edits as they happen.
        shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shaderPaint.setShader(shader);
        // The measured size comes from bmp, so a new bitmap needs a new layout.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Specs are ignored: the view is exactly the bitmap's size, which keeps touch points equal
        // to pixels.
        setMeasuredDimension(bmp.getWidth(), bmp.getHeight());
    }

    @Override
    protected void onDraw(Canvas c) {
        c.drawBitmap(bmp, 0, 0, null);
        // radius 20 at scale 2 draws 10 bitmap pixels, still 20 on screen.
        float r = radius / scale;
        if (MODE == 3 && cur != null && cur.mode == 3) {
            c.drawPath(cur.path, outline);
        } else if (touching && rectBrush) {
            c.drawRect(bx - r, by - r, bx + r, by + r, outline);
        } else if (touching) {
            c.drawCircle(bx, by, r, outline);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchClear) {
            // Returning false leaves the touch to the parent while editing is off.
            return false;
        }
        // The edit point sits offset screen pixels above the finger so it isn't hidden: 75 at
        // scale 1.5 is 50 bitmap pixels.
        float x = event.getX(), y = event.getY() - offset / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                actionListener.onAction(0);
                cur = new Change();
                cur.mode = MODE;
                // The stroke width is the brush diameter in bitmap pixels.
                cur.width = 2 * radius / scale;
                cur.rect = rectBrush;
                cur.path.moveTo(x, y);
                // fall through: the first point is drawn like a move
            case MotionEvent.ACTION_MOVE:
                cur.path.lineTo(x, y);
                if (MODE == 1 || MODE == 4) {
                    // Erase and restore strokes show as the finger moves by drawing the path so
                    // far at once; fills and lassos wait for the finger to lift.
                    apply(cur);
                }
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                actionListener.onAction(1);
                if (MODE == 3) {
                    // The closed path waits for enableInsideCut.
                    cur.path.close();
                    // 5 tells the listener a lasso is closed and needs a side; it is not added to
                    // the history yet.
                    actionListener.onActionCompleted(5);
                } else {
                    if (MODE == 2) {
                        // An auto fill starts where the finger lifts, with the threshold current
                        // at that time.
                        cur.x = (int) x;
                        cur.y = (int) y;
                        cur.threshold = threshold;
                        apply(cur);
                    }
                    add(cur);
                }
                break;
            default:
                return true;
        }
        bx = x;
        by = y;
        // The magnifier shows the brush point at its centre, on the side away from the finger.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // A finger on the right half puts the magnifier on the left, and the reverse.
        boolean onLeft = event.getRawX() > screenWidth / 2f;
        float cx = onLeft ? shaderView.canvaspx : screenWidth - shaderView.canvaspx;
        matrix.setScale(scale, scale);
        // The edit point lands at (cx, canvaspx) in the magnifier, zoomed by scale.
        matrix.postTranslate(cx - x * scale, shaderView.canvaspx - y * scale);
        shader.setLocalMatrix(matrix);
        shaderView.updateShaderView(shaderPaint, radius, touching, onLeft, rectBrush);
        invalidate();
        return true;
    }

    private void apply(Change c) {
        if (c.mode == 2) {
            fill(c);
            return;
        }
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (c.mode == 4) {
            // Restore paints with EraserActivity.patternBMPshader instead of clearing.
            p.setShader(EraserActivity.patternBMPshader);
        } else {
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        if (c.mode == 3) {
            // WINDING clears the inside of the closed path; INVERSE_WINDING clears everything
            // outside it.
            c.path.setFillType(c.inside ? Path.FillType.WINDING : Path.FillType.INVERSE_WINDING);
        } else {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(c.width);
            p.setStrokeCap(c.rect ? Paint.Cap.SQUARE : Paint.Cap.ROUND);
            p.setStrokeJoin(c.rect ? Paint.Join.MITER : Paint.Join.ROUND);
        }
        canvas.drawPath(c.path, p);
    }

    /**
     * Clears the visible pixels connected to (x, y) whose red, green and blue each lie within the
     * threshold of its colour (alpha is ignored, so half-erased edges go with their colour).
     */
    private void fill(Change c) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        // A seed outside the bitmap, which the offset can cause, does nothing.
        if (c.x < 0 || c.y < 0 || c.x >= w || c.y >= h) {
            return;
        }
        // Two int arrays of w×h: a 1080×1920 image takes about 8.3 MB each.
        int[] px = new int[w * h];
        // Each pixel is cleared before it is pushed and never pushed again, so w×h entries are
        // enough.
        int[] stack = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        // The seed colour is read before clearing. The seed itself is cleared even when it was
        // already transparent.
        int seed = px[c.y * w + c.x];
        int n = 0;
        stack[n++] = c.y * w + c.x;
        px[c.y * w + c.x] = 0;
        // a cleared pixel is transparent, so near() never takes it twice
        while (n > 0) {
            int p = stack[--n];
            // Left and right are -1 at row ends so they don't wrap into the next row; up and down
            // are bounds-checked below.
            int[] next = {p % w > 0 ? p - 1 : -1, p % w < w - 1 ? p + 1 : -1, p - w, p + w};
            for (int q : next) {
                if (q >= 0 && q < w * h && near(px[q], seed, c.threshold)) {
                    px[q] = 0;
                    stack[n++] = q;
                }
            }
        }
        bmp.setPixels(px, 0, w, 0, 0, w, h);
    }

    private static boolean near(int a, int b, int t) {
        if (Color.alpha(a) == 0) {
            return false;
        }
        // s = 0, 8, 16 take blue, green and red. At threshold 30, 200 matches 230 but not 231.
        for (int s = 0; s < 24; s += 8) {
            if (Math.abs(((a >> s) & 255) - ((b >> s) & 255)) > t) {
                return false;
            }
        }
        return true;
    }

    private void add(Change c) {
        // A new change drops every undone change after the cursor.
        while (changes.size() > cursor) {
            changes.remove(cursor);
        }
        changes.add(c);
        cursor++;
        cur = null;
        actionListener.onActionCompleted(c.mode);
        notifyUndoRedo();
    }

    private void replay() {
        // Clearing first makes bmp exactly org again before the changes are replayed.
        bmp.eraseColor(Color.TRANSPARENT);
        canvas.drawBitmap(org, 0, 0, null);
        for (int i = 0; i < cursor; i++) {
            // Order matters: a fill depends on the pixels left by the changes before it.
            apply(changes.get(i));
        }
        invalidate();
    }

    /** The last applied change of this mode, or null. */
    private Change last(int mode) {
        for (int i = cursor - 1; i >= 0; i--) {
            if (changes.get(i).mode == mode) {
                return changes.get(i);
            }
        }
        return null;
    }

    private void notifyUndoRedo() {
        undoRedoListener.enableUndo(cursor > 0, cursor);
        undoRedoListener.enableRedo(cursor < changes.size(), changes.size() - cursor);
    }

    public void setMODE(int mode) {
        MODE = mode;
    }

    public void enableTouchClear(boolean enable) {
        touchClear = enable;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /** Replays the last auto fill with the current threshold. */
    public void updateThreshHold() {
        Change c = last(2);
        if (c != null) {
            // The change is edited in place, so later replays and redo use the new threshold too.
            c.threshold = threshold;
            replay();
        }
    }

    public void enableRectBrush(boolean enable) {
        rectBrush = enable;
    }

    public boolean isRectBrushEnable() {
        return rectBrush;
    }

    /** Cuts inside or outside the closed lasso path, or re-applies the last cut to the chosen side. */
    public void enableInsideCut(boolean enable) {
        // A lasso just drawn and not yet added is applied and added. Otherwise the last applied
        // cut switches side and everything is replayed.
        if (cur != null && cur.mode == 3 && !touching) {
            cur.inside = enable;
            apply(cur);
            add(cur);
            invalidate();
        } else if (last(3) != null) {
            last(3).inside = enable;
            replay();
        }
    }

    /** main_rel's zoom: the brush and offset are divided by it to keep their size on screen. */
    public void updateOnScale(float scale) {
        this.scale = scale;
    }

    public void undoChange() {
        if (cursor > 0) {
            // Undo replays the whole history up to the cursor, so it costs more as the history
            // grows.
            cursor--;
            replay();
            notifyUndoRedo();
        }
    }

    public void redoChange() {
        if (cursor < changes.size()) {
            // bmp already matches the state at cursor, so redo only applies the next change.
            apply(changes.get(cursor++));
            invalidate();
            notifyUndoRedo();
        }
    }

    public Bitmap getFinalBitmap() {
        // The live bitmap: later edits change what the caller holds.
        return bmp;
    }

    public void setShaderView(ShaderView shaderView) {
        this.shaderView = shaderView;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setUndoRedoListener(UndoRedoListener undoRedoListener) {
        this.undoRedoListener = undoRedoListener;
    }
}
