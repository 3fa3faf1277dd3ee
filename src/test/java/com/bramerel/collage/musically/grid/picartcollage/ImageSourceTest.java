/*
 * Covers how the Templates button gets a photo into SquareArtActivity. A chooser panel offers the
 * gallery or the camera, each started for a result, and onActivityResult turns a usable result
 * into an editor start that carries the file path and a MAX_SIZE of 470. The tests call
 * onActivityResult directly with the request code the activity used, and clear the
 * started-activity queue first, so the next started intent can only be the editor.
 */
package com.bramerel.collage.musically.grid.picartcollage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.bramerel.collage.musically.grid.TestMedia;
import com.bramerel.collage.musically.grid.instasquare.art.SquareArtActivity;
import com.zombie.booth.maker.filters4Musically.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSourceTest {

    /**
     * Reads and consumes the next started intent, so each call must follow exactly one editor
     * launch.
     */
    private static void assertOpensEditorOn(MainCollageActivity activity, File photo) {
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(SquareArtActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), editor.getStringExtra("selectedImagePath"));
        assertEquals(470, editor.getIntExtra("MAX_SIZE", 0));
    }

    @Test
    public void aPhotoPickedFromTheGalleryOpensTheEditor() throws Exception {
        MainCollageActivity activity = TestMedia.startHome(true);
        View chooser = activity.findViewById(R.id.select_image_container);
        activity.findViewById(R.id.btn_templates).performClick();
        assertTrue(chooser.isShown());
        activity.onBackPressed();
        assertFalse(chooser.isShown());
        // Back only hides the chooser; nothing is started.
        assertNull(shadowOf(activity).peekNextStartedActivity());

        activity.findViewById(R.id.btn_templates).performClick();
        activity.findViewById(R.id.select_dialog_button_gallery).performClick();
        assertFalse(chooser.isShown());
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Clearing the queue keeps the pick intent from being read back later in place of the
        // editor start.
        shadowOf(activity).clearNextStartedActivities();
        assertEquals(102, pick.requestCode);
        assertEquals("image/*", ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        File photo = TestMedia.file("DCIM", "photo.png");
        Uri uri = TestMedia.addImage(photo, Color.RED, 100);
        activity.onActivityResult(102, Activity.RESULT_OK, new Intent().setData(uri));
        assertOpensEditorOn(activity, photo);

        // Id 99 matches no row, so no path is found and no editor is started.
        activity.onActivityResult(102, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "99")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aCameraPhotoOpensTheEditorOnlyWhenItsFileIsAnImage() throws Exception {
        MainCollageActivity activity = TestMedia.startHome(true);
        activity.findViewById(R.id.btn_templates).performClick();
        activity.findViewById(R.id.select_dialog_button_camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).clearNextStartedActivities();
        assertEquals(54, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture writes into pic.jpg at the external storage root, and the result handling
        // reads that file rather than the returned intent, which is null here.
        File photo = new File(Environment.getExternalStorageDirectory(), "pic.jpg");
        assertEquals(Uri.fromFile(photo), capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // First a missing file, then a text file at the same path: neither starts the editor, and
        // only a decodable image below does.
        activity.onActivityResult(54, Activity.RESULT_OK, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        try (FileWriter text = new FileWriter(photo)) {
            text.write("not an image");
        }
        activity.onActivityResult(54, Activity.RESULT_OK, null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        TestMedia.writeImage(photo, Color.RED);
        activity.onActivityResult(54, Activity.RESULT_OK, null);
        assertOpensEditorOn(activity, photo);
    }
}
