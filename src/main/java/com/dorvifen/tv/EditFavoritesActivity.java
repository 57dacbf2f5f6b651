package com.dorvifen.tv;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class EditFavoritesActivity extends Activity {
	private ArrayList<Favorite> favorites;
	private ArrayList<Favorite> deletedFavorites;
	private EditFavoriteListAdapter adapter;
	private ListView list;
	private AbsoluteLayout dragLayout;
	private View dragView;
	private View selectedCell;
	private boolean isDragging;
	private int selectedIndex;
	private int dragViewCenterX;
	private int dragViewCenterY;
	private AlphaAnimation alphaDown;
	private AlphaAnimation alphaUp;
	
	public static final int RESULT_ADD_FAVORITE = 2;
	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_favorites_activity);
        
        alphaDown = new AlphaAnimation(1.0f, 0.3f);
	    alphaDown.setDuration(0);
	    alphaDown.setFillAfter(true);
	    
	    alphaUp = new AlphaAnimation(0.3f, 1.0f);
	    alphaUp.setDuration(0);
	    alphaUp.setFillAfter(true);
	    
	    dragView = getLayoutInflater().inflate(R.layout.edit_favorite_cell, null);
	    dragView.setVisibility(View.GONE);
	    
	    dragLayout = (AbsoluteLayout) findViewById(R.id.editFavoritesRoot); 
	    dragLayout.addView(dragView);
        
	    favorites = new ArrayList<Favorite>();
	    deletedFavorites = new ArrayList<Favorite>();
        getFavorites();
        
        adapter = new EditFavoriteListAdapter(this, 0, favorites);
        list = (ListView) findViewById(R.id.favoritesList);
        list.setAdapter(adapter);
        
        // Long click a cell to set up the drag
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener () {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View cell, int position, long id) {
				selectedIndex = position;
				selectedCell = cell;
				
				dragView.setVisibility(View.VISIBLE);
				dragViewCenterX = dragView.getWidth() / 2;
				dragViewCenterY = dragView.getHeight() / 2;
				
				((TextView)dragView.findViewById(R.id.favoriteTitle)).setText(((TextView)cell.findViewById(R.id.favoriteTitle)).getText());
				((TextView)dragView.findViewById(R.id.favoriteDate)).setText(((TextView)cell.findViewById(R.id.favoriteDate)).getText());
				
				AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams)dragView.getLayoutParams();
				params.x = cell.getLeft();
				params.y = cell.getTop();
				dragView.setLayoutParams(params);
				
				cell.startAnimation(alphaDown);
				
				isDragging = true;
				
				return false;
			}
        });
        
        // Set up the handler for drag events
        list.setOnTouchListener(new View.OnTouchListener () {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE && isDragging && selectedIndex >= 0) {
					float xPos = event.getX();
					float yPos = event.getY();
					
					// Translate the drag view with the touch event
					// Clamp the drag view to the edges of the view
					int leftBound = (int)xPos - dragViewCenterX;
					int topBound = (int)yPos - dragViewCenterY;
					
					if (leftBound < 0) {
						leftBound = 0;
					}
					else if (leftBound > dragLayout.getWidth() - dragView.getWidth()) {
						leftBound = dragLayout.getWidth() - dragView.getWidth();
					}
					
					if (topBound < 0) {
						topBound = 0;
					}
					else if (topBound > dragLayout.getHeight() - dragView.getHeight()) {
						topBound = dragLayout.getHeight() - dragView.getHeight();
					}
					
					AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams)dragView.getLayoutParams();
					params.x = leftBound;
					params.y = topBound;
					dragView.setLayoutParams(params);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP && isDragging && selectedIndex >= 0) {
					isDragging = false;
					
					// See if the drag view was dropped on a valid list cell
					float newX = event.getX();
					float newY = event.getY();
					
					for (int i = list.getFirstVisiblePosition(); i <= list.getLastVisiblePosition(); i++) {
						// Don't re-insert the item into itself
						if (i == selectedIndex) {
							continue;
						}
						
						// Get the cell on screen from the list view and see if the drop, in list coordinates, hit it
						// If so, re-insert the dragged item into the list
						View hoverView = list.getChildAt(i - list.getFirstVisiblePosition());
						int[] location = {hoverView.getLeft(), hoverView.getTop()};
						
						if (location[0] <= newX && location[0] + hoverView.getWidth() > newX &&
							location[1] <= newY && location[1] + hoverView.getHeight() > newY) {
							Favorite toBeMoved = favorites.get(selectedIndex);
							favorites.remove(toBeMoved);
							
							if (i > selectedIndex) {
								i--;
							}
							
							// Insert before the hover view if the drop is in its upper half, otherwise after
							int upperHeight = location[1] + hoverView.getHeight() / 2;
							
							if (newY <= upperHeight) {
								favorites.add(i, toBeMoved);
							}
							else {
								favorites.add(i + 1, toBeMoved);
							}
							
							// Update the indices of all the videos
							for (int j = 0; j < favorites.size(); j++) {
								favorites.get(j).index = j;
							}
							
							adapter.notifyDataSetChanged();
							break;
						}
						else if (i == 0 && location[1] > newY) {
							// If the drop is above the first cell, put the selected video on top
							Favorite toBeMoved = favorites.get(selectedIndex);
							favorites.remove(toBeMoved);
							
							favorites.add(0, toBeMoved);
							
							// Update the indices of all the videos
							for (int j = 0; j < favorites.size(); j++) {
								favorites.get(j).index = j;
							}
							
							adapter.notifyDataSetChanged();
							break;
						}
						else if (i == favorites.size() - 1 && location[1] < newY) {
							// If the drop is below the top of the last cell, put the selected video on bottom
							Favorite toBeMoved = favorites.get(selectedIndex);
							favorites.remove(toBeMoved);
							
							favorites.add(toBeMoved);
							
							// Update the indices of all the videos
							for (int j = 0; j < favorites.size(); j++) {
								favorites.get(j).index = j;
							}
							
							adapter.notifyDataSetChanged();
							break;
						}
					}
					
					dragView.setVisibility(View.GONE);
					selectedCell.startAnimation(alphaUp);
					selectedIndex = -1;
				}
				
				return false;
			}
        	
        });
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.edit_favorites_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		switch (item.getItemId()) {
		case R.id.save:
			// Save the favorites list to storage
			saveFavorites();
			break;
			
		case R.id.addFavorite:
			// Return to previous screen
			setResult(RESULT_ADD_FAVORITE);
			finish();
			break;
			
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		
		return result;
	}

	private void getFavorites() {
		// Clear all favorites since we're re-reading the list
		favorites.clear();
		
		// Get the list of favorites from storage
		SharedPreferences favoritesPrefs = getSharedPreferences("Favorites", MODE_PRIVATE);
		
		// Read the folders from external storage
		File folder = new File(getExternalFilesDir(null).getPath() + "/BWWTV");
		folder.mkdirs();
		
		if (folder.isDirectory()) {
			for (File thisFolder : folder.listFiles()) {
				// Go through the favorites in storage and find a match
				String title = "";
				
				try {
					title = URLDecoder.decode(thisFolder.getName(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				if (favoritesPrefs.contains(title)) {
					// If there is a matching folder and favorite in storage, add it to the list
					Favorite fave = new Favorite();
					
					fave.title = title;
					fave.index = favoritesPrefs.getInt(fave.title, 0);
					fave.date = Calendar.getInstance();
					fave.date.setTimeInMillis(favoritesPrefs.getLong(fave.title + "-date", 0));
					fave.duration = favoritesPrefs.getString(fave.title + "-duration", "");
					fave.categories = new ArrayList<String>();
					
					// Split on commas that are not preceded by a backslash
					String[] cats = favoritesPrefs.getString(fave.title + "-categories", "").split("(?<!\\\\),");
					for (String cat : cats) {
						fave.categories.add(cat);
					}
					
					// Get the video and thumbnail paths
					for (File file : thisFolder.listFiles()) {
						String filename = file.getName().substring(0, file.getName().lastIndexOf("."));
						if (file.isDirectory()) {
							continue;
						}
						
						if (filename.equals("video")) {
							fave.videoPath = file.getPath();
							break;
						}
					}
					
					for (File file : thisFolder.listFiles()) {
						if (file.isDirectory()) {
							continue;
						}
						
						String filename = file.getName().substring(0, file.getName().lastIndexOf("."));
						
						if (filename.equals("thumbnail")) {
							fave.thumbnail = Drawable.createFromPath(file.getPath());
							break;
						}
					}

					favorites.add(fave);
				}
			}
			
			// Sort the favorites by index, then number them by position, as deleting and moving take their index to be
			Collections.sort(favorites, new FavoriteComparator());
			for (int i = 0; i < favorites.size(); i++) {
				favorites.get(i).index = i;
			}
		}
	}
	
	private void saveFavorites() {
		// Get the list of favorites from storage and write them out
		SharedPreferences favoritesPrefs = getSharedPreferences("Favorites", MODE_PRIVATE);
		SharedPreferences.Editor editor = favoritesPrefs.edit();
		
		for (int i = 0; i < favorites.size(); i++) {
			Favorite fave = favorites.get(i);
			
			editor.putInt(fave.title, i);
			editor.putLong(fave.title + "-date", fave.date.getTimeInMillis());
			editor.putString(fave.title + "-duration", fave.duration);
			
			// Join the categories with commas
			String categories = "";
			for (int j = 0; j < fave.categories.size(); j++) {
				if (j == 0) {
					categories = fave.categories.get(j);
				}
				else {
					categories += "," + fave.categories.get(j);
				}
			}
			
			editor.putString(fave.title + "-categories", categories);
		}
		
		for (int i = 0; i < deletedFavorites.size(); i++) {
			Favorite fave = deletedFavorites.get(i);
			deleteFavorite(fave.title);
		}
		
		editor.commit();
		
		// Tell the favorites activity to refresh its list
		Intent i = new Intent("com.dorvifen.tv.REFRESH_FAVORITES");
		sendBroadcast(i);
		
		finish();
	}
	
	public void queueFavoriteForDeletion(Favorite fave) {
		// Remove the favorite from the favorites list and save it for later
		// When the user hits "save", we'll actually delete it
		deletedFavorites.add(fave);
		
		favorites.remove(fave.index);
		
		for (int i = fave.index; i < favorites.size(); i++) {
			favorites.get(i).index--;
		}
		
		adapter.notifyDataSetChanged();
		
		for (Favorite fav : favorites) {
			Log.i("BWWTV", "Index: " + fav.index);
		}
	}
	
	private boolean deleteFavorite(String title) {
		boolean result = false;
		
		// Get the list of favorites from storage
		SharedPreferences prefs = getSharedPreferences("Favorites", MODE_PRIVATE);
		
		String encodedTitle = "";
		
		try {
			encodedTitle = URLEncoder.encode(title, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// See if the video folder still exists in the directory
		File folder = new File(getExternalFilesDir(null).getPath() + "/BWWTV/" + encodedTitle);
		
		if (folder.isDirectory()) {
			// Delete the folder of files
			deleteFolder(folder.getPath());
			
			// Remove the favorite from shared preferences
			SharedPreferences.Editor editor = prefs.edit();
			
			editor.remove(title);
			editor.remove(title + "-date");
			editor.remove(title + "-duration");
			editor.remove(title + "-categories");
			editor.commit();
			
			result = true;
		}
		
		return result;
	}
	
	static void deleteFolder(String folder) {
		// Empty the contents of the folder first and then delete the directory itself
		File dir = new File(folder);
		for (File file : dir.listFiles()) {
			if (file.isDirectory()) {
				deleteFolder(file.getPath());
			}
			else {
				file.delete();
			}
		}
		
		dir.delete();
	}
}
