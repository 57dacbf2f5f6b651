/*
 * Orders favorites by ascending index; equal indices compare as zero, keeping their order in a
 * stable sort.
 */
package com.dorvifen.tv;

import java.util.Comparator;

public class FavoriteComparator implements Comparator<Favorite> {
	@Override
	public int compare(Favorite f1, Favorite f2) {
		int result = 0;
		
		if (f1.index < f2.index) {
			result = -1;
		}
		else if (f1.index > f2.index) {
			result = 1;
		}
		
		return result;
	}

}
