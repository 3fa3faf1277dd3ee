/*
 * Creates the gallery, collection and fullscreen fragments and adds each to a container through
 * one shared add helper, under a fixed tag that the find methods later use to look it up. The two
 * list fragments can show an interstitial ad right after their transaction is committed; the
 * fullscreen fragment never does. Removal goes through remove, which the collection fragment's
 * close listener also calls, so closing that fragment takes it out of the activity's fragment
 * manager.
 */
package com.bramerel.collage.musically.grid.collage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.bramerel.collage.musically.grid.gallery.CollectionFragment;
import com.bramerel.collage.musically.grid.gallery.FullscreenFragment;
import com.bramerel.collage.musically.grid.gallery.GalleryFragment;
import com.bramerel.collage.musically.grid.gallery.GalleryItem;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

/**
 * Adds the gallery, collection and fullscreen fragments under fixed tags, and finds them again.
 */
public class CollageFragmentFactory {

    /**
     * Each tag is both the add tag and the lookup key, so a find method returns null until its
     * matching add method has run, and again after remove.
     */
    private static final String TAG_GALLERY = "gallery";
    private static final String TAG_COLLECTION = "collection";
    private static final String TAG_FULLSCREEN = "fullscreen";

    /**
     * Adds a CollectionFragment into containerId; closing it removes it. With showAd true, a
     * loaded interstitial is shown.
     */
    public static CollectionFragment addCollectionFragment(final FragmentActivity activity, int containerId,
                                                           InterstitialAd interstitialAd, boolean showAd) {
        final CollectionFragment fragment = new CollectionFragment();
        // The listener captures the final fragment reference, so onClose removes exactly the
        // instance created here, using the activity passed to this call.
        fragment.setCloseListener(new CollectionFragment.CloseListener() {
            @Override
            public void onClose() {
                remove(activity, fragment);
            }
        });
        add(activity, containerId, fragment, TAG_COLLECTION, interstitialAd, showAd);
        return fragment;
    }

    /**
     * Adds a GalleryFragment into containerId. With showAd true, a loaded interstitial is shown.
     */
    public static GalleryFragment addGalleryFragment(FragmentActivity activity, int containerId,
                                                     InterstitialAd interstitialAd, boolean showAd) {
        GalleryFragment fragment = new GalleryFragment();
        add(activity, containerId, fragment, TAG_GALLERY, interstitialAd, showAd);
        return fragment;
    }

    /**
     * Opens the viewer on items starting at index, never with an ad; the list and index travel in
     * the fragment's arguments through newInstance.
     */
    public static void showFullscreen(FragmentActivity activity, int containerId,
                                      ArrayList<GalleryItem> items, int index) {
        add(activity, containerId, FullscreenFragment.newInstance(items, index), TAG_FULLSCREEN, null, false);
    }

    public static GalleryFragment findGalleryFragment(FragmentActivity activity) {
        return (GalleryFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG_GALLERY);
    }

    public static CollectionFragment findCollectionFragment(FragmentActivity activity) {
        return (CollectionFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG_COLLECTION);
    }

    public static FullscreenFragment findFullscreenFragment(FragmentActivity activity) {
        return (FullscreenFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG_FULLSCREEN);
    }

    public static void remove(FragmentActivity activity, Fragment fragment) {
        // commit schedules the removal rather than running it at once, so a find call made
        // straight after may still return the fragment.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }

    private static void add(FragmentActivity activity, int containerId, Fragment fragment, String tag,
                            InterstitialAd interstitialAd, boolean showAd) {
        // The ad check runs after the commit is queued, so the fragment is added whether or not an
        // ad shows; a null ad, showAd false or an ad not yet loaded all skip it.
        activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment, tag).commit();
        if (showAd && interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
