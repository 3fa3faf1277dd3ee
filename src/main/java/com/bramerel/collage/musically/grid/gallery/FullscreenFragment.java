/*
 * Shows a list of GalleryItem images in a swipeable ViewPager opened at a chosen index, with a
 * back button that removes the fragment. The list and index travel in the arguments Bundle under
 * "data" and "position", so the pager is filled only for instances made through newInstance.
 * GalleryItem must be Parcelable for the list to go into the Bundle.
 */
package com.bramerel.collage.musically.grid.gallery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.zombie.booth.maker.filters4Musically.R;

import java.util.ArrayList;

/**
 * Show full screen photos of photo collage
 */

public class FullscreenFragment extends Fragment {

    public static FullscreenFragment newInstance(ArrayList<GalleryItem> items, int index) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("data", items);
        args.putInt("position", index);

        FullscreenFragment fragment = new FullscreenFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_fullscreen_image, container, false);
        ViewPager imgPager = (ViewPager) v.findViewById(R.id.vpg_fullscreen_img);

        // back button
        ImageButton backButton = (ImageButton) v.findViewById(R.id.imb_fullscreen_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // close fragment

                closeFragment();
            }
        });

        Bundle arguments = getArguments();

        // Without arguments the pager gets no adapter and shows no images.
        if (arguments != null) {
            int index = arguments.getInt("position");
            ArrayList<GalleryItem> items = arguments.getParcelableArrayList("data");

            FullscreenPagerAdapter adapter = new FullscreenPagerAdapter(getActivity(), items);
            imgPager.setAdapter(adapter);
            imgPager.setCurrentItem(index);
        }

        return v;
    }

    public void closeFragment() {
        // Needs the fragment to be attached, since getActivity returns null otherwise; commit
        // schedules the removal rather than running it at once.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }
}
