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

	/** The stand-in sends categories and videos in another order; the lists show them by title. */
	@Test
	public void browsesCategoriesAndTheirVideos() throws Exception {
		BrowseActivity activity = Stub.startWithCatalogue(BrowseActivity.class);
		assertEquals("Music;Nature;New;", Stub.titles(activity.adapter));

		// A category with subcategories opens the floating list
		shadowOf(activity.videoList).performItemClick(1);
		ViewGroup root = activity.findViewById(R.id.rootView);
		ListView floating = (ListView) root.getChildAt(root.getChildCount() - 1);
		assertEquals(View.VISIBLE, floating.getVisibility());
		assertEquals("Mountains;Oceans;", Stub.titles((VideoListAdapter) floating.getAdapter()));

		// A subcategory shows its videos under the header
		shadowOf(floating).performItemClick(1);
		assertEquals(View.GONE, floating.getVisibility());
		assertEquals("Oceans", ((TextView) activity.findViewById(R.id.categoryHeader)).getText().toString());
		assertEquals("Deep Reef;Ocean Waves;", Stub.titles(activity.adapter));

		activity.findViewById(R.id.upOneLevelButton).performClick();
		assertEquals("Music;Nature;New;", Stub.titles(activity.adapter));
		assertEquals(View.GONE, activity.findViewById(R.id.upOneLevelButton).getVisibility());
	}
}
