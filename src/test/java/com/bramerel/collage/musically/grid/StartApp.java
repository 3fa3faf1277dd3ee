/*
 * Starts the main activity under Robolectric through the launcher intent, with MediaStoreProvider
 * registered under the media authority, then draws the whole window into a bitmap and saves it as
 * a PNG. It makes no assertions; it passes if start-up and drawing throw nothing.
 */
package com.bramerel.collage.musically.grid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bramerel.collage.musically.grid.picartcollage.MainCollageActivity;
import com.bramerel.collage.musically.grid.stubs.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric: launches the home screen as the launcher intent does, with
 * the MediaStore stand-in registered, and writes a picture of it to target/home-screen.png.
 * Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Registering before the activity is built means queries made during its creation reach
        // this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup takes the activity through create, start and resume, so its first layout exists
        // before drawing.
        MainCollageActivity activity = Robolectric.buildActivity(MainCollageActivity.class, launch).setup().get();

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; drawing the decor view captures the
        // whole window.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, so the target folder must already exist;
        // try-with-resources closes the stream even if compression fails.
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen written to target/home-screen.png");
    }
}
