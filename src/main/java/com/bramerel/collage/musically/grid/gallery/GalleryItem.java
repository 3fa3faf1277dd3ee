/*
 * Carries one photo's or bucket's display fields plus its MediaStore id, orientation and file path
 * between screens. writeToParcel and CREATOR must write and read the same fields in the same
 * order, or every later field is read misaligned. The context argument is accepted by both
 * constructors but never stored.
 */
package com.bramerel.collage.musically.grid.gallery;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo, or a bucket when root is true, with the MediaStore id and orientation that
 * ImageLoadTask reads. Parcelable, as it travels in FullscreenFragment's arguments.
 */
public class GalleryItem implements Parcelable
{
	public String name;
	public int count;
	public boolean root;
	public long id;
	public int orientation;
	private String path;

	public GalleryItem(Context context, String name, int count, boolean root, long id, int orientation)
	{
		// Without a path, ImageLoadTask returns no bitmap for this item.
		this(context, name, count, root, id, orientation, null);
	}

	public GalleryItem(Context context, String name, int count, boolean root, long id, int orientation, String path)
	{
		this.name = name;
		this.count = count;
		this.root = root;
		this.id = id;
		this.orientation = orientation;
		this.path = path;
	}

	public String getPath()
	{
		return path;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(name);
		dest.writeInt(count);
		// Parcels have no boolean write here, so root travels as 1 or 0 and is read back with ==
		// 1.
		dest.writeInt(root ? 1 : 0);
		dest.writeLong(id);
		dest.writeInt(orientation);
		dest.writeString(path);
	}

	public static final Creator<GalleryItem> CREATOR = new Creator<GalleryItem>()
	{
		@Override
		public GalleryItem createFromParcel(Parcel in)
		{
			// Java evaluates the arguments left to right, so the reads follow the write order
			// exactly; a null context is fine because the constructor ignores it.
			return new GalleryItem(null, in.readString(), in.readInt(), in.readInt() == 1, in.readLong(),
					in.readInt(), in.readString());
		}

		@Override
		public GalleryItem[] newArray(int size)
		{
			return new GalleryItem[size];
		}
	};
}
