/*
 * Lists two kinds of entries in one list: queued downloads and saved favorites found on external
 * storage. Tapping a saved favorite opens its video file in an external video viewer.
 * refreshFavoritesList clears the shared favorites list, adds the queue entries from the
 * "Downloads" preferences, then adds each storage folder that has matching "Favorites"
 * preferences, and sorts the whole list. Two broadcast receivers are registered in onCreate and
 * unregistered in onDestroy. One rebuilds the list; the other updates the download percentage of
 * one entry. The adapter wraps the same list object, so changes to the list appear after
 * notifyDataSetChanged.
 */
package com.dorvifen.tv;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

public class FavoritesActivity extends Activity {
	
	/**
	 * Request code passed to startActivityForResult and matched again in onActivityResult.
	 */
	public static final int ACTIVITY_EDIT_FAVORITES = 0;
	
	/**
	 * Shared with the adapter, so it is changed in place and never replaced; it holds both queued
	 * downloads and saved favorites.
	 */
	private ArrayList<Favorite> favorites;

	private FavoriteListAdapter adapter;
	
	BroadcastReceiver updateFavoritesReceiver;
	
	BroadcastReceiver updateDownloadProgressReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorites_activity);
		
		favorites = new ArrayList<Favorite>();
		adapter = new FavoriteListAdapter(this, 0, favorites);
		
		ListView list = (ListView)findViewById(R.id.favoritesList);
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// An index of -1 marks a queued download (set in getDownloadQueue); taps on those
				// entries do nothing.
				if (favorites.get(position).index != -1)
				{
					Video vid = adapter.getItem(position);
					
					HashMap<String, String> eventParameters = new HashMap<String, String>();
					eventParameters.put("Video Name", vid.title); 
					FlurryAgent.logEvent("Viewed Video", eventParameters);
					Intent i = new Intent(Intent.ACTION_VIEW);
					// Percent signs are escaped as %25 so that Uri.parse does not read them as
					// escapes; a folder named "My%20Show" becomes "My%2520Show" in the URI, which
					// decodes back to the real path on disk.
					i.setDataAndType(Uri.parse("file://" + 
							favorites.get(position).videoPath.replace("%", "%25")), "video/*");
					startActivity(i);			
				}			
			}		
		});
		
		updateFavoritesReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("com.dorvifen.tv.REFRESH_FAVORITES"))
				{
					refreshFavoritesList();
				}		
			}	
		};
		
		IntentFilter filter = new IntentFilter("com.dorvifen.tv.REFRESH_FAVORITES");
		registerReceiver(updateFavoritesReceiver, filter);
		
		
		// Finds the first entry whose videoPath equals the "video_path" extra; for queued entries
		// that field holds the stored "video_url". A missing "percentage" extra gives 0, and the
		// list is redrawn even if no entry matched.
		updateDownloadProgressReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("com.dorvifen.tv.REFRESH_DOWNLOAD"))
				{
					for (Favorite fave : favorites)
					{
						if (fave.videoPath.equals(intent.getStringExtra("video_path")))
						{
							fave.downloadProgress = intent.getIntExtra("percentage", 0);
							break;
						}
					}
					
					adapter.notifyDataSetChanged();
				}		
			}	
		};
		
		IntentFilter downloadFilter = new IntentFilter("com.dorvifen.tv.REFRESH_DOWNLOAD");
		registerReceiver(updateDownloadProgressReceiver, downloadFilter);
		
		refreshFavoritesList();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Both receivers were registered in onCreate, so both must be unregistered before the
		// activity goes away.
		unregisterReceiver(updateFavoritesReceiver);
		unregisterReceiver(updateDownloadProgressReceiver);
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.favorites_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = false;
		
        switch (item.getItemId()) 
        {
            case R.id.edit_favorites:
        		Intent i = new Intent(getApplicationContext(), EditFavoritesActivity.class);
        		startActivityForResult(i, ACTIVITY_EDIT_FAVORITES);
        		result = true;
            	break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
		
        return result;	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch(requestCode)
		{
			// The parent must be a TabActivity or the cast throws; tab index 1 is selected on that
			// parent's tab host.
			case ACTIVITY_EDIT_FAVORITES:
				// Adding a favorite: switch to the home tab
				if (resultCode == EditFavoritesActivity.RESULT_ADD_FAVORITE)
				{
					((TabActivity)getParent()).getTabHost().setCurrentTab(1);
				}
				break;
		}
	}

	private void refreshFavoritesList()
	{
		// Both loaders append to the list, so without this clear every refresh would add duplicate
		// entries.
		favorites.clear();
		
		// The queue is loaded before the favorites; the sum of both counts decides whether the
		// empty label is shown.
		int totalFaves = getDownloadQueue() + getFavorites();
		
		// Show "empty favorites" label if no saved videos
		if (totalFaves > 0)
			findViewById(R.id.noFavoritesLabel).setVisibility(View.GONE);
		else
			findViewById(R.id.noFavoritesLabel).setVisibility(View.VISIBLE);
		
		adapter.notifyDataSetChanged();
	}
	
	private int getFavorites()
	{
		int numFavorites = 0;
		
		// Per title, the preferences hold the title key with an int index, plus "-date" (epoch
		// millis), "-duration" and "-categories" keys.
		SharedPreferences favoritesPrefs = getSharedPreferences("Favorites", MODE_PRIVATE);
		
		File favoritesDir = new File(getExternalFilesDir(null).getPath() + "/BWWTV");
		
		// Creating the directory first lets the isDirectory check pass on first use, when nothing
		// has been saved yet.
		favoritesDir.mkdirs();
				
		if (favoritesDir.isDirectory())
		{
			for (File folder : favoritesDir.listFiles())
			{					
				String decodedTitle = "";
				try {
					// Folder names are URL-encoded titles; the decoded name is the preference key
					// for that favorite.
					decodedTitle = URLDecoder.decode(folder.getName(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				// Folders without a matching preference key are skipped.
				if (favoritesPrefs.contains(decodedTitle))
				{
					// Get metadata for this item from SharedPreferences
					Favorite fave = new Favorite();
					fave.title = decodedTitle;
					fave.index = favoritesPrefs.getInt(fave.title, 0);					
					fave.date = Calendar.getInstance();
					// A missing date falls back to 0, the epoch.
					fave.date.setTimeInMillis(favoritesPrefs.getLong(fave.title + "-date", 0));
					fave.duration = favoritesPrefs.getString(fave.title + "-duration", "");
					fave.categories = new ArrayList<String>();
					// Splits on commas not preceded by a backslash, so "a\,b,c" gives "a\,b" and
					// "c" with the backslash kept; an empty value gives a single empty category.
					String[] cats = favoritesPrefs.getString(fave.title + "-categories", "").split("(?<!\\\\),");
					for (String cat : cats)
						fave.categories.add(cat);
					
					// Check for video and thumbnail files
					for (File file : folder.listFiles())
					{
						
						// Filter out file extension
						String filename = file.getName().substring(0, file.getName().lastIndexOf("."));
						
						// The extension is ignored, so "video.mp4" and "video.3gp" both match; the
						// first match in listing order wins.
						if (!file.isDirectory() && filename.equals("video"))
						{
							fave.videoPath = file.getPath();
							break;
						}
					}
					
					// Second pass over the same folder, looking for a file named "thumbnail" with
					// any extension.
					for (File file : folder.listFiles())
					{
						if (!file.isDirectory())
						{
							String filename = file.getName().substring(0, file.getName().lastIndexOf("."));
							if (filename.equals("thumbnail"))
							{
								fave.thumbnail = Drawable.createFromPath(file.getPath());
								break;
							}
						}
					}

					favorites.add(fave);
					numFavorites++;
				}
			}
			// Sorts the whole list, including the queue entries added before this method ran.
			Collections.sort(favorites, new FavoriteComparator());
		}
		// Counts only favorites; refreshFavoritesList adds the queue count separately.
		return numFavorites;
	}
	
	private int getDownloadQueue()
	{
		SharedPreferences downloadPrefs = getSharedPreferences("Downloads", MODE_PRIVATE);
	
		// Queue entries use keys numbered from 1 to queue_count with a prefix, for example
		// "1title" and "2video_url".
		if (downloadPrefs.getInt("queue_count", 0) > 0)
		{
			for (int i = 1; i <= downloadPrefs.getInt("queue_count", 0); i++)
			{
				Favorite fave = new Favorite();
				fave.title = downloadPrefs.getString(i + "title", "");	
				// Marks this entry as queued, so taps on it are ignored and the download receiver
				// can update it.
				fave.index = -1;
				fave.videoPath = downloadPrefs.getString(i + "video_url", "");
				favorites.add(fave);
			}
		}

		return downloadPrefs.getInt("queue_count", 0);
	}
}
