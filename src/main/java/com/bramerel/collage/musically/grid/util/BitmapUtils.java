/*
 * Works out image sizes from file headers and decodes files with power-of-two subsampling so that
 * large photos load at a bounded size. readBounds decodes only the header, which getBounds and
 * decode both rely on before any pixels are read. blur makes a soft copy by scaling down and back
 * up.
 */
package com.bramerel.collage.musically.grid.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import java.io.File;

/**
 * Reads image sizes and decodes images within a largest side.
 */
public class BitmapUtils {

    /**
     * The file's image size, scaled down to fit within max on its largest side, or null when the
     * file is not an image.
     */
    public static Point getBounds(File file, int max) {
        BitmapFactory.Options options = readBounds(file);
        // When the header cannot be read the reported sides are not positive, so this also catches
        // missing files.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Capped at 1, so images are never enlarged: 4000 x 3000 with max 1000 gives scale 0.25
        // and 1000 x 750.
        float scale = Math.min(1f, max / (float) Math.max(options.outWidth, options.outHeight));
        return new Point(Math.round(options.outWidth * scale), Math.round(options.outHeight * scale));
    }

    /**
     * Decodes the file subsampled by the smallest power of two that keeps both sides within max.
     * Null when the file is not an image.
     */
    public static Bitmap decode(File file, int max) {
        BitmapFactory.Options options = readBounds(file);
        int sampleSize = 1;
        // For a 4000-pixel side and max 1080: 4000 and 2000 are too big, 1000 fits, so sampleSize
        // is 4. A file that is not an image reports a negative side and leaves sampleSize at 1.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > max) {
            sampleSize *= 2;
        }
        // Fresh options are needed because the header options still have inJustDecodeBounds set,
        // which would return no pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * A blurred copy of the same size: the bitmap shrunk eightfold, then stretched back filtered.
     */
    public static Bitmap blur(Bitmap source) {
        // The floor of 1 keeps images narrower or shorter than 8 pixels from scaling to a zero
        // side.
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / 8),
                Math.max(1, source.getHeight() / 8), true);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }

    private static BitmapFactory.Options readBounds(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return options;
    }
}
