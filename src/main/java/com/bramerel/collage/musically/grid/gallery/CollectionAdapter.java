/*
 * Binds a caller-owned list of GalleryItem to grid cells, each with a thumbnail plus share and
 * delete buttons. Thumbnails load in the background through ImageLoadTask, and a shared
 * placeholder shows until a task finishes. Taps go to an optional ItemActionListener with the
 * adapter position and, for share and delete, the item's file path. The adapter keeps the list by
 * reference, so removeItem changes the caller's list, and the caller must notify the adapter
 * afterwards.
 */
package com.bramerel.collage.musically.grid.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bramerel.collage.musically.grid.util.ImageLoadTask;
import com.zombie.booth.maker.filters4Musically.R;

import java.util.List;

public class CollectionAdapter extends RecyclerView.Adapter
{

	private List<GalleryItem> items;

	private Context context;

	private ItemActionListener listener;
	
	/**
	 * Decoded once per adapter and reused as the loading image for every cell.
	 */
	private final Bitmap placeholder;
	
	public CollectionAdapter(Context context, List<GalleryItem> items)
	{
		this.items = items;
		this.context = context;
		this.placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_photo);
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return createHolder(parent, viewType);
	}
	
	/**
	 * A task starts only when ImageLoadTask.shouldStartLoading allows it for this id and view. The
	 * view then shows a LoadingDrawable that wraps the placeholder together with the task while
	 * the load runs. The grid passes false as the task's third argument, while the fullscreen
	 * pager passes true.
	 */
	public void loadImage(long id, ImageView imageView, GalleryItem galleryItem) {
		if (ImageLoadTask.shouldStartLoading(id, imageView)) {
			ImageLoadTask task = new ImageLoadTask(imageView, galleryItem, false);
			ImageLoadTask.LoadingDrawable loadingDrawable = new ImageLoadTask.LoadingDrawable(context.getResources(), placeholder, task);
			imageView.setImageDrawable(loadingDrawable);
			task.execute(id);
		}
	}
	

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		bindViewHolder((ItemViewHolder) holder, position);
	}

	public void bindViewHolder(ItemViewHolder holder, int position)
	{
		// The adapter position doubles as the load id given to loadImage.
		loadImage(position, holder.thumbnail, items.get(position));
	}

	public void setListener(ItemActionListener listener)
	{
		this.listener = listener;
	}

	public ItemViewHolder createHolder(ViewGroup parent, int viewType)
	{
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection, parent, false);
		return new ItemViewHolder(v);
	}

	public void removeItem(int index)
	{
		// Only the list changes here, with no notify call, so the caller has to call
		// notifyDataSetChanged or a similar method afterwards.
		items.remove(index);
	}

	public class ItemViewHolder extends RecyclerView.ViewHolder
	{
		ImageView thumbnail;
		ImageButton shareButton;
		ImageButton deleteButton;

		public ItemViewHolder(View itemView)
		{
			super(itemView);
			this.thumbnail = (ImageView) itemView.findViewById(R.id.item_collection_thumbnail);
			// Listeners are set once per holder and read getAdapterPosition at tap time, so they
			// follow the holder as it is recycled to other rows.
			this.thumbnail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null) {
						listener.onItemClick(v, getAdapterPosition());
					}
				}
			});

			this.shareButton = (ImageButton) itemView.findViewById(R.id.imb_collection_share);
			this.shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null) {
						int position = getAdapterPosition();
						// getAdapterPosition gives -1 while the holder has no current position,
						// and the list may have shrunk since binding; either case skips the
						// callback.
						if(position >= 0 && position < items.size()) {
							GalleryItem item = items.get(position);
							listener.onItemShare(v, getAdapterPosition(), item.getPath());
						}
					}
				}
			});

			this.deleteButton = (ImageButton) itemView.findViewById(R.id.imb_collection_delete);
			this.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					if(listener != null) {
						int position = getAdapterPosition();
						if(position >= 0 && position < items.size()) {
							GalleryItem item = items.get(position);
							listener.onItemDelete(v, getAdapterPosition(), item.getPath());
						}
					}
				}
			});

		}

	}

	public interface ItemActionListener
	{

		void onItemClick(View v, int position);

		void onItemShare(View v, int position, String path);

		void onItemDelete(View v, int position, String path);
	}
}
