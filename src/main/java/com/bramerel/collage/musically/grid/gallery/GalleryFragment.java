/*
 * Builds a three-column photo grid when its view is created: it queries the MediaStore for every
 * image, wraps each row in a GalleryItem, and hands the list to a PhotoAdapter that reuses
 * CollectionAdapter's loading. The option fields are plain state read while the view and cells are
 * built, so setters called after that have no effect on what is shown. The back button and dismiss
 * both remove this fragment through CollageFragmentFactory.
 */
package com.bramerel.collage.musically.grid.gallery;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramerel.collage.musically.grid.collage.CollageFragmentFactory;
import com.zombie.booth.maker.filters4Musically.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the device's photos, newest first, in a grid. The options are set before its view is
 * built, which reads them.
 */
public class GalleryFragment extends Fragment
{

	public static final int MODE_DEFAULT = 0;

	/**
	 * Read during onCreateView and onCreateViewHolder, so these must be set before the fragment's
	 * view exists.
	 */
	boolean roundedCorners;
	boolean animated;
	boolean closeable;
	int mode = MODE_DEFAULT;

	public void setRoundedCorners(boolean roundedCorners)
	{
		this.roundedCorners = roundedCorners;
	}

	public void setAnimated(boolean animated)
	{
		this.animated = animated;
	}

	public void setCloseable(boolean closeable)
	{
		this.closeable = closeable;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View fragmentView = inflater.inflate(R.layout.fragment_gallery, container, false);

		View backButton = fragmentView.findViewById(R.id.gallery_header_back_button);
		// The button is wired even when hidden; only its visibility depends on closeable.
		backButton.setVisibility(closeable ? View.VISIBLE : View.GONE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		RecyclerView recyclerView = (RecyclerView) fragmentView.findViewById(R.id.rcv_gallery);
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
		// The query runs here, during view creation, so the grid shows the MediaStore as it stands
		// when the view is built.
		recyclerView.setAdapter(new PhotoAdapter(loadPhotos()));

		return fragmentView;
	}

	private List<GalleryItem> loadPhotos()
	{
		List<GalleryItem> photos = new ArrayList<GalleryItem>();
		// The projection order fixes the column indices read below: 0 is the id, 1 the
		// orientation, 2 the file path; newest modification date comes first.
		Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID,
						MediaStore.Images.Media.ORIENTATION,
						MediaStore.Images.Media.DATA },
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");

		// A null cursor yields an empty list, so the grid simply shows no cells.
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				// Each photo gets an empty name, count 0 and root false, since only the id,
				// orientation and path are needed to load it.
				photos.add(new GalleryItem(getActivity(), "", 0, false, cursor.getLong(0), cursor.getInt(1),
						cursor.getString(2)));
			}
			cursor.close();
		}
		return photos;
	}

	public boolean isShowing()
	{
		return isVisible();
	}

	public void dismiss()
	{
		// Removes through the factory, so the removal is committed asynchronously like every other
		// fragment change there.
		CollageFragmentFactory.remove(getActivity(), this);
	}

	/**
	 * Thumbnails without the collection's share and delete buttons, loaded the collection's way.
	 */
	class PhotoAdapter extends CollectionAdapter
	{
		/**
		 * Kept here as well so that binding reads items by position from the same list passed to
		 * the parent.
		 */
		private final List<GalleryItem> photos;

		PhotoAdapter(List<GalleryItem> photos)
		{
			super(getActivity(), photos);
			this.photos = photos;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			CardView card = (CardView) LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_gallery, parent, false);
			// Twelve density-independent pixels: at density 2 the radius is 24 pixels, otherwise
			// square corners.
			card.setRadius(roundedCorners ? getResources().getDisplayMetrics().density * 12 : 0);
			// ViewHolder is abstract, so an empty anonymous subclass wraps the card.
			return new RecyclerView.ViewHolder(card) {};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			ImageView thumbnail = (ImageView) holder.itemView.findViewById(R.id.item_gallery_thumbnail);
			// loadImage is inherited from CollectionAdapter and receives the position, the
			// thumbnail view and the item at that position.
			loadImage(position, thumbnail, photos.get(position));
		}
	}
}
