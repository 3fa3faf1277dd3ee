/*
 * Decodes the photo path from the launching intent, builds a blurred copy once, and shows both
 * through a TiltView centred in a square backdrop as wide as the screen. A horizontal thumbnail
 * row changes the backdrop through onItemClick. The tilt button adds a TiltFragment seeded with
 * the two bitmaps and the current mode; its onApply or onCancel callback removes it again, and
 * while it is open the back key goes to it instead of closing the activity.
 */
package com.bramerel.collage.musically.grid.instasquare.art;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.bramerel.collage.musically.grid.tilt.TiltFragment;
import com.bramerel.collage.musically.grid.tilt.TiltMode;
import com.bramerel.collage.musically.grid.tilt.TiltView;
import com.bramerel.collage.musically.grid.util.BitmapUtils;
import com.zombie.booth.maker.filters4Musically.R;

import java.io.File;

/**
 * Single-image editor: the picked photo, decoded within MAX_SIZE, shown as a TiltView on a square
 * backdrop that a row of thumbnails chooses, with a tilt-shift chooser.
 */
public class SquareArtActivity extends AppCompatActivity
        implements SquareArtAdapter.ItemClickListener, TiltFragment.Callback {

    /**
     * The first entry is the backdrop shown on start; the same array feeds the thumbnail row.
     */
    private static final int[] BACKDROPS = {R.drawable.backdrop_white, R.drawable.backdrop_black,
            R.drawable.backdrop_pink, R.drawable.backdrop_teal};

    FrameLayout backdrop;

    TiltView tiltView;

    Bitmap sourceBitmap;

    Bitmap blurredBitmap;

    TiltFragment tiltFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_square_art);

        // The screen width serves both as the default decode limit when MAX_SIZE is absent and as
        // the square's side.
        int side = getResources().getDisplayMetrics().widthPixels;
        this.sourceBitmap = BitmapUtils.decode(new File(getIntent().getStringExtra("selectedImagePath")),
                getIntent().getIntExtra("MAX_SIZE", side));
        // A missing or undecodable file ends the activity here, before any view or the blur
        // touches a null bitmap.
        if (this.sourceBitmap == null) {
            finish();
            return;
        }
        // Built once and shared by the TiltView and every TiltFragment opened later.
        this.blurredBitmap = BitmapUtils.blur(this.sourceBitmap);

        this.backdrop = (FrameLayout) findViewById(R.id.square_backdrop);
        // Height set equal to the width makes the backdrop square.
        this.backdrop.getLayoutParams().height = side;
        this.backdrop.setBackgroundResource(BACKDROPS[0]);
        // With a null mode the view draws the sharp source alone until a style is applied.
        this.tiltView = new TiltView(this, this.sourceBitmap, this.blurredBitmap, side, side, null);
        this.backdrop.addView(this.tiltView, new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.square_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // This activity is the click listener, so a thumbnail tap reaches onItemClick with the
        // backdrop id.
        recyclerView.setAdapter(new SquareArtAdapter(BACKDROPS, this,
                getResources().getColor(R.color.thumbnail_unselected),
                getResources().getColor(R.color.thumbnail_selected), true, true));

        findViewById(R.id.square_button_tilt).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openTilt();
            }
        });
    }

    /**
     * The adapter crops its thumbnails, so it hands on the backdrop's drawable id.
     */
    @Override
    public void onItemClick(int id) {
        this.backdrop.setBackgroundResource(id);
    }

    /**
     * Each open creates a new fragment, seeded with the view's current mode, which may be null.
     */
    void openTilt() {
        this.tiltFragment = new TiltFragment();
        this.tiltFragment.setBitmaps(this.sourceBitmap, this.blurredBitmap);
        this.tiltFragment.setMode(this.tiltView.controller.currentMode);
        this.tiltFragment.setCallback(this);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.square_tilt_container, this.tiltFragment).commit();
    }

    void closeTilt() {
        // Clearing the field afterwards lets onBackPressed fall back to normal back behaviour.
        getSupportFragmentManager().beginTransaction().remove(this.tiltFragment).commit();
        this.tiltFragment = null;
    }

    @Override
    public void onApply(TiltMode mode) {
        // A null mode leaves the current style in place but still closes the chooser.
        if (mode != null) {
            this.tiltView.controller.setStyle(mode.style);
        }
        closeTilt();
    }

    @Override
    public void onCancel() {
        closeTilt();
    }

    @Override
    public void onBackPressed() {
        // While the chooser is open, back asks it to cancel instead of leaving the activity.
        if (this.tiltFragment != null) {
            this.tiltFragment.cancel();
        } else {
            super.onBackPressed();
        }
    }
}
