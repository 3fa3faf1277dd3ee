/*
 * Shows and hides a chooser panel purely by toggling the visibility of the view it is given,
 * holding no state of its own. The one-argument open shows the panel, the three-argument open
 * hides it, and consumeBackPress lets an activity's back handling close a shown panel first.
 */
package com.bramerel.collage.musically.grid.media;

import android.app.Activity;
import android.view.View;

/**
 * The panel that offers the gallery and the camera as the source of an image.
 */
public class ImageSourcePicker {

    public static final int MODE_IMAGE = 1;

    public static final int MODE_TEMPLATE = 2;

    public ImageSourcePicker(Activity activity) {
    }

    /**
     * Shows the chooser panel.
     */
    public void open(View anchor) {
        anchor.setVisibility(View.VISIBLE);
    }

    /**
     * A choice was made in the panel: it is hidden.
     */
    public void open(View anchor, View button, int id) {
        anchor.setVisibility(View.GONE);
    }

    /**
     * Hides a shown panel and answers true, else answers false.
     */
    public boolean consumeBackPress(View anchor) {
        // A null anchor or a panel that is not visible answers false, leaving the back press to
        // the caller.
        if (anchor != null && anchor.getVisibility() == View.VISIBLE) {
            anchor.setVisibility(View.GONE);
            return true;
        }
        return false;
    }
}
