package com.dorvifen.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

	@Test
	public void holdsTheTabsWithHomeAtIndexOne() {
		TabHost tabHost = Robolectric.setupActivity(MainTabActivity.class).getTabHost();
		String[] labels = { "Favorites", "Home", "Browse", "Search", "Help", "Settings" };
		Class<?>[] activities = { FavoritesActivity.class, HomeActivity.class, BrowseActivity.class,
				SearchActivity.class, HelpActivity.class, SettingsActivity.class };
		for (int i = 0; i < labels.length; i++) {
			tabHost.setCurrentTab(i);
			assertEquals(labels[i], tabHost.getCurrentTabTag());
			TabHost.TabSpec spec = shadowOf(tabHost).getCurrentTabSpec();
			assertEquals(labels[i], shadowOf(spec).getIndicatorLabel());
			assertEquals(activities[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
		tabHost.setCurrentTab(labels.length);
		assertNull(tabHost.getCurrentTabTag());
	}
}
