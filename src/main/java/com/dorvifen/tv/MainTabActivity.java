package com.dorvifen.tv;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * The main screen: one tab for each part of the app.
 * Home is tab 1, which FavoritesActivity switches to.
 */
public class MainTabActivity extends TabActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_activity);
		
		addTab("Favorites", FavoritesActivity.class);
		addTab("Home", HomeActivity.class);
		addTab("Browse", BrowseActivity.class);
		addTab("Search", SearchActivity.class);
		addTab("Help", HelpActivity.class);
		addTab("Settings", SettingsActivity.class);
	}
	
	private void addTab(String label, Class<?> activityClass) {
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec(label)
				.setIndicator(label)
				.setContent(new Intent(this, activityClass)));
	}
}
