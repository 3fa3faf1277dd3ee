/*
 * Supplies one full-screen page per GalleryItem to a ViewPager, inflating each page and starting a
 * background ImageLoadTask with a shared placeholder. Each inflated page view is itself the key
 * object, so instantiateItem, isViewFromObject and destroyItem all work on that view. The root of
 * layout_fullscreen must be a RelativeLayout for the casts to succeed.
 */
package com.bramerel.collage.musically.grid.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bramerel.collage.musically.grid.util.ImageLoadTask;
import com.zombie.booth.maker.filters4Musically.R;

import java.util.ArrayList;

/**
 * Adapter to load full screen photos
 */
public class FullscreenPagerAdapter extends PagerAdapter
{

	private ArrayList<GalleryItem> images;
	private final Context context;
	private Bitmap placeholder;

	public FullscreenPagerAdapter(Context context, ArrayList<GalleryItem> data)
	{
		this.context = context;
		this.images = data;
		placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_photo);
	}
	
	/**
	 * Same scheme as the grid adapter's loadImage, except the task is built with true as its third
	 * argument; the page position is used as the load id.
	 */
	private void loadImage(long id, ImageView imageView, GalleryItem galleryItem) {
		if (ImageLoadTask.shouldStartLoading(id, imageView)) {
			ImageLoadTask task = new ImageLoadTask(imageView, galleryItem, true);
			ImageLoadTask.LoadingDrawable loadingDrawable = new ImageLoadTask.LoadingDrawable(context.getResources(), placeholder, task);
			imageView.setImageDrawable(loadingDrawable);
			task.execute(id);
		}
	}

	@Override
	public int getCount()
	{
		return images.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewItem = inflater.inflate(R.layout.layout_fullscreen, container, false);
		// A position past the list returns a view that was never added to the container.
		if (position < images.size()) {
			// load image
			loadImage(position, (ImageView) viewItem.findViewById(R.id.imv_fullscreen_content), images.get(position));
			container.addView(viewItem);

		}

		return viewItem;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((RelativeLayout) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == ((RelativeLayout) object);
	}

}
