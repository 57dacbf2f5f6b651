/*
 * Builds one list cell per favorite, either as a finished item or as a download in progress,
 * depending on whether its index is -1. Finished cells show a two-line title, the thumbnail and a
 * formatted date, and hide the delete button and progress bar. Download cells show a one-line
 * title, a cancel button and a progress bar, and hide the thumbnail and date. Cancelling asks for
 * confirmation, then broadcasts a cancel intent carrying the favorite's title. The adapter reads
 * the same list it was built with, so edits to that list appear on the next redraw.
 */
package com.dorvifen.tv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class FavoriteListAdapter extends ArrayAdapter<Favorite> {
	/**
	 * The very list passed to the constructor, indexed directly by getView's position.
	 */
	ArrayList<Favorite> favorites;
	Activity activity;
	
	private SimpleDateFormat sdf;
	
	public FavoriteListAdapter(Context context, int textViewResourceId, ArrayList<Favorite> objects) {
		super(context, textViewResourceId, objects);
		
		// The context must be an Activity or this cast throws; it supplies the inflater and sends
		// the cancel broadcast.
		activity = (Activity)context;
		this.favorites = objects;
		
		// Two-digit month and day with a four-digit year, separated by slashes.
		sdf = new SimpleDateFormat("MM/dd/yyyy");
	}
	
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v;

        // Both branches below set every view's visibility, so a recycled cell from the other state
        // is fully reset.
        if (convertView != null) {
        	v = convertView;
        } else {
            v = activity.getLayoutInflater().inflate(R.layout.favorite_cell, null);
        }

        Favorite fave = favorites.get(position);

        // Set the favorite's properties to the cell; an index of -1 marks a download in progress
        if (favorites.get(position).index != -1) {
        	TextView title = (TextView)v.findViewById(R.id.favoriteTitle);
        	title.setSingleLine(false);
        	title.setLines(2);
        	
        	title.setText(favorites.get(position).title);
            
            ImageView thumbnail = (ImageView)v.findViewById(R.id.favoriteThumbnail);
            thumbnail.setVisibility(View.VISIBLE);
            thumbnail.setImageDrawable(fave.thumbnail);
            
            TextView date = (TextView)v.findViewById(R.id.favoriteDate);
            date.setVisibility(View.VISIBLE);
            date.setText(sdf.format(fave.date.getTime()));
            
            Button delete = (Button)v.findViewById(R.id.deleteButton);
            // INVISIBLE keeps the button's space, so finished and downloading cells line up.
            delete.setVisibility(View.INVISIBLE);
            
            ProgressBar bar = (ProgressBar)v.findViewById(R.id.downloadBar);
            bar.setVisibility(View.GONE);
        }
        else {
        	TextView title = (TextView)v.findViewById(R.id.favoriteTitle);
        	title.setSingleLine(true);
        	title.setLines(1);
        	
        	title.setText(favorites.get(position).title);
			
			ImageView thumbnail = (ImageView)v.findViewById(R.id.favoriteThumbnail);
			thumbnail.setVisibility(View.INVISIBLE);
			
			TextView date = (TextView)v.findViewById(R.id.favoriteDate);
            date.setVisibility(View.GONE);
            
        	Button delete = (Button)v.findViewById(R.id.deleteButton);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener () {
            	@Override
            	public void onClick(View view) {
    				// Check with the user if they want to cancel the download
    				AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
    				builder.setMessage("Are you sure you want to cancel the download?")
    					   .setCancelable(false)
    				       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
    				           public void onClick(DialogInterface dialog, int id) {
    								Intent i = new Intent("com.dorvifen.tv.CANCEL_DOWNLOAD");
    								// The position is captured when the cell is bound, but the
    								// list is read only when Yes is tapped.
    								i.putExtra("title", favorites.get(position).title);
    								activity.sendBroadcast(i);
    				           }
    				       })
    				       .setNegativeButton("No", new DialogInterface.OnClickListener() {
    				           public void onClick(DialogInterface dialog, int id) {
    				                // Declining only closes the dialog; nothing is broadcast.
    				                dialog.cancel();
    				           }
    				       });
    				AlertDialog alert = builder.create();
    				alert.show();
            	}
            });
            
            ProgressBar bar = (ProgressBar)v.findViewById(R.id.downloadBar);
            bar.setVisibility(View.VISIBLE);
            
            // A positive value is treated as a percent of 100, so 45 fills 45 percent; zero or
            // less shows an indeterminate bar.
            if (fave.downloadProgress > 0) {
            	bar.setIndeterminate(false);
            	bar.setMax(100);
            	bar.setProgress(fave.downloadProgress);
            }
            else {
            	bar.setIndeterminate(true);
            }
        }


        return v;
    }
}
