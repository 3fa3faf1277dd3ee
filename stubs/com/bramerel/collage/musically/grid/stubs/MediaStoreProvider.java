/*
 * Stand-in for the device's MediaStore provider (authority "media"), which Robolectric lacks: one
 * SQLite table of images. The start and the tests register it with
 * Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
package com.bramerel.collage.musically.grid.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

public class MediaStoreProvider extends ContentProvider {

    private static final String TABLE = "images";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // The null name keeps this database in memory, so each provider instance starts empty,
        // whereas the device's media store keeps its rows.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " _data TEXT, orientation INTEGER DEFAULT 0, bucket_id INTEGER,"
                        + " bucket_display_name TEXT, date_modified INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** Both the images uri and the files uri reach the one table; a trailing number picks a row. */
    private static String where(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        if (last == null || !TextUtils.isDigitsOnly(last)) return selection;
        String byId = "_id = " + Long.parseLong(last);
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
                selectionArgs, null, null, sortOrder);
    }

    /** Works out the bucket and the modification time from the file, as the device does. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File file = new File(values.getAsString(MediaStore.MediaColumns.DATA));
        File folder = file.getParentFile();
        ContentValues row = new ContentValues(values);
        row.put(MediaStore.Images.Media.BUCKET_ID, folder.getAbsolutePath().toLowerCase().hashCode());
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder.getName());
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        long id = helper.getWritableDatabase().insert(TABLE, null, row);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    /** Deleting a row deletes its file too, as the device does. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String where = where(uri, selection);
        Cursor cursor = query(uri, new String[] { MediaStore.MediaColumns.DATA }, selection,
                selectionArgs, null);
        while (cursor.moveToNext()) {
            new File(cursor.getString(0)).delete();
        }
        cursor.close();
        return helper.getWritableDatabase().delete(TABLE, where, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLE, values, where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Every uri gives null in this stub, whereas the platform's media provider reports a MIME
        // type.
        return null;
    }
}
