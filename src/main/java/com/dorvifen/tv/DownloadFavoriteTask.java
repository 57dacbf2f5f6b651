/*
 * The constructor reads entry 1 of the "Downloads" queue and builds the target folder from the
 * URL-encoded title. The background step then fetches the thumbnail and the video into that
 * folder, broadcasting video progress. On success, onPostExecute writes the favorite's keys to
 * "Favorites"; on failure it deletes the folder. Either way it removes entry 1 and calls
 * downloadFinished, which may start the next task. A cancelled task only deletes the folder,
 * because cancelDownload has already taken its entry out of the queue.
 */
package com.dorvifen.tv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * Downloads the first entry of the "Downloads" queue into its
 * favorite folder, then saves it to the "Favorites" preferences.
 * The application starts one at a time.
 */
public class DownloadFavoriteTask extends AsyncTask<Void, Integer, Boolean> {
	private BWWTVApplication app;
	private SharedPreferences downloadPrefs;
	private String title;
	private String videoUrl;
	private String thumbnailUrl;
	private File folder;
	
	public DownloadFavoriteTask(BWWTVApplication app) {
		this.app = app;
		downloadPrefs = app.getSharedPreferences("Downloads", Context.MODE_PRIVATE);
		// Read once, so renumbering the queue later does not change what this task fetches.
		title = downloadPrefs.getString("1title", "");
		videoUrl = downloadPrefs.getString("1video_url", "");
		thumbnailUrl = downloadPrefs.getString("1thumbnail_url", "");
		String encodedTitle = "";
		try {
			// For example "Ocean Waves" becomes "Ocean+Waves", and characters such as '/' cannot
			// reach the path.
			encodedTitle = URLEncoder.encode(title, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		folder = new File(app.getExternalFilesDir(null).getPath() + "/BWWTV/" + encodedTitle);
	}
	
	@Override
	protected Boolean doInBackground(Void... unused) {
		try {
			// If the folder cannot be made, the FileOutputStream below throws and the task returns
			// false.
			folder.mkdirs();
			// The thumbnail comes first and reports no progress, so every broadcast percentage
			// belongs to the video.
			download(thumbnailUrl, new File(folder, "thumbnail" + extension(thumbnailUrl, ".png")), false);
			download(videoUrl, new File(folder, "video" + extension(videoUrl, ".mp4")), true);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * The extension of the URL's file name, with its dot, for the readers cut names at the last dot.
	 */
	private static String extension(String url, String otherwise) {
		// For ".../videos/ocean-low.mp4" the name is "ocean-low.mp4" and the result ".mp4".
		// Cutting at the last '/' first keeps dots in the host out of it, and a name with no dot
		// gives the fallback.
		String name = url.substring(url.lastIndexOf('/') + 1);
		return name.contains(".") ? name.substring(name.lastIndexOf('.')) : otherwise;
	}
	
	private void download(String url, File file, boolean reportProgress) throws IOException {
		URLConnection connection = new URL(url).openConnection();
		// This is -1 when the server sends no length, and progress is then never published.
		int length = connection.getContentLength();
		InputStream in = connection.getInputStream();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			long total = 0;
			int reported = 0;
			// Checking isCancelled before each read stops a cancelled download within one block
			// and leaves a partial file for onCancelled to delete.
			for (int n; !isCancelled() && (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
				total += n;
				// Broadcast only a new percentage, not every block
				if (reportProgress && length > 0 && total * 100 / length > reported) {
					reported = (int) (total * 100 / length);
					publishProgress(reported);
				}
			}
		} finally {
			out.close();
			in.close();
		}
	}
	
	@Override
	protected void onProgressUpdate(Integer... percentage) {
		Intent i = new Intent("com.dorvifen.tv.REFRESH_DOWNLOAD");
		// The broadcast identifies the download by its video URL.
		i.putExtra("video_path", videoUrl);
		i.putExtra("percentage", percentage[0]);
		app.sendBroadcast(i);
	}
	
	@Override
	protected void onPostExecute(Boolean downloaded) {
		if (downloaded) {
			// Save the four keys of a favorite, after the favorites already there
			SharedPreferences favoritesPrefs = app.getSharedPreferences("Favorites", Context.MODE_PRIVATE);
			// Only the bare title keys hold Integer values; the other three keys are long or
			// String. Index ends one past the largest, so 0 and 2 give 3, and an empty store gives
			// 0.
			int index = 0;
			for (Object value : favoritesPrefs.getAll().values()) {
				if (value instanceof Integer)
					index = Math.max(index, (Integer) value + 1);
			}
			favoritesPrefs.edit()
					.putInt(title, index)
					.putLong(title + "-date", downloadPrefs.getLong("1date", 0))
					.putString(title + "-duration", downloadPrefs.getString("1duration", ""))
					.putString(title + "-categories", downloadPrefs.getString("1categories", ""))
					.commit();
		} else if (folder.isDirectory()) {
			EditFavoritesActivity.deleteFolder(folder.getPath());
		}
		// This must come before downloadFinished, which checks queue_count; otherwise it would
		// start the same entry again.
		app.removeFromQueue(1);
		app.downloadFinished();
	}
	
	@Override
	protected void onCancelled() {
		// cancelDownload removes the queue entry before cancelling, so only the folder and the
		// task slot are left to clear.
		if (folder.isDirectory())
			EditFavoritesActivity.deleteFolder(folder.getPath());
		app.downloadFinished();
	}
}
