/*
 * Holds a video's thumbnail, file path, list position and download progress.
 */
package com.dorvifen.tv;

import android.graphics.drawable.Drawable;

public class Favorite extends Video {
	public Drawable thumbnail;
	public String videoPath;
	public int index;
	
	public int downloadProgress;
}
