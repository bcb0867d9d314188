/*
 * Lists the PDFs saved in the app's folder, each with a thumbnail of its first page, and launches
 * the text scanner. onCreate sets up the banner, views and scan button, then starts
 * BackgroundLoading. That task reads the folder on a worker thread into the shared pdfFiles list,
 * then on the UI thread builds the adapter and shows either the list or the empty-state image. The
 * task object is also the adapter's listener, so its delete and open callbacks index pdfFiles by
 * adapter position. Pressing back asks the user to rate the app or exit.
 */
package com.evnonia.myapplication.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnonia.myapplication.ApplicationClass;
import com.evnonia.myapplication.R;
import com.evnonia.myapplication.adapter.PdfAdapter;
import com.evnonia.myapplication.ads.AdIntegration;
import com.evnonia.myapplication.model.PDFFile;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class StartingActivity extends AdIntegration {
    ProgressBar progressBar;
    /**
     * Filled by doInBackground and read by the adapter and the listener callbacks. Positions given
     * to deletePDF and openPDF index this list, so its order must match the adapter's.
     */
    ArrayList<PDFFile> pdfFiles;
    PdfAdapter pdfAdapter;
    private RecyclerView rvPdfs;
    ImageView fb_start_scan;
    private LinearLayout layout_image;

    /**
     * Creating the list here means it is never null, even before the loading task runs.
     */
    public StartingActivity() {
        pdfFiles = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starting);
        super.showAdd(this,findViewById(R.id.layout_banner));
        fb_start_scan = findViewById(R.id.fb_start_scan);
        progressBar = findViewById(R.id.progressBar);
        layout_image = findViewById(R.id.layout_image);
        rvPdfs = findViewById(R.id.rv_pdfs);
        rvPdfs.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        fb_start_scan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(StartingActivity.this, TextScanActivity.class));
                ApplicationClass.evenInterstialAd();
            }
        });
        // The task starts on each onCreate, so a recreated activity reads the folder again.
        new BackgroundLoading().execute();
    }

    /**
     * A raw AsyncTask with Object parameters and result. It also serves as the adapter listener,
     * so callbacks see pdfFiles and pdfAdapter directly.
     */
    public class BackgroundLoading extends AsyncTask implements PdfAdapter.PdfAdapterlistener {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            Toast.makeText(StartingActivity.this, "Wait! Loading...", Toast.LENGTH_SHORT).show();
        }

        // Lists the saved PDFs and renders the first page of each as a thumbnail
        protected Object doInBackground(Object[] objects) {
            // listFiles returns null when the folder is missing or unreadable. The null check
            // below then leaves the list empty, and the empty-state image is shown.
            File root = new File(android.os.Environment.getExternalStorageDirectory(), "CamScannerHD" + File.separator + "PDF");
            File[] files = root.listFiles();
            // Clearing first stops a second run from adding duplicate entries.
            pdfFiles.clear();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    try {
                        PDFFile pdfFile = new PDFFile();
                        pdfFile.setTitle(files[i].getName());
                        pdfFile.setPath(files[i].getAbsolutePath());
                        // Integer division rounds down: 1536 bytes gives "1 Kbs" and 500 bytes
                        // gives "0 Kbs".
                        pdfFile.setSize(files[i].length() / 1024 + " Kbs");
                        PDDocument pdDocument = PDDocument.load(files[i]);
                        // Page index 0 is rendered at 100 DPI, so a page 8.5 inches wide gives a
                        // bitmap about 850 pixels wide. Only the bitmap is kept once the document
                        // is closed.
                        Bitmap resizedImage = new PDFRenderer(pdDocument).renderImageWithDPI(0, 100);
                        pdDocument.close();
                        pdfFile.setBitmap(resizedImage);
                        pdfFiles.add(pdfFile);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }

                }
            }
            return true;
        }

        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // The adapter is created once per load, with this task as its listener.
            pdfAdapter = new PdfAdapter(StartingActivity.this, pdfFiles, this);
            rvPdfs.setAdapter(pdfAdapter);
            // The empty-state image and the list are never visible together.
            if (pdfFiles.size() > 0) {
                layout_image.setVisibility(View.GONE);
                rvPdfs.setVisibility(View.VISIBLE);
            } else {
                layout_image.setVisibility(View.VISIBLE);
                rvPdfs.setVisibility(View.GONE);
            }

        }

        /**
         * Treats i as kilobytes. 2048 gives "2.00 MB" and 512 gives "512.00 KB". Exactly 1024 is
         * not greater than 1, so it gives "1024.00 KB".
         */
        public String size(int i) {
            String val = "";
            double floatForm = (double) i / 1024;
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            if (floatForm > 1) {
                val = decimalFormat.format(floatForm).concat(" MB");
            } else {
                val = decimalFormat.format(i).concat(" KB");
            }
            return val;

        }

        @Override
        public void deletePDF(View view, int position) {
            File fdelete = new File(pdfFiles.get(position).getPath());
            Uri file;

            // A content URI from FileProvider is used on every version, since the content resolver
            // deletes only content URIs. The authority is the package name plus ".fileprovider" and
            // must match the provider declared for the app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // For an ordinary absolute path, parsing it as a Uri and taking its path returns
                // the same path.
                File newFile = new File(Uri.parse(fdelete.getPath()).getPath());
                file = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", newFile);
            } else
                file = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", fdelete);

            // The entry is removed from the list and the adapter refreshed whatever count delete
            // returns. notifyDataSetChanged redraws the whole list.
            getContentResolver().delete(file, null, null);
            pdfFiles.remove(position);
            pdfAdapter.notifyDataSetChanged();

        }

        @Override
        public void openPDF(View view, int position) {
            File file = new File(pdfFiles.get(position).getPath());
            openPdf(file);

        }

        public void openPdf(File file) {
            Intent intent = new Intent(Intent.ACTION_VIEW);


            // The N-and-later branch shares a content URI with the viewer and grants it read
            // access. Older versions pass a file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File newFile = new File(Uri.parse(file.getPath()).getPath());
                Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", newFile);
                intent.setDataAndType(contentUri, "application/pdf");
                // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                Uri pdf = Uri.fromFile(file);
                intent.setDataAndType(pdf, "application/pdf");
            }
            try {
                // If no installed app can show PDFs, the exception is only printed and nothing
                // appears on screen.
                startActivity(intent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the default back behaviour with a dialog. "Rate" opens the store page for this
     * package, and "No" finishes the activity and removes its task.
     */
    public void onBackPressed() {
        new AlertDialog.Builder(StartingActivity.this).setTitle("Exit " + getString(R.string.app_name)).setMessage("We shall appreciate your feedback. Kindly let us know how you find " + getString(R.string.app_name)).setIcon(R.mipmap.ic_launcher).setPositiveButton("Rate", (dialog, which) -> {
            try {
                String link = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
                startActivity(intent);
            } catch (Exception ex) {
                Toast.makeText(StartingActivity.this, "No Application available for this purpose", Toast.LENGTH_SHORT).show();
            }

        }).setNegativeButton(android.R.string.no, (dialog, which) -> finishAndRemoveTask()).show();
    }
}
