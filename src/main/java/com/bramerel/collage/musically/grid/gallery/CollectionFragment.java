/*
 * Shows saved collage images in a two-column grid with delete, share and fullscreen actions, plus
 * a banner ad unless the user is ad-free. On each resume it queries MediaStore for images whose
 * path contains the configured directory name and groups them by bucket into Album objects. It
 * then hands the first album's image list to a fresh CollectionAdapter. That same list object
 * backs both the grid and the fullscreen viewer, so a deletion through the adapter also changes
 * what openFullscreen shows. The layout manager's state is saved before the adapter is replaced
 * and restored afterwards to keep the scroll position.
 */
package com.bramerel.collage.musically.grid.gallery;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bramerel.collage.musically.grid.collage.CollageFragmentFactory;
import com.bramerel.collage.musically.grid.util.AdsHelper;
import com.zombie.booth.maker.filters4Musically.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Show all the collage photos in a RecyclerView grid
 */
public class CollectionFragment extends Fragment
{

	private static final String TAG = CollectionFragment.class.getSimpleName();

	private RecyclerView recyclerView;
	private GridLayoutManager layoutManager;
	private AlertDialog.Builder dialogBuilder;
	private AlertDialog dialog;

	private AdView adView;

	/**
	 * Told when the back action finds no visible fullscreen fragment to close.
	 */
	CloseListener closeListener;

	/**
	 * Filled by loadAlbums with one Album per bucket in query order, followed by one extra summary
	 * Album whose images describe the buckets themselves.
	 */
	List<Album> albums;

	CollectionAdapter adapter;

	/**
	 * Stores activity reference
	 */
	Activity activity;

	View backButton;
	View.OnClickListener backListener = new BackButtonListener();

	/**
	 * Scroll state captured in onResume before the adapter is swapped, then read back by
	 * RestoreListStateRunnable.
	 */
	Parcelable listState;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Kept as the context for the ContentResolver query and for building GalleryItem objects.
		this.activity = getActivity();
	}

	public void setCloseListener(CloseListener closeListener)
	{
		this.closeListener = closeListener;
	}

	public boolean onBackPressed()
	{
		return dismissCollage();
	}

	@Override
	public void onDestroy()
	{
		if (adView != null)
		{
			adView.removeAllViews();
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View fragmentView = inflater.inflate(R.layout.fragment_collection, container, false);

		// The builder lives as long as the view. Each delete request sets a new positive button on
		// it, replacing the previous item's handler. The cancel handler is empty because tapping a
		// dialog button already dismisses the dialog.
		dialogBuilder = new AlertDialog.Builder(getActivity());
		dialogBuilder.setMessage(R.string.collage_lib_delete_message);
		dialogBuilder.setNegativeButton(R.string.collage_lib_header_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		});

		backButton = fragmentView.findViewById(R.id.gallery_header_back_button);
		backButton.setOnClickListener(backListener);

		recyclerView = (RecyclerView) fragmentView.findViewById(R.id.rcv_collection);
		layoutManager = new GridLayoutManager(getActivity(), 2);
		// The spacing is converted from 10dp, e.g. to 20px at a density of 2.0; the 2 matches the
		// layout manager's span count.
		recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(10), true));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setLayoutManager(layoutManager);

		// admob
		adView = (AdView) fragmentView.findViewById(R.id.adv_collection_fragment);
		if (AdsHelper.isAdFree(getActivity())) {
			adView.setVisibility(View.GONE);
		} else {
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}

		return fragmentView;
	}

	class ItemActionHandler implements CollectionAdapter.ItemActionListener {
		@Override
		public void onItemClick(View v, int position)
		{
			openFullscreen(position);
		}

		@Override
		public void onItemDelete(View v, final int position, final String path) {

			dialogBuilder.setPositiveButton(R.string.collage_lib_context_button_delete, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					File tmpFile = new File(path);

					// The MediaStore row and the list entry are removed only when the file still
					// exists at that path; otherwise confirming does nothing.
					if (tmpFile.exists())
					{
						deleteFromMediaStore(getActivity().getContentResolver(), tmpFile);
						adapter.removeItem(position);
						// Rebinds every cell against the shortened list, which is the same list
						// that albums.get(0).images refers to.
						adapter.notifyDataSetChanged();
					}
				}
			});

			dialog = dialogBuilder.create();
			dialog.show();
		}

		@Override
		public void onItemShare(View v, int position, String path)
		{
			try
			{
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				shareIntent.setType("image/jpeg");

				// A null path sends nothing. Any exception while starting the share, such as no
				// app accepting image/jpeg, ends in a toast instead of a crash.
				if (path != null)
				{
					File imageFile = new File(path);
					Uri uri = Uri.fromFile(imageFile);

					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
					startActivity(shareIntent);
				}
			}
			catch (Exception e)
			{
				Toast.makeText(getActivity(), getString(R.string.no_share_intent), Toast.LENGTH_LONG)
						.show();
			}
		}

	}

	private void deleteFromMediaStore(ContentResolver cr, File tmpFile)
	{
		String absPath;
		try
		{
			// The canonical path is tried first, falling back to the absolute path when resolving
			// it throws.
			absPath = tmpFile.getCanonicalPath();
		}
		catch (IOException e)
		{
			absPath = tmpFile.getAbsolutePath();
		}

		Uri uri = MediaStore.Files.getContentUri("external");
		int deleted = cr.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[] { absPath });
		String absoluteFrom = tmpFile.getAbsolutePath();

		// A second delete with the unresolved absolute path runs only when the first removed no
		// rows and the two path forms differ, e.g. for a path that passes through a symbolic link.
		if (deleted == 0 && !absoluteFrom.equals(absPath))
		{
			cr.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[] { absoluteFrom });
		}
	}

	class RestoreListStateRunnable implements Runnable
	{
		@Override
		public void run()
		{
			if (listState != null)
			{
				Log.d(TAG, "trying to restore listview state..");
				// Posted from onResume so it runs after the new adapter is attached; a null state
				// means nothing was captured.
				layoutManager.onRestoreInstanceState(listState);
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		int position = layoutManager.findFirstVisibleItemPosition();

		if (layoutManager != null)
		{
			try
			{
				// Captured before setupAdapter replaces the adapter; if saving fails, listState
				// keeps its earlier value.
				listState = layoutManager.onSaveInstanceState();
			}
			catch (Exception e)
			{
			}
		}

		loadAlbums();
		setupAdapter();

		// A restore is scheduled only when the grid was scrolled past its first item, e.g. at a
		// first visible position of 4; at 0 the new adapter's default top position already
		// matches.
		if (albums != null && position > 0 && recyclerView != null)
		{
			recyclerView.post(new RestoreListStateRunnable());
		}

		adapter.notifyDataSetChanged();
	}

	private void setupAdapter()
	{
		if (albums.size() <= 0)
		{
			adapter = new CollectionAdapter(getActivity(), new ArrayList<GalleryItem>());
		}
		else
		{
			// When no image matched, albums.get(0) is the summary album with an empty list, so the
			// grid stays empty. Otherwise it is the bucket of the most recently modified image.
			adapter = new CollectionAdapter(getActivity(), albums.get(0).images);
		}

		adapter.setListener(new ItemActionHandler());
		recyclerView.setAdapter(adapter);
	}

	private boolean loadAlbums()
	{
		albums = new ArrayList<Album>();

		List<Integer> albumID = new ArrayList<Integer>();
		// Rows are images whose DATA path contains the directory string, newest modification
		// first. Within each album the lists therefore run newest to oldest, and the cover is the
		// newest image.
		Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
						MediaStore.Images.Media.BUCKET_ID,
						MediaStore.Images.Media._ID,
						MediaStore.Images.Media.ORIENTATION,
						MediaStore.MediaColumns.DATA },

				MediaStore.Images.Media.DATA + " like ? ",
				new String[] { "%" + getString(R.string.directory) + "%" },

				MediaStore.Images.Media.DATE_MODIFIED + " DESC");

		if (cursor != null && cursor.moveToFirst())
		{

			int nameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			int bucketColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
			int photoColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);

			int orientationColumn = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);

			int pathColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			do
			{
				Album album = new Album();
				album.id = cursor.getInt(bucketColumn);

				// albumID and albums grow in step, so an index found in albumID points at the same
				// bucket's Album, and the freshly made Album is dropped in favour of the existing
				// one.
				if (albumID.contains(album.id))
				{
					int index = albumID.indexOf(album.id);
					album = albums.get(index);
					album.mediaIds.add(cursor.getLong(photoColumn));
					album.orientations.add(cursor.getInt(orientationColumn));
					album.paths.add(cursor.getString(pathColumn));
				}
				else
				{
					String name = cursor.getString(nameColumn);
					albumID.add(album.id);

					album.name = name;
					album.coverId = cursor.getLong(photoColumn);

					// The cover is also the first image of a new album, so mediaIds, orientations
					// and paths each get one entry per row and stay the same length.
					album.mediaIds.add(album.coverId);
					albums.add(album);

					album.orientations.add(cursor.getInt(orientationColumn));
					album.paths.add(cursor.getString(pathColumn));

				}
			}
			while (cursor.moveToNext());
		}
		if (cursor != null)
		{
			cursor.close();
		}

		int k;
		List<GalleryItem> mItems = new ArrayList<GalleryItem>();
		for (k = 0; k < albums.size(); k++)
		{
			// Each summary item carries the bucket name, its image count, the cover id and the
			// cover's orientation, which is the first orientation recorded.
			mItems.add(new GalleryItem(activity, albums.get(k).name, albums.get(k).mediaIds.size(), true,
					albums.get(k).coverId,
					albums.get(k).orientations.get(0)));
		}

		// The summary album is appended after the buckets, so real albums keep indices 0 to
		// size-2, and the loop below skips the last entry.
		albums.add(new Album());
		albums.get(albums.size() - 1).images = mItems;

		for (k = 0; k < albums.size() - 1; k++)
		{
			albums.get(k).images = getAlbumImages(k);
		}

		// Always true; onResume ignores the result.
		return true;
	}

	private void openFullscreen(int index)
	{
		// The cast holds because albums.get(0).images is always built as an ArrayList, either in
		// getAlbumImages or as the summary list.
		CollageFragmentFactory.showFullscreen(getActivity(), R.id.fml_collection_fullscreen,
				(ArrayList<GalleryItem>) albums.get(0).images, index);
	}

	private int dpToPx(int dp)
	{
		Resources r = getResources();

		// For example, 10dp at density 3.0 gives 30.0, rounded to 30px.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				r.getDisplayMetrics()));
	}

	private List<GalleryItem> getAlbumImages(int index)
	{
		List<GalleryItem> images = new ArrayList<GalleryItem>();
		Album album = albums.get(index);
		List<Long> mediaIds = album.mediaIds;

		List<Integer> orientations = album.orientations;
		List<String> paths = album.paths;

		// Index i in the three lists refers to the same query row, so each GalleryItem pairs the
		// right id, orientation and path. The name, count and flag are empty, 0 and false here,
		// unlike the summary items built in loadAlbums.
		for (int i = 0; i < mediaIds.size(); i++)
		{
			images.add(new GalleryItem(activity, "", 0, false, mediaIds.get(i), orientations.get(i),
					paths.get(i)));
		}

		return images;

	}

	boolean dismissCollage()
	{
		// An open fullscreen fragment that is visible is closed first; otherwise the close
		// listener is told. The method returns true in every case.
		FullscreenFragment collage = CollageFragmentFactory.findFullscreenFragment(getActivity());
		if (collage != null && collage.isVisible())
		{
			collage.closeFragment();
		}
		else if (closeListener != null)
		{
			closeListener.onClose();
		}

		return true;
	}

	class BackButtonListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			// The id check keeps the listener from acting if it is attached to other views.
			if (v.getId() == R.id.gallery_header_back_button)
			{
				dismissCollage();
			}

		}
	}

	public interface CloseListener
	{
		void onClose();
	}

}
