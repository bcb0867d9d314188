/*
 * Robolectric tests drive the eraser screen by clicking its tool buttons and sending touch events
 * to its DrawingView, then read pixels from that view's final bitmap. picture() supplies a known
 * image through EnhanceActivity.tempBit. eraser() starts the activity and pumps the main looper
 * until the drawing view exists. draw() taps a tool and drags across the image, and px() samples a
 * pixel at fractions of the width. The last test runs the whole save path, passing result codes by
 * hand from the feather screen back to the eraser and then on to the enhance screen.
 */
package com.evnonia.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evnonia.myapplication.activities.EnhanceActivity;
import com.evnonia.myapplication.activities.EraserActivity;
import com.evnonia.myapplication.activities.FeatherActivity;
import com.evnonia.myapplication.utils.DrawingView;
import com.evnonia.myapplication.utils.SavePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EraserTest {
    /**
     * BAND keeps blue at 200, so it lies 55 below BLUE's 255 in the blue channel, while red and
     * green stay at zero.
     */
    private static final int BLUE = Color.BLUE, BAND = Color.rgb(0, 0, 200), RED = Color.RED;

    /** 200x200 blue, a band 55 darker at the bottom, a red square in the middle. */
    private static Bitmap picture() {
        // Rows 150 to 199 get the band and the red square covers 60 to 139 in both directions, so
        // fractions 0.2, 0.5 and 0.8 of 200 land on blue (y 40), red (y 100) and the band (y 160).
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(BLUE);
        Paint p = new Paint();
        p.setColor(BAND);
        new Canvas(b).drawRect(0, 150, 200, 200, p);
        p.setColor(RED);
        new Canvas(b).drawRect(60, 60, 140, 140, p);
        return b;
    }

    /**
     * The sleep gives worker threads time to run before the paused main looper runs whatever they
     * posted.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The drawing view is expected as the second child of main_rel; until it is added this returns
     * null, which eraser() polls for.
     */
    private static DrawingView dv(EraserActivity a) {
        ViewGroup rel = a.findViewById(R.id.main_rel);
        return rel.getChildCount() > 1 ? (DrawingView) rel.getChildAt(1) : null;
    }

    /** Opens the eraser and waits for its import (posted 1 s later, then a worker thread). */
    private static EraserActivity eraser(Intent intent) throws Exception {
        EraserActivity a = Robolectric.buildActivity(EraserActivity.class, intent).setup().visible().get();
        // Advancing the paused clock by 2 s runs the delayed import task.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Polls for at most 200 rounds of about 25 ms each, roughly 5 s, and returns even if the
        // view never appeared.
        for (int i = 0; i < 200 && dv(a) == null; i++) idle();
        return a;
    }

    private static EraserActivity eraser() throws Exception {
        // The static field is set before the activity starts, so the eraser reads this picture and
        // the intent can be null.
        EnhanceActivity.tempBit = picture();
        return eraser(null);
    }

    /** Taps the button, then drags the brush through points given as fractions of the image. */
    private static void draw(EraserActivity a, int button, float... f) throws Exception {
        a.findViewById(button).performClick();
        DrawingView v = dv(a);
        // Both coordinates are scaled by the width, which is right only because the image is
        // square.
        int w = v.getFinalBitmap().getWidth(), n = f.length;
        // the brush point sits offset (75) above the finger
        for (int i = 0; i <= n; i += 2) {
            // Each pair of values is one point: index 0 sends DOWN, i equal to n sends UP, and
            // every index in between sends MOVE.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == n ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // For UP, i equals n, so j falls back to n - 2 and the finger lifts at the last point.
            // With f = {0.15, 0.2, 0.85, 0.2} the events are DOWN at 0.15, MOVE at 0.85 and UP at
            // 0.85. A single point gives DOWN and then UP at the same place.
            int j = Math.min(i, n - 2);
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, f[j] * w, f[j + 1] * w + 75, 0));
        }
        idle();
    }

    /**
     * Like draw(), this scales y by the width too, so it relies on a square bitmap.
     */
    private static int px(EraserActivity a, float x, float y) {
        Bitmap b = dv(a).getFinalBitmap();
        return b.getPixel((int) (x * b.getWidth()), (int) (y * b.getWidth()));
    }

    private static void undoRedo(EraserActivity a, int button, String undo, String redo) throws Exception {
        a.findViewById(button).performClick();
        // Waits while the latest dialog is still showing, for at most 100 rounds, before reading
        // the two counters.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().isShowing(); i++) idle();
        assertEquals(undo, ((TextView) a.findViewById(R.id.txt_undo)).getText().toString());
        assertEquals(redo, ((TextView) a.findViewById(R.id.txt_redo)).getText().toString());
    }

    @Test
    public void eraseRestoreUndoRedo() throws Exception {
        EraserActivity a = eraser();
        // A horizontal stroke at y 0.2 from 0.15 to 0.85 clears blue but stays above the red
        // square, which starts at 0.3.
        draw(a, R.id.erase_btn, 0.15f, 0.2f, 0.85f, 0.2f);
        assertEquals(0, Color.alpha(px(a, 0.5f, 0.2f)));
        assertEquals(RED, px(a, 0.5f, 0.5f));
        // Restoring the middle of the stroke brings back the original blue there, while the
        // stroke's ends stay cleared.
        draw(a, R.id.restore_btn, 0.3f, 0.2f, 0.7f, 0.2f);
        assertEquals(BLUE, px(a, 0.5f, 0.2f));
        assertEquals(0, Color.alpha(px(a, 0.2f, 0.2f)));
        // After the erase and the restore, undo leaves one step on each side and shows the erased
        // pixel again; redo then shows two undo steps and none to redo.
        undoRedo(a, R.id.btn_undo, "1", "1");
        assertEquals(0, Color.alpha(px(a, 0.5f, 0.2f)));
        undoRedo(a, R.id.btn_redo, "2", "0");
        assertEquals(BLUE, px(a, 0.5f, 0.2f));
    }

    @Test
    public void autoClearsColoursWithinThreshold() throws Exception {
        EraserActivity a = eraser();
        // A single tap with the auto tool clears the touched colour from the top area, while the
        // band and the red square survive at the starting threshold.
        draw(a, R.id.auto_btn, 0.5f, 0.2f);
        assertEquals(0, Color.alpha(px(a, 0.5f, 0.2f)));
        assertEquals(BAND, px(a, 0.5f, 0.8f));
        assertEquals(RED, px(a, 0.5f, 0.5f));
        // threshold 30 + 30: the band, 55 away, goes too
        SeekBar threshold = a.findViewById(R.id.threshold_seekbar);
        threshold.setProgress(50);
        // setProgress does not fire onStopTrackingTouch, so the test calls the listener itself to
        // apply the new threshold.
        shadowOf(threshold).getOnSeekBarChangeListener().onStopTrackingTouch(threshold);
        assertEquals(0, Color.alpha(px(a, 0.5f, 0.8f)));
        assertEquals(RED, px(a, 0.5f, 0.5f));
    }

    @Test
    public void lassoCutsInsideThenOutside() throws Exception {
        EraserActivity a = eraser();
        // The four corners of a square from 0.3 to 0.7 enclose the whole red square; drawing the
        // path alone changes no pixels.
        draw(a, R.id.lasso_btn, 0.3f, 0.3f, 0.7f, 0.3f, 0.7f, 0.7f, 0.3f, 0.7f);
        assertEquals(RED, px(a, 0.5f, 0.5f));
        a.findViewById(R.id.inside_cut_lay).performClick();
        assertEquals(0, Color.alpha(px(a, 0.5f, 0.5f)));
        assertEquals(BLUE, px(a, 0.5f, 0.2f));
        // The red square comes back after the outside cut, so the outside cut does not build on
        // the inside cut's result; the test expects a single undo step after both cuts.
        a.findViewById(R.id.outside_cut_lay).performClick();
        assertEquals(RED, px(a, 0.5f, 0.5f));
        assertEquals(0, Color.alpha(px(a, 0.5f, 0.2f)));
        assertEquals("1", ((TextView) a.findViewById(R.id.txt_undo)).getText().toString());
    }

    @Test
    public void saveGoesThroughFeatherBackToEnhance() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Called before building EnhanceActivity, as the crop test in PassportFlowTest also does.
        EnhanceSaveShareTest.declareGles2();
        SavePreference.saveBitmapPref(context, picture());
        EnhanceActivity enhance = Robolectric.buildActivity(EnhanceActivity.class).setup().get();
        // The intent the enhance screen starts is kept so its result can be routed back to the
        // enhance screen later.
        enhance.findViewById(R.id.btn_removebg).performClick();
        Intent toEraser = shadowOf(enhance).getNextStartedActivity();
        EraserActivity a = eraser(toEraser);
        draw(a, R.id.auto_btn, 0.5f, 0.2f);
        a.findViewById(R.id.save_image_btn).performClick();

        // The saved cut is read from EraserActivity's static fields. It must be at the original
        // size, with the tapped top area transparent and the centre still red.
        Bitmap cut = EraserActivity.bitmap;
        int w = EraserActivity.orgBitWidth, h = EraserActivity.orgBitHeight;
        assertEquals(w + "x" + h, cut.getWidth() + "x" + cut.getHeight());
        assertEquals(0, Color.alpha(cut.getPixel(w / 2, h / 10)));
        assertEquals(RED, cut.getPixel(w / 2, h / 2));
        Intent toFeather = shadowOf(a).getNextStartedActivity();
        assertEquals(FeatherActivity.class.getName(), toFeather.getComponent().getClassName());

        ActivityController<FeatherActivity> feather = Robolectric.buildActivity(FeatherActivity.class, toFeather).setup().visible();
        FeatherActivity f = feather.get();
        // One second of looper time lets the feather screen finish its posted setup before its
        // buttons are used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        f.findViewById(R.id.b1).performClick();
        f.findViewById(R.id.save_image_btn).performClick();
        assertTrue(f.isFinishing()); // the composite is taken on the UI thread, at once
        assertEquals(224, shadowOf(f).getResultCode());
        // Robolectric does not route results between activities, so each result is delivered by
        // hand: 224 goes from feather to eraser, the eraser must answer with 223, and that code is
        // then passed to enhance.
        shadowOf(a).receiveResult(toFeather, 224, new Intent());
        assertEquals(223, shadowOf(a).getResultCode());
        // The feather screen is torn down before enhance gets the result, so the isRecycled check
        // below also covers anything freed when feather is destroyed.
        feather.pause().stop().destroy();
        shadowOf(enhance).receiveResult(toEraser, 223, new Intent());

        Bitmap shown = ((BitmapDrawable) ((ImageView) enhance.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        assertFalse(shown.isRecycled());
        ImageView view = enhance.findViewById(R.id.imageView);
        // Drawing the image view into a throwaway canvas makes it draw its current bitmap; the +1
        // keeps both sizes above zero, which createBitmap requires.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth() + 1, view.getHeight() + 1, Bitmap.Config.ARGB_8888)));
        assertEquals(w + "x" + h, shown.getWidth() + "x" + shown.getHeight());
        assertEquals(RED, shown.getPixel(w / 2, h / 2));
        // The area the auto tool cleared shows as white in the enhance screen rather than
        // transparent.
        assertEquals(Color.WHITE, shown.getPixel(w / 2, h / 10));
    }
}
