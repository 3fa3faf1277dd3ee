/*
 * Reads one boolean from the default shared preferences; when the key is absent the answer is
 * false.
 */
package com.bramerel.collage.musically.grid.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Purchase check for the ad-free upgrade. The flag is written only by a completed purchase, which
 * this app has no store for: users are not ad-free.
 */
public class AdsHelper {

    public static final String KEY_AD_FREE = "ad_free";

    public static boolean isAdFree(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_AD_FREE, false);
    }
}
