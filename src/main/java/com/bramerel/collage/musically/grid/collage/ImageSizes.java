/*
 * Caches, in a static field, a per-image size limit derived from the screen; the first call's
 * count and cap fix the value until reset clears it.
 */
package com.bramerel.collage.musically.grid.collage;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The largest side, in pixels, that an image to edit may have. Worked out once from the screen
 * and kept until reset.
 */
public class ImageSizes {

    private static int maxSize = -1;

    /**
     * The screen's largest side shared among count images, at most cap.
     */
    public static int getMaxSize(Context context, int count, float cap) {
        // -1 means no value yet. A 1080 x 1920 screen with count 2 gives 960, and cap 800 makes it
        // 800; later calls return 800 whatever count or cap they pass.
        if (maxSize < 0) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            float side = Math.max(metrics.widthPixels, metrics.heightPixels) / (float) count;
            maxSize = (int) Math.min(side, cap);
        }
        return maxSize;
    }

    public static void reset(Context context) {
        maxSize = -1;
    }
}
