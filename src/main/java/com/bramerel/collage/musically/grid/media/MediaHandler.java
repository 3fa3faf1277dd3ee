/*
 * Takes the intent returned from an image pick, resolves its uri to a file path, stores that path
 * in imagePath, and then calls the callback. Only file and content uris give a path. Callers are
 * expected to set the callback before results arrive and to read imagePath from inside onReady.
 */
package com.bramerel.collage.musically.grid.media;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a picked image's uri into a file path, then tells the callback.
 */
public class MediaHandler {

    public interface MediaReadyCallback {
        void onReady();
    }

    /**
     * Holds the last path that resolved; a failed result leaves the earlier value untouched.
     */
    public String imagePath;

    private final Activity activity;

    private MediaReadyCallback callback;

    public MediaHandler(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(MediaReadyCallback callback) {
        this.callback = callback;
    }

    /**
     * A file uri gives its path, a content uri the MediaStore DATA column of its row. With no
     * path, the callback is not called.
     */
    public void handleResult(Intent data) {
        // A null intent or one without data ends the handling quietly.
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return;
        }
        String path = null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // Only the first row is read; an empty cursor or a null DATA value leaves path null.
            Cursor cursor = activity.getContentResolver().query(uri,
                    new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        }
        // With no path neither imagePath changes nor the callback runs; without a callback the
        // path is still stored.
        if (path != null) {
            this.imagePath = path;
            if (callback != null) {
                callback.onReady();
            }
        }
    }
}
