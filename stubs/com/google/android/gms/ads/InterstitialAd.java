/*
 * Stand-in for Google Mobile Ads' full-screen ad (an ad service, not rebuilt here): no ad server
 * is reached, so an ad is never loaded and show() has nothing to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public boolean isLoaded() {
        // Always false here, unlike the real class, which gives true once an ad has loaded.
        return false;
    }

    public void show() {
    }
}
