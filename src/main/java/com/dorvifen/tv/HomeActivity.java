/*
 * Lists the videos from the app-wide list whose categories include "New", sorted with
 * VideoDateComparator. A tapped video is logged to Flurry and passed to viewVideo. videoList,
 * videos, adapter and app come from VideoFetcherActivity.
 */
package com.dorvifen.tv;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeActivity extends VideoFetcherActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		
		videoList = (ListView)findViewById(R.id.videoList);	
		videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Video vid = (Video)adapter.getItem(position);
				HashMap<String, String> eventParameters = new HashMap<String, String>();
				eventParameters.put("Video Name", vid.title); 
				FlurryAgent.logEvent("Viewed Video", eventParameters);
				viewVideo(vid);		
			}		
		});
		
		// If the shared list is not loaded yet, no adapter is built here.
		if (app.videoList != null)
			refreshVideoList();
		
	}
	
	@Override
	protected void onDestroy() {
		 super.onDestroy();
	}
	
	@Override
	public void refreshVideoList()
	{		
		// The first call creates the list and the adapter; later calls refill the same list in
		// place, refresh the adapter's filtered view, and sort again.
		if (videos == null && adapter == null)
		{
			videos = new ArrayList<ListItem>();			
			
			for (Video vid : app.videoList)
			{	
				if (vid.categories.contains("New"))
				{
					videos.add(vid);
				}
			}
			
			adapter = new VideoListAdapter(this, 0, videos);
			adapter.sort(new VideoDateComparator());
			
			videoList.setAdapter(adapter);
		}
		else {
			videos.clear();
			for (Video vid : app.videoList)
			{	
				if (vid.categories.contains("New"))
				{
					videos.add(vid);
				}
			}
			adapter.refreshFilteredList();
			adapter.sort(new VideoDateComparator());
			adapter.notifyDataSetChanged();
		}
		
	}

	
}
