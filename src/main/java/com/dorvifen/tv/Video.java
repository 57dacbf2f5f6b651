/*
 * Holds one video's data in public fields; toString returns the title, so generic list views
 * display the video's name.
 */
package com.dorvifen.tv;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Calendar;

public class Video implements ListItem {
	public String title;
	public String highResUrl;
	public String lowResUrl;
	public String thumbnailUrl;
	public Bitmap thumbnail;
	public Calendar date;
	public ArrayList<String> categories;
	public String duration;
	
	@Override
	public String toString() {
		return title;
	}
}
