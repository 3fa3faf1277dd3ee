/*
 * Plain holder with public fields and no logic: the three lists start empty for callers to fill,
 * while images stays null until assigned.
 */
package com.bramerel.collage.musically.grid.gallery;

import java.util.ArrayList;
import java.util.List;

/**
 * One MediaStore bucket: its id and name, its cover image, and the ids, orientations and paths of
 * its images, index for index.
 */
public class Album
{
	public int id;
	public String name;
	public long coverId;
	public List<Long> mediaIds = new ArrayList<Long>();
	public List<Integer> orientations = new ArrayList<Integer>();
	public List<String> paths = new ArrayList<String>();
	public List<GalleryItem> images;
}
