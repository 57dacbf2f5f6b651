package com.dorvifen.tv;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Map;

/**
 * Holds the state shared by all activities: the catalogue
 * (null until the first one arrives) and the queue of
 * thumbnail requests. It also keeps the queue of favorites
 * to download in the "Downloads" preferences and downloads
 * them one at a time.
 */
public class BWWTVApplication extends Application {
	public ArrayList<Video> videoList;
	public ArrayList<Category> categoryList;
	public DownloadQueue requestQueue;
	private DownloadFavoriteTask downloadTask;
	
	private static final String[] QUEUE_KEYS = { "title", "date", "duration", "categories", "thumbnail_url", "video_url" };
	
	@Override
	public void onCreate() {
		super.onCreate();
		requestQueue = new DownloadQueue();
		
		IntentFilter filter = new IntentFilter("com.dorvifen.tv.ADD_TO_QUEUE");
		filter.addAction("com.dorvifen.tv.CANCEL_DOWNLOAD");
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("com.dorvifen.tv.ADD_TO_QUEUE"))
					queueDownload(intent);
				else
					cancelDownload(intent.getStringExtra("title"));
			}
		}, filter);
		
		// Go on with the downloads queued before the app last stopped
		startNextDownload();
	}
	
	private void queueDownload(Intent intent) {
		SharedPreferences prefs = getSharedPreferences("Downloads", MODE_PRIVATE);
		int entry = prefs.getInt("queue_count", 0) + 1;
		prefs.edit()
				.putInt("queue_count", entry)
				.putString(entry + "title", intent.getStringExtra("title"))
				.putLong(entry + "date", intent.getLongExtra("date", 0))
				.putString(entry + "duration", intent.getStringExtra("duration"))
				.putString(entry + "categories", intent.getStringExtra("categories"))
				.putString(entry + "thumbnail_url", intent.getStringExtra("thumbnail_url"))
				.putString(entry + "video_url", intent.getStringExtra("video_url"))
				.commit();
		sendBroadcast(new Intent("com.dorvifen.tv.REFRESH_FAVORITES"));
		startNextDownload();
	}
	
	private void cancelDownload(String title) {
		SharedPreferences prefs = getSharedPreferences("Downloads", MODE_PRIVATE);
		for (int entry = 1; entry <= prefs.getInt("queue_count", 0); entry++) {
			if (prefs.getString(entry + "title", "").equals(title)) {
				removeFromQueue(entry);
				// The first entry is the one downloading: it removes its folder when it stops
				if (entry == 1 && downloadTask != null)
					downloadTask.cancel(true);
				break;
			}
		}
		sendBroadcast(new Intent("com.dorvifen.tv.REFRESH_FAVORITES"));
	}
	
	/**
	 * Removes an entry from the download queue and numbers the rest from 1.
	 */
	void removeFromQueue(int entry) {
		SharedPreferences prefs = getSharedPreferences("Downloads", MODE_PRIVATE);
		int count = prefs.getInt("queue_count", 0);
		Map<String, ?> queue = prefs.getAll();
		SharedPreferences.Editor editor = prefs.edit();
		for (String key : QUEUE_KEYS) {
			for (int i = entry; i < count; i++) {
				Object next = queue.get((i + 1) + key);
				if (next instanceof Long)
					editor.putLong(i + key, (Long) next);
				else
					editor.putString(i + key, (String) next);
			}
			editor.remove(count + key);
		}
		editor.putInt("queue_count", count - 1);
		editor.commit();
	}
	
	/**
	 * Called by the download task when it ends or is cancelled.
	 */
	void downloadFinished() {
		downloadTask = null;
		sendBroadcast(new Intent("com.dorvifen.tv.REFRESH_FAVORITES"));
		startNextDownload();
	}
	
	private void startNextDownload() {
		if (downloadTask == null && getSharedPreferences("Downloads", MODE_PRIVATE).getInt("queue_count", 0) > 0) {
			downloadTask = new DownloadFavoriteTask(this);
			downloadTask.execute();
		}
	}
}
