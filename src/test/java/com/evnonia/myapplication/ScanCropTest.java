/*
 * Robolectric tests cover the scan screens. They pick a gallery image, crop it and save it as a
 * one-page PDF that the home list then shows. They capture from each scan screen into a JPEG that
 * opens the crop screen, switch between scan tabs, and check that a file that will not decode is
 * rejected. Gallery answers a DATA query with the URI's own path, next() builds whatever activity
 * a screen started, and drag() sends a three-event gesture. PassportFlowTest also registers
 * Gallery.
 */
package com.evnonia.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evnonia.myapplication.activities.CardScanActivity;
import com.evnonia.myapplication.activities.CropActivity;
import com.evnonia.myapplication.activities.DocumentScanActivity;
import com.evnonia.myapplication.activities.PassportPhotoActivity;
import com.evnonia.myapplication.activities.StartingActivity;
import com.evnonia.myapplication.activities.TextScanActivity;
import com.evnonia.myapplication.utils.Constants;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ScanCropTest {

    /** Answers the gallery's DATA query with the file path the URI carries. */
    public static class Gallery extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{uri.getPath()});
            return cursor;
        }
        /**
         * Every URI reports a PNG type; insert, delete and update change nothing.
         */
        public String getType(Uri uri) { return "image/png"; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The started class is loaded by name from the intent, so the caller need not know which
        // screen comes next.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // One MOVE jumps straight to the end point, so the view sees a single step rather than a
        // smooth path.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void galleryPickCroppedToRedHalfIsSavedAsPdfThatHomeLists() throws Exception {
        Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        // Columns 0 to 99 turn red and 100 to 199 stay blue, so the left half is a 100x100 red
        // square.
        for (int x = 0; x < 100; x++) for (int y = 0; y < 100; y++) image.setPixel(x, y, Color.RED);
        File png = new File(Environment.getExternalStorageDirectory(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.setupContentProvider(Gallery.class, "gallery");

        StartingActivity home = StartingActivityTest.home();
        home.findViewById(R.id.fb_start_scan).performClick();
        Activity text = next(home);
        text.findViewById(R.id.text_view2).performClick();
        Activity document = next(text);
        // The second tab on the text scan screen must lead to the document scanner.
        assertEquals(DocumentScanActivity.class, document.getClass());
        document.findViewById(R.id.iv_gallery).performClick();
        Intent pick = shadowOf(document).getNextStartedActivityForResult().intent;
        // Checks that the gallery is asked with ACTION_PICK before its result is delivered.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(document).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery" + png.getAbsolutePath())));
        Activity crop = next(document);

        // The frame starts at 80% of the fitted image: pull its top right corner to 45% across,
        // then drag it to the left edge, so it holds only red.
        View view = crop.findViewById(R.id.crop_image_view);
        // Assumes the image is fitted into the view keeping its aspect. For a 1080x1600 view,
        // scale is min(5.4, 16) = 5.4, the image spans 1080x540, left is 0 and top is 530.
        float scale = Math.min(view.getWidth() / 200f, view.getHeight() / 100f);
        float left = (view.getWidth() - 200 * scale) / 2, top = (view.getHeight() - 100 * scale) / 2;
        // The starting frame covers 80% of the 200x100 image, centred, so it spans x 20 to 180 and
        // y 10 to 90, and (180, 10) is its top right corner. Moving that corner to x 90 leaves the
        // frame 70 wide.
        drag(view, left + 180 * scale, top + 10 * scale, left + 90 * scale, top + 10 * scale);
        // Dragging from inside the frame at (50, 50) far past the left edge slides the frame until
        // it stops at x 0, so it spans 0 to 70, all of it red.
        drag(view, left + 50 * scale, top + 50 * scale, left - 200 * scale, top + 50 * scale);
        crop.findViewById(R.id.btn_done).performClick();

        // Done must close the crop screen and start home.
        assertTrue(crop.isFinishing());
        assertEquals(StartingActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        File[] pdfs = new File(Environment.getExternalStorageDirectory(), "CamScannerHD/PDF").listFiles();
        // Exactly one PDF is expected in CamScannerHD/PDF, the one made from this crop.
        assertEquals(1, pdfs.length);
        try (PDDocument document1 = PDDocument.load(pdfs[0])) {
            assertEquals(1, document1.getNumberOfPages());
            // The page is 70 units wide, within 2, which matches the frame's width in image
            // pixels.
            assertEquals(70, document1.getPage(0).getMediaBox().getWidth(), 2);
            Bitmap page = new PDFRenderer(document1).renderImageWithDPI(0, 100);
            // Samples nine points along the diagonal from 10% to 90%. The loose bounds, red over
            // 200 and blue under 60, allow for encoding loss, and the hex value names the pixel on
            // failure.
            for (int i = 1; i < 10; i++) {
                int pixel = page.getPixel(page.getWidth() * i / 10, page.getHeight() * i / 10);
                assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.blue(pixel) < 60);
            }
        }
        // A newly started home must list the saved file.
        RecyclerView list = StartingActivityTest.home().findViewById(R.id.rv_pdfs);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void captureOpensCropWithSavedJpeg() throws Exception {
        // The same capture check runs on each of the three scan screens.
        for (Class<? extends Activity> screen : new Class[]{TextScanActivity.class, DocumentScanActivity.class, CardScanActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            activity.findViewById(R.id.record_button).performClick();
            // Runs the main-thread work the capture posted before the started intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(CropActivity.class.getName(), intent.getComponent().getClassName());
            File jpeg = new File(intent.getStringExtra(Constants.BUNDLE_BITMAP_PATH));
            assertEquals(new File(Environment.getExternalStorageDirectory(), "CamScannerHD/CapturedImages"), jpeg.getParentFile());
            // inJustDecodeBounds reads only the header, which is enough for the MIME type without
            // decoding any pixels.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(jpeg.getPath(), options);
            assertEquals("image/jpeg", options.outMimeType);
        }
    }

    @Test
    public void textAndCardTabsOpenTheOtherScreens() {
        int[] tabs = {R.id.text_view1, R.id.text_view2, R.id.text_view3, R.id.text_view4};
        Class<?>[] screens = {TextScanActivity.class, DocumentScanActivity.class, CardScanActivity.class, PassportPhotoActivity.class};
        // Only the text and card screens are built; each is started once and all four tabs are
        // clicked on it.
        for (Class<? extends Activity> screen : new Class[]{TextScanActivity.class, CardScanActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            for (int i = 0; i < 4; i++) {
                activity.findViewById(tabs[i]).performClick();
                Intent started = shadowOf(activity).getNextStartedActivity();
                // A screen's own tab must start nothing, so null is expected there; every other
                // tab must start its own screen.
                assertEquals(screens[i] == screen ? null : screens[i].getName(), started == null ? null : started.getComponent().getClassName());
            }
        }
    }

    @Test
    public void undecodablePathClosesCropWithError() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Text bytes under a .jpg name give a file that BitmapFactory cannot decode.
            out.write("not an image".getBytes());
        }
        Intent intent = new Intent().putExtra(Constants.BUNDLE_BITMAP_PATH, file.getPath());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        // The crop screen must close during setup and show the error text as a toast.
        assertTrue(crop.isFinishing());
        assertEquals(crop.getString(R.string.error_while_saving), ShadowToast.getTextOfLatestToast());
    }
}
