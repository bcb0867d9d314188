/*
 * Loads the image whose file path comes in the BUNDLE_BITMAP_PATH extra, lets the user pick a
 * region with CropImageView, and on Done turns that region into a PDF. Saving and leaving happen
 * in savePdf: a failed write shows a toast and keeps the screen open, and a successful one brings
 * StartingActivity to the front and finishes this screen.
 */
package com.evnonia.myapplication.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.evnonia.myapplication.R;
import com.evnonia.myapplication.ads.AdIntegration;
import com.evnonia.myapplication.utils.Constants;
import com.evnonia.myapplication.utils.CropImageView;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Crops a scanned image and saves it as a one-page PDF under CamScannerHD/PDF, then returns home.
 */
public class CropActivity extends AdIntegration {
    CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        super.showAdd(this, findViewById(R.id.layout_banner));
        cropImageView = findViewById(R.id.crop_image_view);

        // decodeFile returns null for a missing or unreadable path. Returning here keeps the Done
        // listener from being set on an empty view.
        Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra(Constants.BUNDLE_BITMAP_PATH));
        if (bitmap == null) {
            Toast.makeText(this, getString(R.string.error_while_saving), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropImageView.setImageBitmap(bitmap);
        findViewById(R.id.btn_done).setOnClickListener(v -> savePdf(cropImageView.getCroppedBitmap()));
    }

    /**
     * Writes the bitmap as a page of its own size and opens home, whose list then shows the file.
     */
    private void savePdf(Bitmap bitmap) {
        // The folder sits at the root of external storage. File names carry the time to the
        // second, so each scan gets a new name unless two are saved within one second.
        File dir = new File(Environment.getExternalStorageDirectory(), "CamScannerHD" + File.separator + "PDF");
        dir.mkdirs();
        File file = new File(dir, "Scan_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".pdf");
        try (PDDocument document = new PDDocument()) {
            // The page takes the crop's pixel size in PDF points. For example, a 1200x1600 crop
            // gives a 1200x1600 page, and drawImage at the origin fills it exactly at the image's
            // own size.
            PDPage page = new PDPage(new PDRectangle(bitmap.getWidth(), bitmap.getHeight()));
            document.addPage(page);
            PDImageXObject image = JPEGFactory.createFromImage(document, bitmap);
            try (PDPageContentStream stream = new PDPageContentStream(document, page)) {
                stream.drawImage(image, 0, 0);
            }
            // The try-with-resources blocks close the content stream before save and close the
            // document after it, including when an exception is thrown.
            document.save(file);
        } catch (IOException e) {
            Toast.makeText(this, getString(R.string.error_while_saving), Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, "Saved " + file.getName(), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, StartingActivity.class);
        // CLEAR_TOP removes the screens stacked above an existing StartingActivity, so Back from
        // home does not lead into the scan flow again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
