/*
 * Opens the photo gallery from the home screen in its two forms, Grids and Shapes, and checks that
 * it lists every device image newest first, whatever its folder, and how each form closes. Grids
 * uses the default mode with square cards and no header back button, and the system back closes
 * it; Shapes uses rounded cards and a visible header back button that closes it.
 */
package com.bramerel.collage.musically.grid.gallery;

import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bramerel.collage.musically.grid.TestMedia;
import com.bramerel.collage.musically.grid.collage.CollageFragmentFactory;
import com.bramerel.collage.musically.grid.picartcollage.MainCollageActivity;
import com.zombie.booth.maker.filters4Musically.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    @Test
    public void gridsAndShapesShowTheDevicePhotosNewestFirstAndCloseOnBack() throws Exception {
        MainCollageActivity activity = TestMedia.startHome(true);
        // Photos in two different folders are both listed, unlike on My collages; new.png, ranked
        // 200, comes first.
        TestMedia.addImage(TestMedia.file("DCIM", "old.png"), Color.RED, 100);
        TestMedia.addImage(TestMedia.file("Pictures", "new.png"), Color.BLUE, 200);
        View screen = activity.getWindow().getDecorView();

        activity.findViewById(R.id.btn_grids).performClick();
        TestMedia.settle(screen);
        GalleryFragment gallery = CollageFragmentFactory.findGalleryFragment(activity);
        assertTrue(gallery.isShowing());
        assertEquals(GalleryFragment.MODE_DEFAULT, gallery.mode);
        assertEquals(View.GONE, gallery.getView().findViewById(R.id.gallery_header_back_button).getVisibility());
        RecyclerView grid = (RecyclerView) gallery.getView().findViewById(R.id.rcv_gallery);
        assertEquals(2, grid.getAdapter().getItemCount());
        CardView first = (CardView) grid.findViewHolderForAdapterPosition(0).itemView;
        // A zero radius marks the square cards of Grids; the Shapes check below expects a positive
        // one.
        assertEquals(0, first.getRadius(), 0);
        assertEquals(Color.BLUE, TestMedia.centreColour(first.findViewById(R.id.item_gallery_thumbnail)));
        // Back removes the gallery fragment without finishing the activity, so the next button is
        // clicked on the same instance.
        activity.onBackPressed();
        TestMedia.settle(screen);
        assertNull(CollageFragmentFactory.findGalleryFragment(activity));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.btn_shapes).performClick();
        TestMedia.settle(screen);
        gallery = CollageFragmentFactory.findGalleryFragment(activity);
        grid = (RecyclerView) gallery.getView().findViewById(R.id.rcv_gallery);
        assertTrue(((CardView) grid.findViewHolderForAdapterPosition(0).itemView).getRadius() > 0);
        View back = gallery.getView().findViewById(R.id.gallery_header_back_button);
        assertTrue(back.isShown());
        back.performClick();
        TestMedia.settle(screen);
        assertNull(CollageFragmentFactory.findGalleryFragment(activity));
    }
}
