package com.dorvifen.tv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowseActivityTest {

	private static String titles(VideoListAdapter adapter) {
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			ListItem item = adapter.getItem(i);
			titles.append(item instanceof Category ? ((Category) item).title : ((Video) item).title).append(';');
		}
		return titles.toString();
	}

	@Test
	public void browsesCategoriesAndTheirVideos() throws Exception {
		BrowseActivity activity = Stub.startWithCatalogue(BrowseActivity.class);
		assertEquals("New;Nature;Music;", titles(activity.adapter));

		// A category with subcategories opens the floating list
		shadowOf(activity.videoList).performItemClick(1);
		ViewGroup root = activity.findViewById(R.id.rootView);
		ListView floating = (ListView) root.getChildAt(root.getChildCount() - 1);
		assertEquals(View.VISIBLE, floating.getVisibility());
		assertEquals("Oceans;Mountains;", titles((VideoListAdapter) floating.getAdapter()));

		// A subcategory shows its videos under the header
		shadowOf(floating).performItemClick(0);
		assertEquals(View.GONE, floating.getVisibility());
		assertEquals("Oceans", ((TextView) activity.findViewById(R.id.categoryHeader)).getText().toString());
		assertEquals("Ocean Waves;Deep Reef;", titles(activity.adapter));

		activity.findViewById(R.id.upOneLevelButton).performClick();
		assertEquals("New;Nature;Music;", titles(activity.adapter));
		assertEquals(View.GONE, activity.findViewById(R.id.upOneLevelButton).getVisibility());
	}
}
