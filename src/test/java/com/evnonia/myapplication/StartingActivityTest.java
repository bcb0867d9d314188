/*
 * Robolectric tests of the home screen, which lists PDFs from CamScannerHD/PDF in emulated
 * storage. It shows a placeholder when there are none, opens a row in an outside viewer, and
 * deletes a row along with its file. The package-private helpers pdf(), home() and waitForList()
 * are shared with the other test classes. pdf() writes blank-page documents, home() clears
 * FileProvider's cached roots and starts home, and waitForList() pumps the main looper until the
 * progress bar is gone. list() lays out the RecyclerView so its rows exist as child views.
 */
package com.evnonia.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.evnonia.myapplication.activities.StartingActivity;
import com.evnonia.myapplication.activities.TextScanActivity;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartingActivityTest {

    static File pdf(String name, int pages) throws Exception {
        // Creates the folder first, since it does not exist in fresh storage.
        File dir = new File(Environment.getExternalStorageDirectory(), "CamScannerHD/PDF");
        dir.mkdirs();
        File file = new File(dir, name);
        try (PDDocument document = new PDDocument()) {
            // The pages are blank default-size PDPage objects; try-with-resources closes the
            // document after saving.
            for (int i = 0; i < pages; i++) document.addPage(new PDPage());
            document.save(file);
        }
        return file;
    }

    /** FileProvider caches its roots statically, but each Robolectric test has new storage. */
    static void resetFileProvider() throws Exception {
        // Reaches the private static field by reflection; if the library has no such field, this
        // throws NoSuchFieldException.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Starts home and waits until its background load has filled the list. */
    static StartingActivity home() throws Exception {
        // Clearing first means any content URI built in this test uses the current storage paths.
        resetFileProvider();
        return waitForList(Robolectric.buildActivity(StartingActivity.class).setup().visible().get());
    }

    /** Home loads its list on a background thread; this waits until it is shown. */
    static <T extends Activity> T waitForList(T activity) throws Exception {
        View progress = activity.findViewById(R.id.progressBar);
        // Waits up to 400 rounds of 25 ms, about 10 s, and returns even if the bar is still
        // visible, so later assertions catch a load that never ended.
        for (int i = 0; i < 400 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** How many of this process's open descriptors point at FILE (Linux /proc). */
    private static int openDescriptors(File file) throws Exception {
        int n = 0;
        // Each entry in /proc/self/fd is a link to whatever that descriptor has open; toRealPath
        // follows the link.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // Descriptors closed during the scan, or linked to pipes and sockets, throw
                // IOException and are skipped.
                if (fd.toPath().toRealPath().equals(file.toPath().toRealPath())) n++;
            } catch (IOException gone) {
            }
        }
        return n;
    }

    private static RecyclerView list(StartingActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_pdfs);
        // RecyclerView creates child rows only during layout, so the list is measured and laid out
        // at 1080x1920 before its children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void listsEachPdfWithNameSizeAndThumbnail() throws Exception {
        File a = pdf("a.pdf", 1);
        pdf("b.pdf", 2);
        RecyclerView list = list(home());
        // Both files appear as rows in an order that is not fixed, hence the concatenation.
        assertEquals(2, list.getChildCount());
        String rows = "";
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            rows += ((TextView) row.findViewById(R.id.tv_title)).getText() + "|" + ((TextView) row.findViewById(R.id.tv_size)).getText() + ";";
        }
        // The size label is the byte length divided by 1024 with integer division, followed by "
        // Kbs".
        assertTrue(rows, rows.contains("a.pdf|" + a.length() / 1024 + " Kbs") && rows.contains("b.pdf|"));
        // No descriptor may still point at a.pdf once the list and its thumbnails are shown.
        assertEquals(0, openDescriptors(a));
    }

    @Test
    public void noPdfShowsPlaceholder() throws Exception {
        StartingActivity activity = home();
        // With no PDFs the placeholder layout shows and the list is GONE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_image).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rv_pdfs).getVisibility());
    }

    @Test
    public void rowOpensPdfThroughProvider() throws Exception {
        pdf("a.pdf", 1);
        StartingActivity activity = home();
        list(activity).getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/pdf", intent.getType());
        assertEquals("content", intent.getData().getScheme());
        assertEquals("com.evnonia.myapplication.fileprovider", intent.getData().getAuthority());
        // The viewer needs the read grant flag to open the content URI.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void belowNougatOpensFileUriAndDeletesThroughProvider() throws Exception {
        File a = pdf("a.pdf", 1);
        StartingActivity activity = home();
        RecyclerView list = list(activity);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to M, below Nougat, through reflection, and put back in finally so later
        // tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            list.getChildAt(0).performClick();
            // At this level the row opens a plain file URI instead of a content URI.
            assertEquals(Uri.fromFile(a), shadowOf(activity).getNextStartedActivity().getData());
            list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Deleting from the row also works at the lowered level and removes the file.
        assertFalse(a.exists());
    }

    @Test
    public void deleteRemovesFileAndRow() throws Exception {
        File a = pdf("a.pdf", 1);
        File b = pdf("b.pdf", 1);
        StartingActivity activity = home();
        RecyclerView list = list(activity);
        // Row order is not fixed, so the first row's title decides which file must be gone.
        String first = ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString();
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        assertFalse((first.equals("a.pdf") ? a : b).exists());
        assertTrue((first.equals("a.pdf") ? b : a).exists());
        // The list is laid out again before counting, and one item must remain.
        assertEquals(1, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void backAsksToRateOrExitAndScanOpensTextScan() throws Exception {
        StartingActivity activity = home();
        activity.onBackPressed();
        // Back shows an AlertDialog rather than closing the screen.
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
        View scan = activity.findViewById(R.id.fb_start_scan);
        int[] at = new int[2];
        scan.getLocationInWindow(at);
        // getLocationInWindow gives the button's origin in window coordinates; adding half its
        // size hits its centre.
        float x = at[0] + scan.getWidth() / 2f, y = at[1] + scan.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        // Touches go through the activity's decor view, so hit-testing picks the button instead of
        // the test calling performClick on it.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TextScanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
