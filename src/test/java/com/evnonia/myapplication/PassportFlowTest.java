/*
 * Robolectric tests follow the passport photo path: picking or capturing a photo, then the
 * orientation screen with its rotate button and size list, then straightening, cropping and the
 * enhance screen. photo() writes a 600x800 PNG in four coloured quarters, so rotation and cropping
 * can be checked by sampling colours. orientation() opens the first screen of the path, and next()
 * checks which activity a screen started and builds it from that intent. Results pass between
 * screens through static fields such as OrientationActivity.bitmap and
 * CropPhotoActivity.cropedBitmap, which the tests read directly.
 */
package com.evnonia.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.SeekBar;

import com.evnonia.myapplication.activities.CropPhotoActivity;
import com.evnonia.myapplication.activities.EnhanceActivity;
import com.evnonia.myapplication.activities.OrientationActivity;
import com.evnonia.myapplication.activities.PassportPhotoActivity;
import com.evnonia.myapplication.activities.StraightenActivity;
import com.evnonia.myapplication.activities.TextScanActivity;
import com.evnonia.myapplication.utils.ExpandableListDataPump;
import com.evnonia.myapplication.utils.SizeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PassportFlowTest {

    /** A 600x800 photo: red, green / blue, yellow quarters. */
    private static String photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < 4; i++) {
            Canvas canvas = new Canvas(bitmap);
            // Quarter i sits at column i % 2 and row i / 2: i = 0 is red at (0, 0), 1 is green at
            // (300, 0), 2 is blue at (0, 400) and 3 is yellow at (300, 400). A new Canvas for each
            // quarter keeps one clip from narrowing the next.
            canvas.clipRect(i % 2 * 300, i / 2 * 400, i % 2 * 300 + 300, i / 2 * 400 + 400);
            canvas.drawColor(colours[i]);
        }
        // Written into Robolectric's emulated external storage, which is fresh for each test.
        File file = new File(Environment.getExternalStorageDirectory(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static OrientationActivity orientation(String path) {
        // Uri.parse on a bare path gives a URI with no scheme whose getPath() is that same path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrientationActivity.class).setData(Uri.parse(path));
        return Robolectric.buildActivity(OrientationActivity.class, intent).setup().get();
    }

    /** Builds the screen FROM started, which must be EXPECTED. */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // If nothing was started the intent is null and the test fails with a
        // NullPointerException.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Clicks a size row and builds the screen it opens. */
    private static StraightenActivity choose(OrientationActivity activity, int group, int child) {
        ExpandableListView list = activity.findViewById(R.id.size_list);
        // Child rows get a flat position only while their group is expanded.
        list.expandGroup(group);
        // performItemClick takes the flat list position, so the packed group/child position is
        // converted first.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        return next(activity, StraightenActivity.class);
    }

    private static SizeInfo previousSize() {
        // Takes the first row of the first group the data pump returns, where the test expects the
        // previously chosen size to appear.
        return ExpandableListDataPump.getData(RuntimeEnvironment.getApplication()).values().iterator().next().get(0);
    }

    @Test
    public void galleryPickAndCaptureOpenOrientationWithPath() throws Exception {
        String path = photo();
        // Registers the Gallery provider under the authority "gallery", so a content URI for it
        // resolves to a file path.
        Robolectric.setupContentProvider(ScanCropTest.Gallery.class, "gallery");
        Activity home = StartingActivityTest.home();
        home.findViewById(R.id.fb_start_scan).performClick();
        Activity scan = next(home, TextScanActivity.class);
        scan.findViewById(R.id.text_view4).performClick();
        Activity passport = next(scan, PassportPhotoActivity.class);
        passport.findViewById(R.id.iv_gallery).performClick();
        Intent pick = shadowOf(passport).getNextStartedActivityForResult().intent;
        // The returned URI's path is the photo's absolute path, which Gallery echoes back as DATA.
        shadowOf(passport).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery" + path)));
        OrientationActivity orientation = next(passport, OrientationActivity.class);
        // The orientation screen must receive the file path itself, not the content URI.
        assertEquals(path, orientation.getIntent().getData().getPath());
        // the first capture also makes the CamScannerHD folder
        passport.findViewById(R.id.record_button).performClick();
        // Runs whatever the capture posted to the main thread before the started screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        File captured = new File(next(passport, OrientationActivity.class).getIntent().getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "CamScannerHD/CapturedImages"), captured.getParentFile());
    }

    @Test
    public void turningSwapsWidthAndHeight() throws Exception {
        OrientationActivity activity = orientation(photo());
        activity.findViewById(R.id.btn_rotate).performClick();
        // A quarter turn swaps the two sides, and the blue bottom-left quarter lands at the
        // top-left, which fits a clockwise turn.
        assertEquals(800, OrientationActivity.bitmap.getWidth());
        assertEquals(600, OrientationActivity.bitmap.getHeight());
        assertEquals(Color.BLUE, OrientationActivity.bitmap.getPixel(10, 10));
    }

    @Test
    public void choosingSizeSavesItAsPreviousSize() throws Exception {
        OrientationActivity activity = orientation(photo());
        // Group 3, row 4 is a size with a flag; group 1, row 1 below has none, so flagId goes back
        // to 0.
        choose(activity, 3, 4);
        assertEquals(R.drawable.flag_at, OrientationActivity.flagId);
        // The choice is stored in the private "MyPrefs" under "prevSize", which previousSize()
        // then expects to read back through the data pump.
        assertTrue(activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).contains("prevSize"));
        SizeInfo size = previousSize();
        assertEquals(activity.getString(R.string.cc_h_austria), size.getHeadText());
        // Width, height, percentage and display text are joined into one string so a single
        // assertion checks all four.
        assertEquals("35x45 80 35mm, 45mm, 36mm", size.getWidth() + "x" + size.getHeight() + " " + size.getPercentage() + " " + size.getDisplayText());

        choose(activity, 1, 1);
        assertEquals(0, OrientationActivity.flagId);
        size = previousSize();
        assertEquals(activity.getString(R.string.cs_h_2), size.getHeadText());
        assertEquals(SizeInfo.MM, size.getType());
        // This size has the MM type and an empty display text, unlike the first one.
        assertEquals("", size.getDisplayText());
    }

    @Test
    public void straightenDoneHandsTurnedImageToCrop() throws Exception {
        StraightenActivity straighten = choose(orientation(photo()), 3, 4);
        ((SeekBar) straighten.findViewById(R.id.seekBar)).setProgress(55);
        straighten.findViewById(R.id.btn_done).performClick();
        // After done, both sides of the output must exceed the 600x800 source.
        assertTrue(StraightenActivity.outputBitmap.getWidth() > 600 && StraightenActivity.outputBitmap.getHeight() > 800);
        assertEquals(CropPhotoActivity.class.getName(), shadowOf(straighten).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cropDoneStoresSizePixelsForEnhance() throws Exception {
        OrientationActivity orientation = orientation(photo());
        // Rotating first makes the source 800x600, with blue and red on top and yellow and green
        // below.
        orientation.findViewById(R.id.btn_rotate).performClick();
        StraightenActivity straighten = choose(orientation, 3, 4);
        ((SeekBar) straighten.findViewById(R.id.seekBar)).setProgress(50);
        straighten.findViewById(R.id.btn_done).performClick();
        CropPhotoActivity crop = next(straighten, CropPhotoActivity.class);
        crop.findViewById(R.id.btn_done).performClick();
        EnhanceSaveShareTest.declareGles2();
        // The crop result is checked once the enhance screen has been built from the crop screen's
        // intent.
        next(crop, EnhanceActivity.class);
        Bitmap result = CropPhotoActivity.cropedBitmap; // as EnhanceActivity read it back
        // The cropped result is 413x531 pixels, not the source's size.
        assertEquals(413, result.getWidth());
        assertEquals(531, result.getHeight());
        // The turned photo: blue, red / yellow, green.
        int[] expected = {Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN};
        for (int i = 0; i < 4; i++) {
            // Samples the centre of each quarter with integer division: i = 0 gives (103, 132), 1
            // gives (309, 132), 2 gives (103, 398) and 3 gives (309, 398).
            assertEquals(expected[i], result.getPixel(413 * (1 + 2 * (i % 2)) / 4, 531 * (1 + 2 * (i / 2)) / 4));
        }
    }

    @Test
    public void pathThatDoesNotDecodeClosesWithToast() {
        // A path with no file behind it must close the screen at once and show the error text as a
        // toast.
        OrientationActivity activity = orientation("/nowhere/missing.jpg");
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.error_while_saving), ShadowToast.getTextOfLatestToast());
    }
}
