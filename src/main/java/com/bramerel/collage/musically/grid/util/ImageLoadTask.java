/*
 * Loads one GalleryItem's image into an ImageView without holding up the main thread:
 * doInBackground decodes within a size limit and rotates by the stored orientation, then
 * onPostExecute sets the result only if the view still points at this task. The view points at its
 * task through a LoadingDrawable placeholder, and callers use shouldStartLoading before starting a
 * task so that a reused view cancels its old load and skips a duplicate one.
 */
package com.bramerel.collage.musically.grid.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.bramerel.collage.musically.grid.gallery.GalleryItem;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Decodes a gallery item's file off the main thread, turned by its orientation, and sets it on
 * the image view if the view still belongs to this task. The view holds its task through a
 * LoadingDrawable while it shows the placeholder.
 */
public class ImageLoadTask extends AsyncTask<Long, Void, Bitmap> {

    private static final int THUMBNAIL_SIZE = 256;

    /**
     * Held weakly so a pending task does not keep the view alive; a collected view just drops the
     * result.
     */
    private final WeakReference<ImageView> viewReference;

    private final GalleryItem item;

    /** Largest side to decode to: the screen's for a full-size image, else a thumbnail's. */
    private final int maxSize;

    /** The id this task loads, set when it starts. */
    private volatile long id = -1;

    public ImageLoadTask(ImageView imageView, GalleryItem item, boolean fullSize) {
        this.viewReference = new WeakReference<ImageView>(imageView);
        this.item = item;
        DisplayMetrics metrics = imageView.getResources().getDisplayMetrics();
        // Full-size loads use the screen's longer side, for example 1920 on a 1080 x 1920 screen;
        // others use 256.
        this.maxSize = fullSize ? Math.max(metrics.widthPixels, metrics.heightPixels) : THUMBNAIL_SIZE;
    }

    @Override
    protected Bitmap doInBackground(Long... ids) {
        // Written on the background thread and read on the main thread, hence volatile; until this
        // line runs the id stays -1, so a queued task never matches a requested id.
        this.id = ids[0];
        if (item.getPath() == null) {
            return null;
        }
        Bitmap bitmap = BitmapUtils.decode(new File(item.getPath()), maxSize);
        // An orientation of 0 needs no turning, so the decoded bitmap is returned as is.
        if (bitmap == null || item.orientation == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(item.orientation);
        // Rotating by 90 or 270 swaps the sides; filtering is on for smoother output.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ImageView imageView = viewReference.get();
        // The identity check drops results for a view that has since been handed another task or
        // has already shown its bitmap.
        if (bitmap != null && imageView != null && getTask(imageView) == this) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * False when the view's current task already loads this id. Otherwise the view's other task,
     * if any, is cancelled, and a new load may start.
     */
    public static boolean shouldStartLoading(long id, ImageView imageView) {
        ImageLoadTask task = getTask(imageView);
        if (task != null) {
            // The same id already loading means the running task will finish the job, so no new
            // load starts.
            if (task.id == id) {
                return false;
            }
            // cancel(true) may interrupt the decode; its result then never reaches onPostExecute.
            task.cancel(true);
        }
        return true;
    }

    private static ImageLoadTask getTask(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        // Any other drawable, such as a finished bitmap, means no task is attached.
        if (drawable instanceof LoadingDrawable) {
            return ((LoadingDrawable) drawable).taskReference.get();
        }
        return null;
    }

    /**
     * The placeholder shown while a task loads, holding that task weakly.
     */
    public static class LoadingDrawable extends BitmapDrawable {

        /**
         * Weak, so the placeholder does not keep a finished or cancelled task alive.
         */
        private final WeakReference<ImageLoadTask> taskReference;

        public LoadingDrawable(Resources res, Bitmap placeholder, ImageLoadTask task) {
            super(res, placeholder);
            this.taskReference = new WeakReference<ImageLoadTask>(task);
        }
    }
}
