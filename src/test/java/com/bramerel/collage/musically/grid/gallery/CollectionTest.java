/*
 * Drives the My collages screen of MainCollageActivity against a media store that setUp fills with
 * three images under PhotoCollage and one under Pictures, and checks what the grid lists and in
 * which order. Each test opens the screen through the home button and reads thumbnails back as
 * centre pixel colours, so each colour identifies which file a cell shows. Other tests cover the
 * fullscreen pager and back handling, share and delete, which folder is listed, that the reading
 * cursor is closed, an empty store, and how ImageLoadTask decides whether a view needs a new load.
 */
package com.bramerel.collage.musically.grid.gallery;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bramerel.collage.musically.grid.TestMedia;
import com.bramerel.collage.musically.grid.collage.CollageFragmentFactory;
import com.bramerel.collage.musically.grid.picartcollage.MainCollageActivity;
import com.bramerel.collage.musically.grid.stubs.MediaStoreProvider;
import com.bramerel.collage.musically.grid.util.ImageLoadTask;
import com.zombie.booth.maker.filters4Musically.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes Robolectric draw real pixels, which centreColour needs to tell the
 * thumbnails apart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectionTest {

    MainCollageActivity activity;
    /**
     * Named by the order the tests expect, not by file name: b.png is the newest and c.png sits
     * between the other two.
     */
    File oldest, newest, middle;

    @Before
    public void setUp() throws Exception {
        activity = TestMedia.startHome(true);
        oldest = TestMedia.file("PhotoCollage", "a.png");
        newest = TestMedia.file("PhotoCollage", "b.png");
        middle = TestMedia.file("PhotoCollage", "c.png");
        // The last argument ranks the images: the tests expect 300 first and 100 last, and d.png,
        // though ranked highest here, is never listed because it lies outside PhotoCollage.
        TestMedia.addImage(oldest, Color.RED, 100);
        TestMedia.addImage(newest, Color.GREEN, 300);
        TestMedia.addImage(middle, Color.BLUE, 200);
        TestMedia.addImage(TestMedia.file("Pictures", "d.png"), Color.BLACK, 400);
    }

    /**
     * Every later lookup relies on settle running after the click, so that the fragment and its
     * grid are attached and laid out.
     */
    private RecyclerView openMyCollages() {
        activity.findViewById(R.id.btn_mycollages).performClick();
        TestMedia.settle(activity.getWindow().getDecorView());
        return (RecyclerView) activity.findViewById(R.id.rcv_collection);
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position with no laid-out holder, so this
     * throws rather than returning null when the grid has not settled.
     */
    private View item(RecyclerView grid, int position, int id) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void myCollagesShowsTheSavedOnesNewestFirstAndBackClosesFullscreenThenTheGrid() {
        RecyclerView grid = openMyCollages();
        assertEquals(3, grid.getAdapter().getItemCount());
        // The expected colours follow the ranks given in setUp: 300, then 200, then 100.
        int[] colours = {Color.GREEN, Color.BLUE, Color.RED};
        for (int i = 0; i < colours.length; i++) {
            assertEquals(colours[i], TestMedia.centreColour(item(grid, i, R.id.item_collection_thumbnail)));
        }

        // Position 1 is c.png, and the pager opening on page 1 shows that fullscreen keeps the
        // grid's order and index.
        item(grid, 1, R.id.item_collection_thumbnail).performClick();
        TestMedia.settle(activity.getWindow().getDecorView());
        FullscreenFragment fullscreen = CollageFragmentFactory.findFullscreenFragment(activity);
        ViewPager pager = (ViewPager) fullscreen.getView().findViewById(R.id.vpg_fullscreen_img);
        assertEquals(1, pager.getCurrentItem());

        // The first back must close only the fullscreen view and the second only the grid, leaving
        // the activity running.
        activity.onBackPressed();
        TestMedia.settle(activity.getWindow().getDecorView());
        assertNull(CollageFragmentFactory.findFullscreenFragment(activity));
        assertNotNull(CollageFragmentFactory.findCollectionFragment(activity));
        activity.onBackPressed();
        TestMedia.settle(activity.getWindow().getDecorView());
        assertNull(CollageFragmentFactory.findCollectionFragment(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shareSendsTheFileAndDeleteRemovesItOnlyWhileItsFileIsThere() {
        RecyclerView grid = openMyCollages();
        // Position 0 is b.png, the newest one; it is shared as a file Uri with type image/jpeg
        // even though the file is a PNG.
        item(grid, 0, R.id.imb_collection_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        assertEquals(Uri.fromFile(newest), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Confirming the dialog removes the cell, the file and the media row, so c.png moves up to
        // position 0.
        item(grid, 0, R.id.imb_collection_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestMedia.settle(activity.getWindow().getDecorView());
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(Color.BLUE, TestMedia.centreColour(item(grid, 0, R.id.item_collection_thumbnail)));
        assertFalse(newest.exists());
        Cursor rows = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.MediaColumns.DATA + " = ?", new String[] {newest.getAbsolutePath()}, null);
        assertEquals(0, rows.getCount());

        // With c.png's file already gone, confirming delete on it leaves the count at 2: an entry
        // is removed only while its file exists.
        middle.delete();
        item(grid, 0, R.id.imb_collection_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestMedia.settle(activity.getWindow().getDecorView());
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void onlyTheFolderOfTheNewestSavedCollageIsShown() throws Exception {
        // e.png, ranked 500, is the newest and sits in a subfolder, so the three images directly
        // in PhotoCollage drop out as belonging to another folder.
        TestMedia.addImage(TestMedia.file("PhotoCollage/old", "e.png"), Color.YELLOW, 500);
        RecyclerView grid = openMyCollages();
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(Color.YELLOW, TestMedia.centreColour(item(grid, 0, R.id.item_collection_thumbnail)));
    }

    /** Keeps each cursor that it hands out, so that a test can see whether it was closed. */
    public static class KeptCursorsProvider extends MediaStoreProvider {
        /**
         * Cursors are held in the order they were handed out; the list is never cleared, so its
         * size counts every query made through this instance.
         */
        final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                            String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }

    @Test
    public void eachOpeningOfMyCollagesClosesTheCursorItReads() throws Exception {
        // Registering a fresh provider on media leaves the rows from setUp out of sight, so oldest
        // is added again and the grid holds just that one.
        KeptCursorsProvider provider = Robolectric.setupContentProvider(KeptCursorsProvider.class, "media");
        TestMedia.addImage(oldest, Color.RED, 100);
        assertEquals(1, openMyCollages().getAdapter().getItemCount());
        // Exactly one query per opening, and the assertion below requires that cursor to be
        // closed.
        assertEquals(1, provider.cursors.size());
        assertTrue(provider.cursors.get(0).isClosed());
    }

    @Test
    public void withNoSavedCollagesTheGridIsEmpty() {
        // Removes the three PhotoCollage rows, and through the provider their files too; d.png
        // stays in the store yet the grid is still empty.
        activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.MediaColumns.DATA + " like ?", new String[] {"%PhotoCollage%"});
        assertEquals(0, openMyCollages().getAdapter().getItemCount());
    }

    @Test
    public void aViewAlreadyLoadingAnIdIsLeftAloneWhileAnotherIdCancelsItsTask() {
        ImageView view = new ImageView(activity);
        // The item is built with the same id 7 the task runs with, so the view counts as already
        // loading 7.
        ImageLoadTask task = new ImageLoadTask(view, new GalleryItem(activity, "", 0, false, 7, 0, null), false);
        // The LoadingDrawable is the only link between view and task, since shouldStartLoading is
        // given just an id and the view.
        view.setImageDrawable(new ImageLoadTask.LoadingDrawable(activity.getResources(), null, task));
        task.execute(7L);
        // For the same id no new load is needed and the running task is left alone; a different id
        // gets true and the old task is cancelled.
        assertFalse(ImageLoadTask.shouldStartLoading(7, view));
        assertFalse(task.isCancelled());
        assertTrue(ImageLoadTask.shouldStartLoading(8, view));
        assertTrue(task.isCancelled());
    }
}
