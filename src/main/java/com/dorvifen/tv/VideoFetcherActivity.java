package com.dorvifen.tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the base activity for all classes which
 * need to display JSON stored video data. The class
 * holds methods for calling and parsing JSON data
 * 
 * The VideoFetcherActivity will parse the data
 * into Video and Category objects for use
 * by classes that extend this abstract class.
 */
public abstract class VideoFetcherActivity extends BWWTVAsyncActivity {
	
	public static final String REFRESHED_VIDEOS = "com.dorvifen.tv.REFRESHED_VIDEOS";
	protected ListView videoList;
	protected VideoListAdapter adapter;
	protected ArrayList<ListItem> videos;
	public boolean isEditMode;
	private BroadcastReceiver receiver;
	private BroadcastReceiver updateFavoritesReceiver;
	private SimpleDateFormat sdf;

	
	/**
	 * Implement this method if your subclass needs to be notified
	 * when new videos are available.
	 */
	public abstract void refreshVideoList();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isEditMode = false;
		
        sdf = new SimpleDateFormat("MM/dd/yyyy");
		
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals(REFRESHED_VIDEOS))
					refreshVideoList();
			}
		};
		IntentFilter filter = new IntentFilter(REFRESHED_VIDEOS);
		registerReceiver(receiver, filter);
		
		updateFavoritesReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("com.dorvifen.tv.REFRESH_FAVORITES") && adapter != null) {
					adapter.notifyDataSetChanged();
					
				}
			}
			
		};
		
		IntentFilter faveFilter = new IntentFilter("com.dorvifen.tv.REFRESH_FAVORITES");
		registerReceiver(updateFavoritesReceiver, faveFilter);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// check to see if BWWTVApplication has a video list loaded
		if(app.videoList == null) {
			if(isOnline())
				getVideoList();
		}
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		unregisterReceiver(updateFavoritesReceiver);
		super.onDestroy();
	}
	
	/**
	 * This method calls the web service call to get the
	 * user's most recent list of videos to display.
	 */
	private void getVideoList() {
		SharedPreferences prefs = getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Token", prefs.getString("token", ""));
		makeRequest("https://services.example/Mobile.asmx/GetBwwTvData", params);
	}
	
	/**
	 * This method starts an external Android intent to
	 * display the requested video.
	 * 
	 * If the video is saved locally, the method retrieves
	 * the filepath and plays the local file. Otherwise the
	 * video is streamed in the quality chosen in the settings.
	 * @param vid - Video object to play.
	 */
	protected void viewVideo(Video vid) {
		SharedPreferences favoritesPrefs = getSharedPreferences("Favorites", Context.MODE_PRIVATE);
		if(favoritesPrefs.contains(vid.title)) {
			String encodedTitle = "null";
			try {
				encodedTitle = URLEncoder.encode(vid.title, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			File favoriteDir = new File(getExternalFilesDir(null).getPath() + "/BWWTV/" + encodedTitle);
			
			if(favoriteDir.isDirectory()) {
				String videoPath = null;
				for(File file : favoriteDir.listFiles()) {
					String filename = file.getName().substring(0, file.getName().lastIndexOf("."));
					if(!file.isDirectory() && (filename.equals("video"))) {
						videoPath = "file://" + file.getPath().replace("%", "%25");
						break;
					}
				}
				if(videoPath != null)
				{
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setDataAndType(Uri.parse(videoPath), "video/*");
					startActivity(i);
				}
			}
		} else{
			if(isOnline()) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				SharedPreferences prefs = getSharedPreferences("Settings", Context.MODE_PRIVATE);
				switch(prefs.getInt("VideoQuality", R.id.autoQualityButton)) {
				case R.id.lowQualityButton:
					Log.i("BWWTV", "Playing video: " + vid.lowResUrl);
					i.setDataAndType(Uri.parse(vid.lowResUrl), "video/*");
					break;
				case R.id.highQualityButton:
					Log.i("BWWTV", "Playing video: " + vid.highResUrl);
					i.setDataAndType(Uri.parse(vid.highResUrl), "video/*");
					break;
				default:
					ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
					if (manager.getActiveNetworkInfo().isConnected()) {
					    if(manager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
					    	Log.i("BWWTV", "Playing video: " + vid.highResUrl);
							i.setDataAndType(Uri.parse(vid.highResUrl), "video/*");
					    }
					    else {
					    	Log.i("BWWTV", "Playing video: " + vid.lowResUrl);
					    	i.setDataAndType(Uri.parse(vid.lowResUrl), "video/*");
					    }
					}
					break;
				}
				startActivity(i);
			}
			else
				showToast(getResources().getString(R.string.toast_offline), Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * Inflate menu from XML resource
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_videos, menu);
		return true;
	}
	
	/**
	 * Modify menu after menu creation. Changes the Edit/Done button
	 * depending on whether or not the video list is in edit (delete)
	 * mode.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if(isEditMode) {
			menu.findItem(R.id.edit).setVisible(false);
			menu.findItem(R.id.done).setVisible(true);
		}
		else {
			menu.findItem(R.id.edit).setVisible(true);
			menu.findItem(R.id.done).setVisible(false);
		}
		return true;
	}
	
	/**
	 * Implement menu actions.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch(item.getItemId()) {
		case R.id.refresh:
			getVideoList();
			break;
		case R.id.edit:
			setEditMode(true);
			break;
		case R.id.done:
			setEditMode(false);
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
	/**
	 * Called when the video list request completes. A null result
	 * means the request failed; otherwise the JSON data is parsed
	 * into the application's Category and Video lists and a
	 * REFRESHED_VIDEOS broadcast is sent.
	 */
	@Override
	protected void onRequestCompleted(JSONObject result) {
		if(result != null) {
			try {
				if(result.has("Error") && result.getString("Error").length() > 0)
					showToast(result.getString("Error"), Toast.LENGTH_LONG);
				else {
					if(app.categoryList == null)
						app.categoryList = new ArrayList<Category>();
					else
						app.categoryList.clear();
					JSONArray categoryArray = result.getJSONArray("categories");
					for(int i = 0; i < categoryArray.length(); i++) {
						JSONObject obj = categoryArray.getJSONObject(i);
						Category cat = new Category();
						cat.title = obj.getString("name").trim();
						cat.parent = obj.getString("parentName").trim();
						cat.videoTitles = new ArrayList<String>();
						app.categoryList.add(cat);
					}
					for(int i = 0; i < app.categoryList.size(); i++) {
						for(int j = 0; j < app.categoryList.size(); j++) {
							if(app.categoryList.get(i).parent.equals(app.categoryList.get(j).title)) {
								app.categoryList.get(i).parentIndex = j;
								break;
							}
						}
					}
					if(app.videoList == null)
						app.videoList = new ArrayList<Video>();
					else
						app.videoList.clear();
					JSONArray videoArray = result.getJSONArray("videos");
					for(int i = 0; i < videoArray.length(); i++) {
						JSONObject obj = videoArray.getJSONObject(i);
						Video vid = new Video();
						vid.title = obj.getString("name").trim();
						Date date = new Date();
						try {
							date = sdf.parse(obj.getString("dateAdded").trim());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						vid.date = Calendar.getInstance();
						vid.date.setTime(date);
						vid.thumbnailUrl = "http://www.example" + obj.getString("image").trim();
						vid.lowResUrl = "http://" + obj.getString("lowQuality").trim();
						vid.highResUrl = "http://" + obj.getString("highQuality").trim();
						vid.categories = new ArrayList<String>();
						JSONArray categories = obj.getJSONArray("categories");
						for(int j = 0; j < categories.length(); j++) {
							vid.categories.add(categories.getString(j).trim());
							for(Category cat : app.categoryList) {
								if(cat.title.equals(categories.getString(j).trim()) &&
										!cat.videoTitles.contains(vid.title)) {
									cat.videoTitles.add(vid.title);
									if(cat.parentIndex >= 0)
										if(!app.categoryList.get(cat.parentIndex).videoTitles.contains(vid.title))
											app.categoryList.get(cat.parentIndex).videoTitles.add(vid.title);
									break;
								}
							}
						}
						app.videoList.add(vid);
						
					}
					
					Intent refreshIntent = new Intent(REFRESHED_VIDEOS);
					sendBroadcast(refreshIntent);
				}
			} catch(JSONException e) {
				e.printStackTrace();
			}
		}
		else
			showToast(getResources().getString(R.string.toast_connection_timeout), Toast.LENGTH_LONG);
	}
	
	protected void setEditMode(boolean isEditing) {
		isEditMode = isEditing;
		adapter.notifyDataSetChanged();
	}
}
