package com.dorvifen.tv;

import android.app.Application;

import java.util.ArrayList;

/**
 * Holds the state shared by all activities: the catalogue
 * (null until the first one arrives) and the queue of
 * thumbnail requests.
 */
public class BWWTVApplication extends Application {
	public ArrayList<Video> videoList;
	public ArrayList<Category> categoryList;
	public DownloadQueue requestQueue;
	
	@Override
	public void onCreate() {
		super.onCreate();
		requestQueue = new DownloadQueue();
	}
}
