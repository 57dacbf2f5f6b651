/*
 * These tests start HomeActivity with the catalogue fetched. They check the parsed videos and
 * categories, the newest-first list, and the refresh menu item. They also check thumbnail loading
 * through the application's request queue, and which stream a tap plays for each network type. The
 * network is set through the shadow ConnectivityManager, which isOnline in BWWTVAsyncActivity
 * reads.
 */
package com.dorvifen.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	private HomeActivity activity;

	@Before
	public void startWithCatalogue() throws Exception {
		activity = Stub.startWithCatalogue(HomeActivity.class);
	}

	private Category category(String title) {
		// Looks the title up in the application's list and fails the test with that title when it
		// is absent.
		for (Category cat : activity.app.categoryList)
			if (cat.title.equals(title))
				return cat;
		throw new AssertionError(title);
	}

	@Test
	public void fetchesTheCatalogueAndListsNewVideos() {
		assertEquals(4, activity.app.videoList.size());
		assertEquals(5, activity.app.categoryList.size());
		// A subcategory's parentIndex is its parent's position in categoryList, and a top-level
		// category holds -1.
		assertEquals(activity.app.categoryList.indexOf(category("Nature")), category("Oceans").parentIndex);
		assertEquals(-1, category("Nature").parentIndex);
		assertTrue(category("Nature").videoTitles.contains("Deep Reef"));
		// newest first, though the stand-in sends them oldest first
		assertEquals("Ocean Waves;Evening Concert;", Stub.titles(activity.adapter));

		// Refresh brings a new catalogue, and the list shows it in place of the one shown
		((Video) activity.adapter.getItem(0)).title = "Stale";
		// Clearing the list lets the await below detect the new catalogue when the size is back to
		// 4. The "Stale" title shows whether the adapter then holds the new objects.
		activity.app.videoList.clear();
		shadowOf(activity).clickMenuItem(R.id.refresh);
		Stub.await(() -> activity.app.videoList.size() == 4);
		assertEquals("Ocean Waves;Evening Concert;", Stub.titles(activity.adapter));
	}

	@Test
	public void thumbnailArrivesThroughTheRequestQueue() {
		Video vid = (Video) activity.adapter.getItem(0);
		// Waits for the thumbnail loads from the first layout to end, so the queue then holds only
		// the request made below.
		Stub.await(activity.app.requestQueue::isEmpty);
		vid.thumbnail = null;
		activity.adapter.getView(0, null, activity.videoList);
		// A new task for the same video equals the queued one, because tasks compare by video.
		assertTrue(activity.app.requestQueue.contains(new GetThumbnailTask(activity.app, activity.adapter, vid)));
		Stub.await(() -> vid.thumbnail != null && activity.app.requestQueue.isEmpty());
		assertEquals(64, vid.thumbnail.getWidth());
	}

	private void setNetwork(NetworkInfo info) {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(info);
	}

	private NetworkInfo network(int type) {
		// Builds a connected, available NetworkInfo of the given type.
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
	}

	@Test
	public void playsTheStreamForTheConnection() {
		// Wi-Fi plays the high stream and mobile the low one. With no network, nothing starts and
		// the offline toast shows.
		setNetwork(network(ConnectivityManager.TYPE_WIFI));
		shadowOf(activity.videoList).performItemClick(0);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("http://media.example/videos/ocean-high.mp4", play.getDataString());

		setNetwork(network(ConnectivityManager.TYPE_MOBILE));
		shadowOf(activity.videoList).performItemClick(0);
		assertEquals("http://media.example/videos/ocean-low.mp4", shadowOf(activity).getNextStartedActivity().getDataString());

		setNetwork(null);
		shadowOf(activity.videoList).performItemClick(0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.toast_offline), ShadowToast.getTextOfLatestToast());
	}
}
