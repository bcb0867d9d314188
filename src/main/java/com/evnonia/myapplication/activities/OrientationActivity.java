/*
 * Step one of the passport photo flow. It decodes the photo, lets the user rotate it, and shows
 * the size catalogue from ExpandableListDataPump in an expandable list. Tapping a size stores it
 * as JSON in the "MyPrefs" preferences and starts StraightenActivity. The screens after this one
 * read the static bitmap, flagId and activity fields instead of receiving them in the intent.
 */
package com.evnonia.myapplication.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.evnonia.myapplication.ApplicationClass;
import com.evnonia.myapplication.R;
import com.evnonia.myapplication.adapter.SizeListAdapter;
import com.evnonia.myapplication.ads.AdIntegration;
import com.evnonia.myapplication.utils.ExpandableListDataPump;
import com.evnonia.myapplication.utils.SizeInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the passport photo whose path is the intent's data, turns it by 90 degrees, and lists the
 * sizes to choose from. The chosen size is saved as "prevSize" and StraightenActivity opens with
 * the photo in {@link #bitmap}.
 */
public class OrientationActivity extends AdIntegration {
    /**
     * These static fields hand state to the following screens. bitmap holds the photo as last
     * rotated, flagId holds the drawable of the chosen size, and activity holds the live instance.
     */
    public static Bitmap bitmap;
    public static int flagId;
    public static Activity activity;
    private static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_orientation);
        super.showAdd(this, findViewById(R.id.layout_banner));
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        // The intent's data must be a URI with a file path. Without readable image data the screen
        // shows a toast and closes before any view is set up.
        bitmap = BitmapFactory.decodeFile(getIntent().getData().getPath());
        if (bitmap == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_while_saving), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        imageView = findViewById(R.id.image);
        imageView.setImageBitmap(bitmap);

        findViewById(R.id.btn_rotate).setOnClickListener(view -> {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            // Each tap builds a new bitmap turned 90 degrees clockwise, with width and height
            // swapped (600x800 becomes 800x600). The static field then points at the new one, so
            // StraightenActivity gets the latest orientation.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            imageView.setImageBitmap(bitmap);
        });

        SizeListAdapter adapter = new SizeListAdapter(this, ExpandableListDataPump.getData(this));
        ExpandableListView sizeList = findViewById(R.id.size_list);
        sizeList.setAdapter(adapter);
        // Returning true marks the tap as handled by this listener.
        sizeList.setOnChildClickListener((parent, view, groupPosition, childPosition, id) -> {
            chooseSize(adapter.getChild(groupPosition, childPosition));
            return true;
        });
    }

    private void chooseSize(SizeInfo size) {
        // Stored before StraightenActivity starts, so the screens after it can read the chosen
        // size's flag.
        flagId = size.getDrawableId();
        // The same eight keys and types that ExpandableListDataPump.getData reads back, so the
        // size is the previous-size entry next time and CropPhotoActivity finds it there.
        JSONObject jo = new JSONObject();
        try {
            jo.put("width", size.getWidth());
            jo.put("height", size.getHeight());
            jo.put("type", size.getType());
            jo.put("drawableId", size.getDrawableId());
            jo.put("percentage", size.getPercentage());
            jo.put("displayText", size.getDisplayText());
            jo.put("headText", size.getHeadText());
            jo.put("descText", size.getDescText());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // commit writes the preference before returning, so the value is stored before the next
        // screen opens.
        sharedpreferences.edit().putString("prevSize", jo.toString()).commit();
        startActivity(new Intent(OrientationActivity.this, StraightenActivity.class));
        ApplicationClass.evenInterstialAd();
    }

    @Override
    protected void onDestroy() {
        // Only the finishing instance that is still registered clears the static field. A
        // recreated instance that has already set itself is left in place.
        if (isFinishing() && activity == this) activity = null;
        super.onDestroy();
    }
}
