package com.dorvifen.tv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * This custom adapter is used to display 
 * Video and Category objects in lists.
 *
 */
public class VideoListAdapter extends ArrayAdapter<ListItem> {

	private BWWTVApplication app;
	private VideoFetcherActivity activity;
	private ArrayList<ListItem> videos;
	private ArrayList<ListItem> filteredVideos;
	private Filter filter;
	private Comparator<ListItem> comp;
	private SimpleDateFormat sdf;
	
	public VideoListAdapter(Context context, int textViewResourceId, List<ListItem> objects) {
		super(context, textViewResourceId, objects);
		activity = (VideoFetcherActivity) context;
		app = (BWWTVApplication) activity.getApplicationContext();
		sdf = new SimpleDateFormat("MM/dd/yyyy");
		videos = (ArrayList<ListItem>)objects;
		filteredVideos = new ArrayList<ListItem>();
	    filteredVideos.addAll(videos);
	}
	
	/**
	 * Gets the count of the filtered list.
	 */
	@Override
	public int getCount() {
		return filteredVideos.size();
	}
	
	/**
	 * Gets the object at the specified filtered index.
	 */
	@Override
	public ListItem getItem(int position) {
		return filteredVideos.get(position);
	}
	
	/**
	 * Gets the position of the item using the filtered list.
	 */
	@Override
	public int getPosition(ListItem item) {
		return filteredVideos.indexOf(item);
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	/**
	 * Implements logic for determining which views to display
	 * depending on whether the object is a Video or category.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View cell;
		if(convertView != null)
			cell = convertView;
		else {
			cell = activity.getLayoutInflater().inflate(R.layout.list_cell, null);
		}
		// check to see if the current item is a category
		if(filteredVideos.get(position).getClass().equals(Category.class)) {
			Category cat = (Category)filteredVideos.get(position);
			
			// set the category title to display
			TextView titleView = ((TextView) cell.findViewById(R.id.itemTitle));
			titleView.setText(cat.title);
			titleView.setLines(1);
			titleView.setSingleLine(true);
			
			// set the count of videos to display
			TextView itemDetail = ((TextView)cell.findViewById(R.id.itemDetail));
			itemDetail.setVisibility(View.VISIBLE);
			if(cat.videoTitles.size() == 1)
				itemDetail.setText(cat.videoTitles.size() + " video");
			else
				itemDetail.setText(cat.videoTitles.size() + " videos");
			
			// hide views which do not apply to the category
			cell.findViewById(R.id.videoThumbnail).setVisibility(View.GONE);
			cell.findViewById(R.id.itemDuration).setVisibility(View.GONE);
			cell.findViewById(R.id.addButton).setVisibility(View.GONE);
			cell.findViewById(R.id.deleteButton).setVisibility(View.GONE);
			cell.findViewById(R.id.progressBar).setVisibility(View.GONE);
		}
		// implements logic for when the item is a Video
		else {
			final Video vid = (Video) filteredVideos.get(position);
			
			// set the Video title to display
			TextView titleView = ((TextView) cell.findViewById(R.id.itemTitle));
			titleView.setText(vid.title);
			titleView.setLines(2);
			titleView.setSingleLine(false);
			
			cell.findViewById(R.id.itemDetail).setVisibility(View.GONE);
			cell.findViewById(R.id.itemDuration).setVisibility(View.GONE);
			final Button addButton = (Button) cell.findViewById(R.id.addButton);
			final Button deleteButton = (Button) cell.findViewById(R.id.deleteButton);
			final ProgressBar progressBar = (ProgressBar) cell.findViewById(R.id.progressBar);
			// only display the 'Add Favorites' button in edit mode
			if(activity.isEditMode) {
				// set add/delete button visibility depending on whether video is already downloaded
				SharedPreferences prefs = activity.getSharedPreferences("Favorites", Context.MODE_PRIVATE);
				if(prefs.contains(vid.title)) {
					deleteButton.setVisibility(View.VISIBLE);
					addButton.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
				} else {
					deleteButton.setVisibility(View.INVISIBLE);
					addButton.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
				}
				
				// check download queue for video and show the progressBar view
				SharedPreferences downloadPrefs = activity.getSharedPreferences("Downloads", Context.MODE_PRIVATE);
				if (downloadPrefs.getInt("queue_count", 0) > 0 )
				{
					for (int i = 1; i <= downloadPrefs.getInt("queue_count", 0); i++)
					{
						if (downloadPrefs.getString(i + "title", "").equals(vid.title)) 
						{
							progressBar.setVisibility(View.VISIBLE);
							deleteButton.setVisibility(View.INVISIBLE);
							addButton.setVisibility(View.INVISIBLE);
							break;
						}
					}
				}
			} 
			else {
				progressBar.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
				addButton.setVisibility(View.GONE);
			}

			deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
					builder.setMessage("Are you sure you want to delete this favorite?")
					       .setCancelable(false)
					       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					           @Override
							public void onClick(DialogInterface dialog, int id) {
					        	  if(deleteFavorite(vid.title)) {
					        		  deleteButton.setVisibility(View.INVISIBLE);
					        		  addButton.setVisibility(View.VISIBLE);
					        		  HashMap<String, String> eventParameters = new HashMap<String, String>();
					    			  eventParameters.put("Video Name", vid.title);
					    			  FlurryAgent.logEvent("Removed Video from Downloaded", eventParameters);
					        	  }
					        	  
					           }
					       })
					       .setNegativeButton("No", new DialogInterface.OnClickListener() {
					           @Override
							public void onClick(DialogInterface dialog, int id) {
					                dialog.cancel();
					           }
					       });
					AlertDialog alert = builder.create();
					alert.show();
				}
			});
			
			// logic for button which adds favorite to videos in edit mode
			addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(activity.isOnline()) {
						SharedPreferences favoritePrefs = activity.getSharedPreferences("Favorites", Context.MODE_PRIVATE);
						SharedPreferences downloadPrefs = activity.getSharedPreferences("Downloads", Context.MODE_PRIVATE);
						if(favoritePrefs.getAll().size() / 4 + downloadPrefs.getInt("queue_count", 0) > 10) {
							activity.showToast(activity.getResources().getString(R.string.toast_download_cap), Toast.LENGTH_LONG);
						} else {
							addFavorite(vid);
							progressBar.setVisibility(View.VISIBLE);
							deleteButton.setVisibility(View.INVISIBLE);
							addButton.setVisibility(View.INVISIBLE);
							HashMap<String, String> eventParameters = new HashMap<String, String>();
							eventParameters.put("Video Name", vid.title);
							FlurryAgent.logEvent("Downloaded Video", eventParameters);
						}
					}
					else
						Toast.makeText(
								activity, 
								"Unable to download favorite. Please check your internet connection.", 
								Toast.LENGTH_LONG).show();
				}
			});
			
			// logic for the video thumbnail image 
			ImageView thumbnailView = (ImageView) cell.findViewById(R.id.videoThumbnail);
			thumbnailView.setVisibility(View.VISIBLE);
			if(vid.thumbnail == null) {
				thumbnailView.setImageBitmap(null);
				app.requestQueue.add(new GetThumbnailTask(app, this, vid));
			}
			else
				thumbnailView.setImageBitmap(vid.thumbnail);
		}
		
		return cell;
	}
	
	/**
	 * Loads the custom search filter to display
	 * Category or Video objects in the filtered list.
	 * @return - SearchFilter object to display search results.
	 */
	public Filter getSearchFilter() {
	    if (filter == null) {
	    	filteredVideos = new ArrayList<ListItem>();
			filteredVideos.addAll(videos);
	        filter = new SearchFilter();
	    }
	    return filter;
	}
	
	/**
	 * Sorts the filtered list. The first comparator passed in
	 * is kept and used for all later sorts.
	 */
	@Override
	public void sort(Comparator<? super ListItem> comparator) {
		if(comp == null)
			comp = (Comparator<ListItem>) comparator;
		Collections.sort(filteredVideos, comp);
	}
	
	/**
	 * This method clears and re-populates the filtered list
	 * from the full list of Categories and Videos.
	 */
	public void refreshFilteredList() {
		filteredVideos.clear();		
		filteredVideos.addAll(videos);
	}
		
	private class SearchFilter extends Filter {

		    @Override
			protected FilterResults performFiltering(CharSequence constraint) {
		        CharSequence sequence = constraint.toString().toLowerCase();
		        FilterResults result = new FilterResults();
		        if (sequence != null && sequence.toString().length() > 0) {
		            ArrayList<ListItem> filt = new ArrayList<ListItem>();
		            ArrayList<ListItem> lItems = new ArrayList<ListItem>();
		            synchronized (this) {
		                lItems.addAll(videos);
		            }
		            int l = lItems.size();
		            for (int i = 0; i < l; i++) {
		            	if(lItems.get(i).getClass().equals(Video.class)) {
			            	Video vid = (Video) lItems.get(i);
			            	if (vid.title.toLowerCase().contains(sequence)) 
			            	{
				                filt.add(vid);
				            }
		            	} else {
		            		Category cat = (Category) lItems.get(i);
			            	if (cat.title.toLowerCase().contains(sequence)) 
			            	{
				                filt.add(cat);
				            }
		            	}
		            }
		            result.count = filt.size();
		            result.values = filt;
		        } else {
		            synchronized (this) {
		                result.values = new ArrayList<ListItem>();
		                result.count = 0;
		            }
		        }
		        return result;
		    }

		    @SuppressWarnings ("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
		        filteredVideos.clear();
		        filteredVideos.addAll((ArrayList<ListItem>) results.values);
		        notifyDataSetChanged();
		    }
	}
	
	/**
	 * This method sends a broadcast to queue a download
	 * that adds a video to the user's Favorites.
	 * @param vid - Video object to add as a favorite.
	 */
	private void addFavorite(Video vid){
		Intent i = new Intent("com.dorvifen.tv.ADD_TO_QUEUE");
		i.putExtra("title", vid.title);
		i.putExtra("date", vid.date.getTimeInMillis());
		i.putExtra("duration", vid.duration);
		String categoryString = "";
		for(String category : vid.categories) {
			categoryString += category + ","; 
		}
		i.putExtra("categories", categoryString);
		i.putExtra("thumbnail_url", vid.thumbnailUrl);
		SharedPreferences prefs = activity.getSharedPreferences("Settings", Context.MODE_PRIVATE);
		switch(prefs.getInt("VideoQuality", R.id.autoQualityButton)) {
		case R.id.lowQualityButton:
			i.putExtra("video_url", vid.lowResUrl);
			break;
		case R.id.highQualityButton:
			i.putExtra("video_url", vid.highResUrl);
			break;
		default:
			ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager.getActiveNetworkInfo().isConnected()) {
			    if(manager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
			    	i.putExtra("video_url", vid.highResUrl);
			    }
			    else {
			    	i.putExtra("video_url", vid.lowResUrl);
			    }
			}
			break;
		}
		activity.getApplicationContext().sendBroadcast(i);
	}
	
	/**
	 * This method is called to delete a video from the User's
	 * Favorites.
	 * @param title - Title of the video which will be deleted.
	 * @return - True if the video was successfully deleted, false
	 * otherwise.
	 */
	private boolean deleteFavorite(String title){
		boolean deleted = false;
		SharedPreferences prefs = activity.getSharedPreferences("Favorites", Context.MODE_PRIVATE);
		String encodedTitle = "";
		try {
			encodedTitle = URLEncoder.encode(title, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		File file = new File(activity.getExternalFilesDir(null).getPath() + "/BWWTV/" + encodedTitle);
		if(file.isDirectory()) {
			deleteFolder(file.getPath());
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove(title);
			editor.remove(title + "-date");
			editor.remove(title + "-duration");
			editor.remove(title + "-categories");
			editor.remove(title + "-thumbnail_url");
			editor.remove(title + "-video_url");
			editor.commit();
			
			Intent i = new Intent("com.dorvifen.tv.REFRESH_FAVORITES");
			activity.sendBroadcast(i);
			deleted = true;
		}
		return deleted;
	}

	/**
	 * Helper method to recursively delete files and folders.
	 * @param path
	 */
	private void deleteFolder(String path) {
		File folder = new File(path);
		for(File file : folder.listFiles()) {
			if(file.isDirectory())
				deleteFolder(file.getPath());
			else
				file.delete();
		}
		folder.delete();
	}
}
