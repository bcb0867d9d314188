/*
 * Shows the photo stored at the path in the "uri" extra and shares it through the platform
 * chooser. Print first asks for a paper size from ExpandableListDataPump's page list. printImage
 * then tiles the photo over a white sheet of that size, writes the sheet as a JPEG under
 * CamScannerHD and passes its path to shareImage.
 */
package com.evnonia.myapplication.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.evnonia.myapplication.R;
import com.evnonia.myapplication.ads.AdIntegration;
import com.evnonia.myapplication.utils.ExpandableListDataPump;
import com.evnonia.myapplication.utils.SizeInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Shows the saved photo (the "uri" extra holds its file path), shares it, or prints it as a sheet
 * of copies on a chosen paper size.
 */
public class ShareImageActivity extends AdIntegration implements View.OnClickListener {

    private String path;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);

        showAdd(this, findViewById(R.id.layout_banner));

        // path is kept for sharing and bitmap for tiling, so both taps work from what was loaded
        // here.
        path = getIntent().getStringExtra("uri");
        bitmap = BitmapFactory.decodeFile(path);
        ((ImageView) findViewById(R.id.image)).setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                shareImage(path);
                break;
            case R.id.btn_print:
                // The dialog rows are built in the list's order, each as the heading and
                // description on two lines. The index the dialog returns therefore picks the
                // matching SizeInfo.
                final ArrayList<SizeInfo> sizes = ExpandableListDataPump.getPageSizeList(this);
                String[] items = new String[sizes.size()];
                for (int i = 0; i < sizes.size(); i++) {
                    items[i] = sizes.get(i).getHeadText() + "\n" + sizes.get(i).getDescText();
                }
                new AlertDialog.Builder(this)
                        .setTitle("Print")
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                printImage(sizes.get(which));
                            }
                        })
                        .show();
                break;
        }
    }

    private void shareImage(String imagePath) {
        // The authority, package name plus ".fileprovider", must match a FileProvider declared in
        // the manifest. The read grant lets the receiving app open the content URI.
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileprovider", new File(imagePath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share image"));
    }

    /**
     * Lays as many copies of the photo as fit, at its own pixel size and edge to edge from the
     * top left corner, on a white page of the paper at 300 dpi, saves it and shares it.
     */
    private void printImage(SizeInfo size) {
        // The paper's width and height are taken as millimetres and converted at 300 dpi. For
        // example, 210 by 297 gives round(2480.3)=2480 by round(3507.9)=3508 pixels.
        int pageWidth = Math.round(size.getWidth() / 25.4f * 300);
        int pageHeight = Math.round(size.getHeight() / 25.4f * 300);
        Bitmap page = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        // Copies are placed only where a whole copy fits. A 413x531 photo on a 2480x3508 page
        // gives 6 columns (2478 px) and 6 rows (3186 px), so 36 copies. A photo larger than the
        // page leaves the sheet white.
        for (int y = 0; y + bitmap.getHeight() <= pageHeight; y += bitmap.getHeight()) {
            for (int x = 0; x + bitmap.getWidth() <= pageWidth; x += bitmap.getWidth()) {
                canvas.drawBitmap(bitmap, x, y, null);
            }
        }

        File dir = new File(Environment.getExternalStorageDirectory(), "CamScannerHD");
        // The millisecond timestamp gives each printed sheet its own file name.
        File file = new File(dir, "Print_" + System.currentTimeMillis() + ".jpg");
        try {
            dir.mkdirs();
            FileOutputStream fos = new FileOutputStream(file);
            page.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            shareImage(file.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.error_while_saving), Toast.LENGTH_LONG).show();
        }
    }
}
