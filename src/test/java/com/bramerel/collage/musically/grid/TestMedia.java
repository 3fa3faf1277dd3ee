/*
 * Helpers shared by tests: startHome builds the main activity after registering MediaStoreProvider
 * and making AsyncTasks run on the calling thread; addImage writes a one-colour PNG and inserts
 * its path into that provider; settle and centreColour let a test run pending work, lay the screen
 * out at a fixed size and read back a drawn pixel. startHome must run before addImage, as the
 * provider is registered there.
 */
package com.bramerel.collage.musically.grid;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.bramerel.collage.musically.grid.picartcollage.MainCollageActivity;
import com.bramerel.collage.musically.grid.stubs.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the home screen started as the app starts, with the MediaStore stand-in
 * and image loads run at once, and one-colour images added to the MediaStore.
 */
public class TestMedia {

    public static MainCollageActivity startHome(boolean storageGranted) {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Each AsyncTask's background work then runs at once on the calling thread, so image loads
        // finish without waiting.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Without the grant, storage-permission checks in the activity see it as denied.
        if (storageGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return Robolectric.buildActivity(MainCollageActivity.class).setup().get();
    }

    public static File file(String folder, String name) {
        // Files sit under the external storage directory, inside the named folder.
        return new File(new File(Environment.getExternalStorageDirectory(), folder), name);
    }

    /** Writes a 40 x 30 PNG of one colour, modified at the given second, and adds it. */
    public static Uri addImage(File file, int color, long modifiedSecond) throws IOException {
        writeImage(file, color);
        // The time is given in seconds and stored in milliseconds, so second 5 becomes 5000.
        file.setLastModified(modifiedSecond * 1000);
        ContentValues values = new ContentValues();
        // Only the file path is stored; any other column the provider reports is left to it.
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static void writeImage(File file, int color) throws IOException {
        // Parent folders are created first so the file can be opened for writing.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs what is posted, then lays the screen out so that lists bind their items. */
    public static void settle(View root) {
        // Three passes, because idling can post more work and a layout pass can bind items that
        // post more in turn.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // A fixed 320 x 470 pixel size makes layouts repeatable whatever the window reports.
            root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 320, 470);
        }
    }

    /** The colour at the middle of what the view shows. */
    public static int centreColour(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        // Reading the middle pixel after drawing gives one colour to compare against what was
        // written.
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }
}
