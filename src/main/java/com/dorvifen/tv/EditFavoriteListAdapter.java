/*
 * Draws each favorite as a row with its title, a relative date and delete, move-up and move-down
 * buttons. The context must be an EditFavoritesActivity, which receives deletions through
 * queueFavoriteForDeletion. favorites is the same list given to the superclass, so sorting it
 * reorders what the adapter shows. A move swaps the index fields of two neighbors, sorts with
 * FavoriteComparator and redraws.
 */
package com.dorvifen.tv;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

public class EditFavoriteListAdapter extends ArrayAdapter<Favorite> {
	
	EditFavoritesActivity activity;
	ArrayList<Favorite> favorites;
	
	public EditFavoriteListAdapter(Context context, int textViewResourceId,
			ArrayList<Favorite> objects) {
		
		super(context, textViewResourceId, objects);
		activity = (EditFavoritesActivity)context;
		favorites = objects;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v;
		if (convertView != null) {
			v = convertView;
		} else {
			v = activity.getLayoutInflater().inflate(R.layout.edit_favorite_cell, null);
		}
		
		// position is captured by the button listeners, so each bind of a recycled row sets fresh
		// listeners for its current position.
		final Favorite fave = favorites.get(position);
		TextView title = (TextView)v.findViewById(R.id.favoriteTitle);
		title.setText(favorites.get(position).title);

		// Day resolution, switching to an absolute date after a week; English day phrases are then
		// replaced, so "0 days ago" becomes "Today".
		String dateString = DateUtils.getRelativeDateTimeString(activity, fave.date.getTimeInMillis(), DateUtils.DAY_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0).toString();
		if (dateString.contains("0 days ago")) {
			dateString = dateString.replace("0 days ago", "Today");
		}
		else if (dateString.contains("1 day ago")) {
			dateString = dateString.replace("1 day ago", "Yesterday");
		}
		
		TextView date = (TextView)v.findViewById(R.id.favoriteDate);
		date.setText(dateString);
		
		View delete = v.findViewById(R.id.deleteButton);
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				activity.queueFavoriteForDeletion(favorites.get(position));
			}
		});
		
		View up = v.findViewById(R.id.moveUpButton);
		up.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: moving position 2 up gives that item index 1 and the item at 1 index 2,
				// then the sort swaps them; the first row is ignored.
				if (position > 0) {
					favorites.get(position).index = position-1;
					favorites.get(position-1).index = position;
					Collections.sort(favorites, new FavoriteComparator());
					
					notifyDataSetChanged();
					
					
				}
			}
		});
		
		View down = v.findViewById(R.id.moveDownButton);
		down.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The last row cannot move down; otherwise it mirrors the move-up swap with the
				// next item.
				if (position < (favorites.size() - 1)) {
					favorites.get(position).index = position + 1;
					favorites.get(position+1).index = position;
					
					Collections.sort(favorites, new FavoriteComparator());
					
					notifyDataSetChanged();
				}
			}
		});
		
		return v;
	}
}
