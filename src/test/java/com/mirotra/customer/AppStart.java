/*
 * Starts the app's launcher activity under Robolectric with two stores placed at the Backend,
 * waits until the first screen's texts stop changing, then writes those texts and a rendered image
 * of the window into the target folder. BackendRule runs the Backend and points the app at it
 * before the test, and collectTexts walks the view tree for the visible text.
 */
package com.mirotra.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start under Robolectric, its host (see README): launches the activity that the manifest's
 * launcher intent names and writes what its first screen shows to target/first-screen.txt and .png, with the
 * backend stand-in running and the app pointed at it.
 * Run it with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void start() throws Exception {
        // the stand-in's stores for the start: two stores with their menus
        backend.backend.state.placeStore(backend.backend.state.addStore("Corner Pizza", "EUR",
                "m1", "Margherita", "7.50", "m2", "Tea", "2.00"), 52.52, 13.40, "north");
        backend.backend.state.placeStore(backend.backend.state.addStore("Harbour Bakery", "EUR",
                "b1", "Croissant", "1.80"), 52.51, 13.38, "south");
        android.content.Context context = ApplicationProvider.getApplicationContext();
        // The activity class is read from the manifest's launcher intent, so the test follows
        // whichever activity the manifest names, and the same intent is handed to the built
        // activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activityClass =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();
        View root = activity.getWindow().getDecorView();
        // the first screen comes once the app has its store from the server: wait until what it shows settles
        List<String> texts = null;
        int same = 0;
        // Each pass runs the main looper's pending work and compares the texts with those of the
        // previous pass, and same counts consecutive matching passes. Ten matches 50 ms apart,
        // about half a second without change, end the wait; otherwise the loop stops after ten
        // seconds and the last texts are written anyway.
        for (long end = System.currentTimeMillis() + 10_000; same < 10 && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            List<String> now = new ArrayList<>();
            collectTexts(root, now);
            // Until a fragment is attached the screen counts as not shown, so steady texts from
            // the bare activity can't end the wait.
            boolean shown = !((FragmentActivity) activity).getSupportFragmentManager().getFragments().isEmpty();
            same = shown && now.equals(texts) ? same + 1 : 0;
            texts = now;
        }
        File out = new File("target");
        out.mkdirs();
        try (PrintWriter writer = new PrintWriter(new File(out, "first-screen.txt"), "UTF-8")) {
            writer.println("Activity: " + activityClass.getName());
            for (String text : texts) {
                writer.println(text);
            }
        }
        // A window that has not been laid out has zero size, so 480 by 800 is used to give
        // createBitmap positive dimensions.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(out, "first-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("First screen (" + activityClass.getName() + "): " + texts);
    }

    /**
     * Collects, depth first in child order, the non-empty text of every TextView whose own
     * visibility and whose ancestors' visibility are VISIBLE. An invisible or gone view ends the
     * walk for its whole subtree.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
