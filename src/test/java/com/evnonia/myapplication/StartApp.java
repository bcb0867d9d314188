/*
 * Copies an optional host folder into emulated storage, launches the activity the manifest marks
 * for launch, and waits for its list to load. It then measures, lays out and draws the whole
 * window into a bitmap, saves the bitmap, and prints every visible text. It asserts nothing and
 * fails only if a step throws.
 */
package com.evnonia.myapplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * Starts the app the way the launcher does, with Robolectric as its host:
 * mvn -q test -Dtest=StartApp [-Dfiles=folder copied into the emulated external storage first].
 * Writes target/screens/home.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        String files = System.getProperty("files");
        // An absent or empty property skips the copy.
        if (files != null && !files.isEmpty()) {
            Path from = Paths.get(files);
            try (Stream<Path> paths = Files.walk(from)) {
                // Files.walk yields each directory before its contents, so mkdirs runs before any
                // copy into it. The root relativizes to an empty path and maps to the storage
                // folder itself. Files.copy without options throws if a target file already
                // exists.
                for (Path p : (Iterable<Path>) paths::iterator) {
                    File to = new File(Environment.getExternalStorageDirectory(), from.relativize(p).toString());
                    if (Files.isDirectory(p)) to.mkdirs();
                    else Files.copy(p, to.toPath());
                }
            }
        }
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launch intent names the component, whose class is loaded so buildActivity can be
        // typed.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // waitForList needs a progressBar view in this activity's layout.
        Activity activity = StartingActivityTest.waitForList(Robolectric.buildActivity(main, launch).setup().visible().get());
        View root = activity.getWindow().getDecorView();
        // Measures and lays out the decor view at its current size with EXACTLY specs, so the draw
        // below uses settled positions.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory.
        File png = new File("target/screens/home.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + main.getName() + ", screen written to " + png.getAbsolutePath());
        printTexts(root);
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with all its children; empty texts are
        // skipped too.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
