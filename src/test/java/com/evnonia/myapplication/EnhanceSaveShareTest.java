/*
 * Robolectric tests for the enhance, save and share screens and for the filter slider mapping.
 * Helpers either store a solid-colour photo through SavePreference or write it as a JPEG on
 * external storage before building an activity. Private fields are read by reflection to check
 * state the views do not show. One test follows the whole chain: Done on the enhance screen, then
 * the save screen built from the intent it started, then the share screen opened after saving.
 */
package com.evnonia.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.evnonia.myapplication.activities.CropPhotoActivity;
import com.evnonia.myapplication.activities.EnhanceActivity;
import com.evnonia.myapplication.activities.OrientationActivity;
import com.evnonia.myapplication.activities.SaveImageActivity;
import com.evnonia.myapplication.activities.ShareImageActivity;
import com.evnonia.myapplication.activities.StraightenActivity;
import com.evnonia.myapplication.utils.GPUImageFilterTools;
import com.evnonia.myapplication.utils.GPUImageFilterTools.FilterType;
import com.evnonia.myapplication.utils.SavePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

@RunWith(RobolectricTestRunner.class)
public class EnhanceSaveShareTest {

    /**
     * getDeclaredField looks only at the object's own class, so the named field must be declared
     * on that exact class and not on a superclass.
     */
    private static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** The host's part: GPUImage refuses a device without OpenGL ES 2. */
    static void declareGles2() {
        ConfigurationInfo info = new ConfigurationInfo();
        // reqGlEsVersion holds the major version in its high 16 bits and the minor in its low 16,
        // so this reads as 2.0.
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }

    /**
     * The photo and the GL version are set before setup, so both are in place when the activity is
     * created.
     */
    private static EnhanceActivity enhance(int colour) {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(colour);
        SavePreference.saveBitmapPref(RuntimeEnvironment.getApplication(), photo);
        declareGles2();
        return Robolectric.buildActivity(EnhanceActivity.class).setup().get();
    }

    private static ShareImageActivity share(int width, int height) throws Exception {
        StartingActivityTest.resetFileProvider();
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The file's plain path, not a content URI, travels under the extra named uri.
        File file = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareImageActivity.class).putExtra("uri", file.getPath());
        return Robolectric.buildActivity(ShareImageActivity.class, intent).setup().get();
    }

    private static boolean red(int pixel) {
        // Loose bounds still accept a red pixel after JPEG compression shifts its channels
        // slightly.
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }

    @Test
    public void adjusterMapsMiddleToNeutralAndEndsToLimits() throws Exception {
        String[] fields = {"contrast", "brightness", "sharpness", "saturation", "exposure", "temperature"};
        // One row per FilterType in ordinal order, with columns for progress 0, 50 and 100. For
        // example, exposure at 100 is 20 * 100 / 100 - 10 = 10.
        float[][] expected = {{0, 1, 2}, {-1, 0, 1}, {-4, 0, 4}, {0, 1, 2}, {-10, 0, 10}, {2000, 5000, 8000}};
        for (FilterType type : FilterType.values()) {
            GPUImageFilter filter = GPUImageFilterTools.createFilterForType(RuntimeEnvironment.getApplication(), type);
            int[] progress = {0, 50, 100};
            for (int i = 0; i < 3; i++) {
                // A fresh adjuster wraps the same filter each time, and each adjust overwrites the
                // previous value, so the three checks do not affect one another.
                new GPUImageFilterTools.FilterAdjuster(filter).adjust(progress[i]);
                // The names are the library filters' own private fields, read back after the
                // setter runs; 1e-4 absorbs float rounding.
                assertEquals(type + " at " + progress[i], expected[type.ordinal()][i], (float) field(filter, fields[type.ordinal()]), 1e-4f);
            }
        }
    }

    @Test
    public void cancelResetsOnlyTheActiveValue() throws Exception {
        EnhanceActivity activity = enhance(Color.BLUE);
        SeekBar seekBar = activity.findViewById(R.id.seekbar);
        activity.findViewById(R.id.contrast).performClick();
        // setProgress does not fire the tracking callbacks that a drag would, so the release is
        // called directly to commit the value.
        seekBar.setProgress(80);
        activity.onStopTrackingTouch(seekBar);
        activity.findViewById(R.id.brightness).performClick();
        // Switching to brightness shows that filter's neutral 50, not the 80 left over from
        // contrast.
        assertEquals(50, seekBar.getProgress());
        seekBar.setProgress(20);
        activity.onStopTrackingTouch(seekBar);
        activity.findViewById(R.id.btn_cancel).performClick();
        // Cancel returned brightness to 50 but left the earlier contrast value at 80.
        assertEquals(50, field(activity, "brightnessProg"));
        assertEquals(80, field(activity, "contrastProg"));
        assertEquals(50, seekBar.getProgress());
    }

    @Test
    public void doneSavesBorderedJpegAndOpensShare() throws Exception {
        EnhanceActivity enhance = enhance(Color.GREEN);
        Bitmap filtered = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        filtered.eraseColor(Color.BLUE);
        EnhanceActivity.tempBit = filtered; // as the filter render leaves it
        enhance.findViewById(R.id.btn_done).performClick();
        Intent toSave = shadowOf(enhance).getNextStartedActivity();
        Activity earlier = Robolectric.buildActivity(Activity.class).setup().get();
        CropPhotoActivity.activity = earlier;
        StraightenActivity.activity = earlier;
        OrientationActivity.activity = earlier;
        SaveImageActivity save = Robolectric.buildActivity(SaveImageActivity.class, toSave).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) save.findViewById(R.id.image)).getDrawable()).getBitmap();
        // The save screen shows the blue filtered bitmap rather than the green stored photo, so
        // Done hands on the filtered result.
        assertEquals(Color.BLUE, shown.getPixel(100, 100));
        ((SeekBar) save.findViewById(R.id.seekbar)).setProgress(10);
        save.findViewById(R.id.done).performClick();
        // Runs the work the save posted to the main thread before its results are checked.
        shadowOf(Looper.getMainLooper()).idle();

        Intent toShare = shadowOf(save).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), toShare.getComponent().getClassName());
        String path = toShare.getStringExtra("uri");
        // The file is saved in a CamScannerHD folder on external storage, under a Photo_ prefix.
        assertTrue(path, path.startsWith(new File(Environment.getExternalStorageDirectory(), "CamScannerHD/Photo_").getPath()));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // OR-ing 0x030303 sets the two low bits of each channel, so any value from 252 to 255
        // reads as 255. Near-white JPEG pixels in the border therefore still equal WHITE.
        assertEquals(Color.WHITE, saved.getPixel(2, 2) | 0x030303);
        int centre = saved.getPixel(100, 100);
        // The centre keeps the photo's blue within JPEG tolerance.
        assertTrue(Color.blue(centre) > 240 && Color.red(centre) < 15);
        // Both screens close once the share screen has been started.
        assertTrue(enhance.isFinishing() && save.isFinishing());
    }

    /**
     * The photo goes through SavePreference, and the activity is built with no intent.
     */
    private static SaveImageActivity save(int size) {
        Bitmap photo = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        SavePreference.saveBitmapPref(RuntimeEnvironment.getApplication(), photo);
        return Robolectric.buildActivity(SaveImageActivity.class).setup().get();
    }

    @Test
    public void borderWiderThanSmallImageKeepsItsCentre() {
        SaveImageActivity save = save(40);
        ((SeekBar) save.findViewById(R.id.seekbar)).setProgress(20); // 20 px a side on 40 px
        Bitmap shown = ((BitmapDrawable) ((ImageView) save.findViewById(R.id.image)).getDrawable()).getBitmap();
        // The border does not grow the image: it keeps its 40 px width, its corner is white and
        // its centre pixel (20, 20) is still blue.
        assertEquals(40, shown.getWidth());
        assertEquals(Color.WHITE, shown.getPixel(0, 0));
        assertEquals(Color.BLUE, shown.getPixel(20, 20));
    }

    @Test
    public void failedSaveShowsErrorAndOpensNoShare() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        File plain = new File(storage, "CamScannerHD");
        // A plain file named CamScannerHD at the real storage root; both cases below rest on it.
        plain.createNewFile();
        // First the storage lies under a plain file, so the folder cannot be created; then the
        // folder's name is taken by a plain file, so the write fails.
        for (File at : new File[]{new File(plain, "sd"), storage}) {
            // Each pass points storage at a new root and builds a new save screen.
            ShadowEnvironment.setExternalStorageDirectory(at.toPath());
            SaveImageActivity save = save(100);
            save.findViewById(R.id.done).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // After a failed save, the latest dialog is closed, the error toast shows, nothing is
            // started and the screen stays open.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(save.getString(R.string.error_while_saving), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(save).getNextStartedActivity());
            assertFalse(save.isFinishing());
        }
    }

    @Test
    public void shareSendsProviderUri() throws Exception {
        ShareImageActivity activity = share(100, 100);
        activity.findViewById(R.id.btn_share).performClick();
        // The share button starts a chooser that wraps the real ACTION_SEND intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.evnonia.myapplication.fileprovider", uri.getAuthority());
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void printLaysCopiesEdgeToEdgeOnA4() throws Exception {
        ShareImageActivity activity = share(413, 531);
        activity.findViewById(R.id.btn_print).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 5 of the print dialog is checked to be the ps_h_6 size before it is clicked.
        assertTrue(dialog.getListView().getAdapter().getItem(5).toString().startsWith(activity.getString(R.string.ps_h_6)));
        dialog.getListView().performItemClick(null, 5, 5);
        shadowOf(Looper.getMainLooper()).idle();

        File[] prints = new File(Environment.getExternalStorageDirectory(), "CamScannerHD").listFiles();
        // Exactly one file is written, and it is the print sheet.
        assertEquals(1, prints.length);
        assertTrue(prints[0].getName().startsWith("Print_"));
        Bitmap sheet = BitmapFactory.decodeFile(prints[0].getPath());
        // 2480 x 3508 is A4 at 300 dpi: 210 mm and 297 mm times 300 / 25.4.
        assertEquals(2480, sheet.getWidth());
        assertEquals(3508, sheet.getHeight());
        int copies = 0;
        // The loops step a 413 x 531 grid from the top-left corner. 6 x 413 = 2478 fits in 2480
        // and 6 x 531 = 3186 fits in 3508, so the grid has 6 columns by 6 rows.
        for (int x = 0; x + 413 <= 2480; x += 413) {
            for (int y = 0; y + 531 <= 3508; y += 531) {
                // each copy is red from its first to its last pixel, so none has a gap around it
                if (red(sheet.getPixel(x + 206, y + 265)) && red(sheet.getPixel(x + 2, y + 2)) && red(sheet.getPixel(x + 410, y + 528))) copies++;
            }
        }
        // 36 = 6 x 6, so every cell holds a full copy with no spacing.
        assertEquals(36, copies);
        // x 2479 lies past the last column's end at 2478, and y 3507 lies past the last row's end
        // at 3186, so the leftover strips stay white.
        assertEquals(Color.WHITE, sheet.getPixel(2479, 100) | 0x030303);
        assertEquals(Color.WHITE, sheet.getPixel(100, 3507) | 0x030303);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream is the print sheet, matched by its file name.
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith(prints[0].getName()));
    }
}
