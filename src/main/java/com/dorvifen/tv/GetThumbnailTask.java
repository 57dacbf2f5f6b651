package com.dorvifen.tv;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads a video's thumbnail. It runs from app.requestQueue and
 * leaves the queue when it ends, which starts the next task.
 */
public class GetThumbnailTask extends AsyncTask<Void, Void, Bitmap> {
	public boolean isRunning;
	private BWWTVApplication app;
	private VideoListAdapter adapter;
	private Video vid;
	
	public GetThumbnailTask(BWWTVApplication app, VideoListAdapter adapter, Video vid) {
		this.app = app;
		this.adapter = adapter;
		this.vid = vid;
	}
	
	@Override
	protected void onPreExecute() {
		isRunning = true;
	}
	
	@Override
	protected Bitmap doInBackground(Void... unused) {
		try {
			InputStream in = new URL(vid.thumbnailUrl).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
		app.requestQueue.remove(this);
		// Only a loaded thumbnail redraws the list, so a failed load is not requested again at once
		if (result != null) {
			vid.thumbnail = result;
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Tasks for the same video are equal, so the queue holds one per video.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof GetThumbnailTask && ((GetThumbnailTask) o).vid == vid;
	}
	
	@Override
	public int hashCode() {
		return vid.hashCode();
	}
}
