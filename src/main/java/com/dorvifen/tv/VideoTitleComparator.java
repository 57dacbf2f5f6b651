package com.dorvifen.tv;

import java.util.Comparator;

/**
 * This custom comparator is used to sort
 * Video and Category object by Title.
 *
 */
public class VideoTitleComparator implements Comparator<ListItem> {

	@Override
	public int compare(ListItem lhs, ListItem rhs) {
		if(lhs.getClass().equals(Video.class)) {
			if(rhs.getClass().equals(Video.class))
				return ((Video)lhs).title.compareTo(((Video)rhs).title);
			return 1;
		} else {
			if(rhs.getClass().equals(Video.class))
				return -1;
			return ((Category)lhs).title.compareTo(((Category)rhs).title);
		}
	}

}
