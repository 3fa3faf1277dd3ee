/*
 * Checks MainCollageActivity's home screen without a graphics mode: every card shows its label,
 * the store button falls back from the store app to the web page to a toast, back needs a second
 * press within two seconds to finish, and the gallery buttons first ask for storage permission.
 * Every test starts with startHome(false), and with it a click on Grids asks for permission
 * instead of opening the gallery.
 */
package com.bramerel.collage.musically.grid.picartcollage;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerel.collage.musically.grid.TestMedia;
import com.bramerel.collage.musically.grid.collage.CollageFragmentFactory;
import com.zombie.booth.maker.filters4Musically.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void startShowsEveryCardAndButtonWithItsWord() {
        MainCollageActivity activity = TestMedia.startHome(false);
        int[] ids = {R.id.btn_grids, R.id.btn_templates, R.id.btn_shapes,
                R.id.btn_store, R.id.btn_mycollages, R.id.btn_create};
        String[] words = {"Grids", "Templates", "Shapes", "Store", "My collages", "Create"};
        for (int i = 0; i < ids.length; i++) {
            View view = activity.findViewById(ids[i]);
            assertTrue(words[i], view.isShown());
            // A card is either a TextView itself or a group whose first child is its label.
            TextView label = view instanceof TextView ? (TextView) view
                    : (TextView) ((ViewGroup) view).getChildAt(0);
            assertEquals(words[i], label.getText().toString());
        }
        // The image source chooser stays hidden until a button asks for it.
        assertFalse(activity.findViewById(R.id.select_image_container).isShown());
    }

    @Test
    public void storeTriesTheStoreAppThenTheWebPageThenAToast() {
        MainCollageActivity activity = TestMedia.startHome(false);
        View store = activity.findViewById(R.id.btn_store);
        store.performClick();
        // Without checkActivities, Robolectric records any started intent, so the market intent
        // counts as opened.
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());

        // From here on, an intent that no activity resolves throws ActivityNotFoundException;
        // neither the market nor the web intent resolves, so the toast is the last resort.
        shadowOf(activity.getApplication()).checkActivities(true);
        store.performClick();
        assertEquals("Can't open browser to go to store", ShadowToast.getTextOfLatestToast());

        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registering a browser for exactly this web intent lets the second fallback succeed, and
        // the match depends on the URL being identical.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        store.performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void secondBackWithinTwoSecondsFinishes() {
        MainCollageActivity activity = TestMedia.startHome(false);
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.save_image_lib_press_back), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // 2001 ms is just past the two-second window, so the next back counts as a first press
        // again and only shows the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storageIsAskedForWithTheRationaleWhenAndroidSaysSo() {
        MainCollageActivity activity = TestMedia.startHome(false);
        activity.findViewById(R.id.btn_grids).performClick();
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Permission is not granted in this test, so nothing opens after the request.
        assertEquals(112, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(CollageFragmentFactory.findGalleryFragment(activity));

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        activity.findViewById(R.id.btn_shapes).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Still 112 from the Grids click: with the rationale due, Shapes shows the dialog and
        // requests nothing until its positive button, which asks with 114.
        assertEquals(112, shadowOf(activity).getLastRequestedPermission().requestCode);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(114, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
