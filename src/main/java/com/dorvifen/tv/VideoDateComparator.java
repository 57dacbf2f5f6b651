/*
 * Sorts items newest date first; every item must be a Video with a non-null date.
 */
package com.dorvifen.tv;

import java.util.Comparator;

public class VideoDateComparator implements Comparator<ListItem> {

	@Override
	public int compare(ListItem object1, ListItem object2) {
		Video vid1 = (Video)object1;
		Video vid2 = (Video)object2;
		return vid2.date.compareTo(vid1.date);
	}

}
