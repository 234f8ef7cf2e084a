/*
 * Starts MainActivity fully at 360x640 dp xhdpi, logs the action bar title and, depth-first, the
 * text of each visible view, then renders the whole window into an ARGB bitmap saved as PNG; the
 * native graphics mode is what gives the drawing real pixels.
 */
package com.pellania.blurimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** Not a test: the README's start command. Launches MainActivity, prints what the first screen shows, writes target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The decor view has a size only because setup() made the activity visible and laid it
        // out; a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/start.png");
    }

    private static void printTexts(View view) {
        // A hidden or gone view returns before its children are visited, so its whole subtree is
        // left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An empty TextView falls through to its content description, so an icon-only view is
        // still reported.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Shows: " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("Shows: " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
