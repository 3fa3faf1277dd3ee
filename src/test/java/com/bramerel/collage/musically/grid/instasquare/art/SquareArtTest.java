/*
 * Starts SquareArtActivity on a generated red photo and checks its editor state: the photo scaled
 * to MAX_SIZE and drawn in the tilt view, the backdrop colour picked from a row of thumbnails, and
 * the tilt panel, whose style only OK applies. setUp passes the path, isSession and MAX_SIZE
 * extras and settles the window, so each test starts with layout done.
 */
package com.bramerel.collage.musically.grid.instasquare.art;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bramerel.collage.musically.grid.TestMedia;
import com.bramerel.collage.musically.grid.tilt.TiltMode;
import com.zombie.booth.maker.filters4Musically.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquareArtTest {

    SquareArtActivity activity;

    @Before
    public void setUp() throws Exception {
        File photo = TestMedia.file("DCIM", "photo.png");
        TestMedia.writeImage(photo, Color.RED);
        // MAX_SIZE 20 is smaller than the generated image, which forces the downscale the first
        // test measures.
        Intent intent = new Intent().putExtra("selectedImagePath", photo.getAbsolutePath())
                .putExtra("isSession", false).putExtra("MAX_SIZE", 20);
        activity = Robolectric.buildActivity(SquareArtActivity.class, intent).setup().get();
        TestMedia.settle(activity.getWindow().getDecorView());
    }

    /**
     * Throws ClassCastException unless the view's background is a plain ColorDrawable.
     */
    private int colourOf(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void thePhotoShowsOnTheBackdropThatAThumbnailPicks() {
        // writeImage makes a 40 by 30 image, as BitmapUtilsTest shows, so with MAX_SIZE 20 it is
        // halved to a width of 20.
        assertEquals(20, activity.sourceBitmap.getWidth());
        assertEquals(Color.RED, TestMedia.centreColour(activity.tiltView));
        // The backdrop starts white before any thumbnail is picked.
        assertEquals(Color.WHITE, colourOf(activity.backdrop));

        RecyclerView thumbnails = (RecyclerView) activity.findViewById(R.id.square_recycler);
        // Position 2 is expected to set the backdrop to 0xFFF48FB1; only the clicked thumbnail
        // takes the selected background, and the others keep the unselected one.
        View pink = thumbnails.findViewHolderForAdapterPosition(2).itemView;
        pink.performClick();
        assertEquals(0xFFF48FB1, colourOf(activity.backdrop));
        int selected = activity.getResources().getColor(R.color.thumbnail_selected);
        assertEquals(selected, colourOf(pink));
        assertEquals(activity.getResources().getColor(R.color.thumbnail_unselected),
                colourOf(thumbnails.findViewHolderForAdapterPosition(0).itemView));
    }

    /**
     * Idling the main looper lets the tilt fragment be added, so tiltFragment and its view exist
     * before the style button is clicked.
     */
    private View openTiltAndPick(int styleButton) {
        activity.findViewById(R.id.square_button_tilt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View tilt = activity.tiltFragment.getView();
        tilt.findViewById(styleButton).performClick();
        return tilt;
    }

    @Test
    public void okAppliesTheChosenTiltWhileCancelAndBackKeepIt() {
        View tilt = openTiltAndPick(R.id.tilt_button_radial);
        int pressed = activity.getResources().getColor(R.color.lib_footer_button_color_pressed);
        // A picked style button shows the pressed colour before anything is applied.
        assertEquals(pressed, colourOf(tilt.findViewById(R.id.tilt_button_radial)));
        tilt.findViewById(R.id.tilt_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK removes the fragment, leaving tiltFragment null, and RADIAL is now the controller's
        // style.
        assertNull(activity.tiltFragment);
        assertEquals(TiltMode.TiltStyle.RADIAL, activity.tiltView.controller.currentMode.style);

        // Cancel after picking LINEAR keeps RADIAL; below, back after picking NONE also keeps it
        // and closes the panel rather than the activity.
        openTiltAndPick(R.id.tilt_button_linear).findViewById(R.id.tilt_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TiltMode.TiltStyle.RADIAL, activity.tiltView.controller.currentMode.style);

        openTiltAndPick(R.id.tilt_button_none);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.tiltFragment);
        assertFalse(activity.isFinishing());
        assertEquals(TiltMode.TiltStyle.RADIAL, activity.tiltView.controller.currentMode.style);
    }
}
