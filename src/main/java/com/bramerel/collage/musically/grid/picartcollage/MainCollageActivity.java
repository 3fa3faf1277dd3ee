/*
 * Home screen that wires its cards to collage grids, templates, saved collages and a store link.
 * It also routes an image from the gallery or camera into SquareArtActivity. On API 23+, each pick
 * is gated by ensureStoragePermission. Results return through onActivityResult keyed by request
 * codes 54 (camera) and 102 (gallery): camera images are checked and opened directly, while
 * gallery results go to MediaHandler, whose ready callback calls validateAndOpen. Back presses go
 * first to the source picker, then an open gallery fragment, then a visible collection fragment,
 * before a double-press exit.
 */
package com.bramerel.collage.musically.grid.picartcollage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.bramerel.collage.musically.grid.collage.CollageFragmentFactory;
import com.bramerel.collage.musically.grid.collage.ImageSizes;
import com.bramerel.collage.musically.grid.gallery.CollectionFragment;
import com.bramerel.collage.musically.grid.gallery.GalleryFragment;
import com.bramerel.collage.musically.grid.instasquare.art.SquareArtActivity;
import com.bramerel.collage.musically.grid.media.ImageSourcePicker;
import com.bramerel.collage.musically.grid.media.MediaHandler;
import com.bramerel.collage.musically.grid.util.BitmapUtils;
import com.zombie.booth.maker.filters4Musically.R;

import java.io.File;

public class MainCollageActivity extends AppCompatActivity {

    /**
     * Created lazily by initPicker the first time handleSelection or onBackPressed needs it.
     */
    ImageSourcePicker picker;

    /**
     * Holds imagePath, the file openSquareArt forwards. It is created in onCreate and recreated in
     * onActivityResult if null.
     */
    public MediaHandler mediaHandler;

    /**
     * Assigned only in onBackPressed; until then handleSelection falls back to the
     * select_image_container view.
     */
    View imageContainer;

    private GalleryFragment collageFragment;

    private InterstitialAd interstitialAd;

    private AdView adView;

    /**
     * Opens the editor only when getBounds returns non-null bounds whose x is not -1; otherwise
     * nothing happens and no message is shown.
     */
    private void validateAndOpen() {

        String path = this.mediaHandler.imagePath;
        int max = ImageSizes.getMaxSize(this, 1, 1500.0F);

        Point editBounds = BitmapUtils.getBounds(new File(path), max);
        if (editBounds != null && editBounds.x != -1) {
            openSquareArt();
        }
    }

    /**
     * Sends the chosen path, a non-session flag and a max size computed with the same arguments as
     * validateAndOpen. Request code 45 falls into the default branch of onActivityResult.
     */
    protected void openSquareArt() {
        Intent intent = new Intent(getApplicationContext(), SquareArtActivity.class);
        int max = ImageSizes.getMaxSize(this, 1, 1500.0F);
        intent.putExtra("selectedImagePath", this.mediaHandler.imagePath);
        intent.putExtra("isSession", false);
        intent.putExtra("MAX_SIZE", max);

        // reset runs only after max has been read and put in the intent, so the editor receives
        // the value computed before it.
        ImageSizes.reset(this);

        startActivityForResult(intent, 45);
    }

    private Uri getCameraImageUri() {
        // One fixed file in the external storage root. captureFromCamera passes this URI to the
        // camera and case 54 reads the same path back, so both must build it the same way; each
        // capture overwrites the last pic.jpg.
        return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "pic.jpg"));
    }

    /**
     * anchor defaults to the select_image_container view. MODE_IMAGE opens the picker at the
     * pressed button, MODE_TEMPLATE opens it at the anchor only, and any other type does nothing.
     */
    void handleSelection(View anchor, View button, int id, int type) {
        if (anchor == null) {
            anchor = findViewById(R.id.select_image_container);
        }
        if (this.picker == null) initPicker();

        if (this.picker != null) {
            if (type == ImageSourcePicker.MODE_IMAGE) {
                this.picker.open(anchor, button, id);
            }
            if (type == ImageSourcePicker.MODE_TEMPLATE) {
                this.picker.open(anchor);
            }
        }
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it returns false
     * at once and either shows the rationale dialog or requests the permission with requestCode;
     * the caller drops its action and the user must trigger it again.
     */
    public boolean ensureStoragePermission(int requestCode) {

        boolean result = true;

        // check for storage permission
        int writeExtPermState = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writeExtPermState != PackageManager.PERMISSION_GRANTED) {
            result = false;

            // check rationale before asking for permission
            boolean inform = ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (inform) {
                showPermissionRationale(requestCode);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        requestCode);
            }
        }

        return result;

    }

    /**
     * Not cancelable, so the only way out is Ok, which sends the same permission request with the
     * caller's requestCode.
     */
    public void showPermissionRationale(final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setTitle(R.string.permission_education_title)
                .setMessage(R.string.permission_education_message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(MainCollageActivity.this,
                                new String[]{
                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                                }, requestCode);
                    }
                });
        builder.show();
    }

    public void pickFromGallery(int requestCode) {
        // Runtime permissions start at API 23; below that they are granted at install, so no check
        // is made.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!ensureStoragePermission(requestCode)) {
                return;
            }
        }

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            // Any app that handles ACTION_GET_CONTENT for images can answer the chooser; if none
            // is installed a toast is shown instead.
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
        }
    }

    public void captureFromCamera(int requestCode) {

        if (Build.VERSION.SDK_INT >= 23) {
            if (!ensureStoragePermission(requestCode)) {
                return;
            }
        }

        // Any exception here, not only a missing camera app, ends in the no-camera toast.
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraImageUri());
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.photo_activity_no_camera), Toast.LENGTH_LONG).show();
        }
    }

    public void showMyCollages(boolean rounded, boolean animated) {
        // The request code encodes both flags: neither gives 112, rounded only 114, animated only
        // 115, both 116. For example, the My Collages card calls showMyCollages(true, false),
        // which uses 114.
        int req = 112;
        if (rounded && !animated) req = 114;
        if (!rounded && animated) req = 115;
        if (rounded && animated) req = 116;
        if (Build.VERSION.SDK_INT >= 23 && !ensureStoragePermission(req)) return;


        View view = findViewById(getGalleryContainerId());
        // bringToFront lifts the gallery container above its sibling views so the added fragment
        // is drawn on top.
        view.bringToFront();

        CollageFragmentFactory.addCollectionFragment(this, getGalleryContainerId(), this.interstitialAd, true);
    }

    public void showCollageGrid(boolean rounded, boolean animated, boolean closable) {
        int req = 112;
        if (rounded && !animated) req = 114;
        if (!rounded && animated) req = 115;
        if (rounded && animated) req = 116;
        if (Build.VERSION.SDK_INT >= 23 && !ensureStoragePermission(req)) return;

        View view = findViewById(getGalleryContainerId());
        view.bringToFront();

        // The fragment is kept so its flags can be set right after it is added. MODE_DEFAULT is
        // forced only for non-animated grids; animated ones keep the fragment's existing mode.
        this.collageFragment = CollageFragmentFactory.addGalleryFragment(this, getGalleryContainerId(), this.interstitialAd, true);
        this.collageFragment.setRoundedCorners(rounded);
        this.collageFragment.setAnimated(animated);
        this.collageFragment.setCloseable(closable);

        if (!animated) {
            this.collageFragment.setMode(GalleryFragment.MODE_DEFAULT);
        }
    }

    void openStore() {
        try {
            // Tries the market: scheme first, which needs a store app to handle it. If no activity
            // handles it, the same developer page opens over https, and if that also fails a toast
            // is shown.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://dev?id="
                    + "Example+Studio"));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id="
                                + "Example+Studio"));
                startActivity(intent);
            } catch (Exception e2) {
                Toast.makeText(this,
                        "Can't open browser to go to store", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * PhotoReadyCallback makes the handler's ready event run validateAndOpen, which continues the
     * gallery flow into the editor.
     */
    public void initMediaHandler() {
        this.mediaHandler = new MediaHandler(this);
        this.mediaHandler.setCallback(new PhotoReadyCallback());
    }

    void initPicker() {
        this.picker = new ImageSourcePicker(this);
    }

    /**
     * The gallery and camera buttons first position the picker through handleSelection, then start
     * the pick with codes 102 and 54, which onActivityResult uses to tell the results apart.
     */
    public void myClickHandler(View view) {
        int id = view.getId();

        if (id == R.id.select_dialog_button_gallery) {
            handleSelection(this.imageContainer, view, id, ImageSourcePicker.MODE_IMAGE);

            pickFromGallery(102);
        } else if (id == R.id.select_dialog_button_camera) {
            handleSelection(this.imageContainer, view, id, ImageSourcePicker.MODE_IMAGE);

            captureFromCamera(54);
        } else if (id == R.id.select_image_container) {
            handleSelection(this.imageContainer, view, id, ImageSourcePicker.MODE_IMAGE);
        }
    }

    protected int getGalleryContainerId() {
        return R.id.montagens_gallery_fragment_container;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Ensures the handler exists before either branch reads or writes it.
        if (this.mediaHandler == null) initMediaHandler();

        switch (requestCode) {
            case 54:
                if (resultCode == Activity.RESULT_OK) {

                    Uri fileUri = getCameraImageUri();
                    // The returned intent is not used here; the path is rebuilt from the same
                    // fixed URI that was given as EXTRA_OUTPUT.
                    this.mediaHandler.imagePath = fileUri.getPath();

                    if (this.mediaHandler.imagePath != null) {
                        int max = ImageSizes.getMaxSize(this, 1, 1500.0F);
                        Point editBounds = BitmapUtils.getBounds(
                                new File(this.mediaHandler.imagePath), max);
                        // Only a null result from getBounds stops the editor from opening on this
                        // path.
                        if (editBounds != null) {
                            openSquareArt();
                        }
                    }
                }
                break;
            case 102:
                if (resultCode == Activity.RESULT_OK) {
                    // MediaHandler resolves the picked image; the ready callback set in
                    // initMediaHandler then goes on to validateAndOpen.
                    this.mediaHandler.handleResult(imageReturnedIntent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * True for two seconds after a first back press; a second press inside that window finishes
     * the activity.
     */
    boolean backPressed = false;

    private Handler backPressHandler;

    /**
     * Posted with a 2000 ms delay after the first press. When it runs, backPressed clears and the
     * next press shows the toast again.
     */
    private final Runnable backPressResetTask = new ResetBackPressTask();

    class ResetBackPressTask implements Runnable {
        @Override
        public void run() {
            MainCollageActivity.this.backPressed = false;
        }
    }

    public boolean shouldShowAds() {
        return true;
    }

    @Override
    public void onBackPressed() {
        if (this.imageContainer == null) {
            this.imageContainer = findViewById(R.id.select_image_container);
        }
        if (this.picker == null) initPicker();
        // If the picker consumes the press, no fragment check or exit happens.
        boolean consumed = this.picker.consumeBackPress(this.imageContainer);
        if (consumed) return;

        GalleryFragment gallery = CollageFragmentFactory.findGalleryFragment(this);

        if (gallery != null && gallery.isShowing()) {
            gallery.dismiss();
            return;
        }

        CollectionFragment frag = CollageFragmentFactory.findCollectionFragment(this);
        if (frag != null && frag.isVisible()) {
            frag.onBackPressed();
            return;
        }

        // With ads off the first press exits. shouldShowAds here always returns true, so the
        // double-press path is taken.
        boolean showAds = shouldShowAds();

        if (!showAds) {
            finish();
            return;
        }

        if (this.backPressed) {
            finish();
            return;
        }

        this.backPressed = true;
        Toast.makeText(this, R.string.save_image_lib_press_back,
                Toast.LENGTH_SHORT).show();
        // A fresh Handler is created on each first press, bound to the looper of the UI thread
        // running this method.
        this.backPressHandler = new Handler();
        this.backPressHandler.postDelayed(this.backPressResetTask, 2000L);
    }

    class PhotoReadyCallback implements MediaHandler.MediaReadyCallback {
        @Override
        public void onReady() {
            validateAndOpen();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main);
        // The interstitial is only given its unit id here; it is then handed to the gallery and
        // collection fragments.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstital_ad_id));
        adView = (AdView) findViewById(R.id.adv_home);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Collage grids
        CardView cardView = (CardView) findViewById(R.id.btn_grids);
        cardView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showCollageGrid(false, false, false);
            }
        });

        // Templates
        CardView templateView = (CardView) findViewById(R.id.btn_templates);
        templateView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int id = view.getId();
                handleSelection(imageContainer, view, id, ImageSourcePicker.MODE_TEMPLATE);

            }
        });

        // Rounded corners
        CardView roundedView = (CardView) findViewById(R.id.btn_shapes);
        roundedView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showCollageGrid(true, false, true);
            }
        });


        View storeButton = findViewById(R.id.btn_store);
        storeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openStore();
            }
        });

        View myCollagesButton = findViewById(R.id.btn_mycollages);
        myCollagesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showMyCollages(true, false);
            }
        });

        View createButton = findViewById(R.id.btn_create);
        createButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showCollageGrid(false, false, false);
            }
        });
        // Created last in onCreate, so mediaHandler exists before any button handler can reach it.
        initMediaHandler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes and destroys the banner when the activity is destroyed so it stops its work and
        // releases resources.
        if (this.adView != null) {
            this.adView.removeAllViews();
            this.adView.destroy();
        }
    }
}
