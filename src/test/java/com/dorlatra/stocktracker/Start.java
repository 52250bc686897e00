/*
 * Runs as a single Robolectric test with native graphics on a 360x640dp xhdpi screen. It launches
 * MainActivity and waits until both IBM and ^DJI have a last price. It then walks the decor view
 * for visible, non-empty texts and draws the same view into a bitmap for the PNG.
 */
package com.dorlatra.stocktracker;

import static data.TestEnv.waitFor;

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

import data.Stock;
import data.TestEnv;

/**
 * The start command (see README): the stub server, then the launcher; prints the texts it shows
 * and saves its screen to target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        TestEnv.reset();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Until both quotes have a last price, their price cells would print and draw empty.
        waitFor(() -> Stock.getStock("IBM").last.length() > 0 && Stock.getStock("^DJI").last.length() > 0);
        View root = a.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("Launcher shows:\n" + texts);
        // At xhdpi, twice the dp size, the 360x640dp screen gives a decor view of about 720x1280
        // pixels, and the bitmap is that size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if target does not exist,
        // FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/launcher.png");
    }

    static void collect(View v, StringBuilder texts) {
        // isShown is false when the view or any ancestor is hidden, so returning here skips the
        // whole hidden subtree.
        if (!v.isShown())
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            texts.append("  ").append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), texts);
    }
}
