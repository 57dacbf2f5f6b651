/*
 * Before each test, HomeActivity starts with the catalogue loaded and edit mode on, so each video
 * cell has add and delete buttons. The tests then check the "Downloads" queue, the "Favorites"
 * store, the folder on disk and what FavoritesActivity lists. Several tests hold AsyncTask
 * runnables in heldTasks to look at the queued state before any download runs, then run them by
 * hand. Each tap and confirm idles the main looper, so posted broadcasts and list refreshes are
 * done before the asserts.
 */
package com.dorvifen.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Favourites added, downloaded, cancelled, deleted and played from the video lists and the Favorites tab. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
	/**
	 * These runnables are handed to the overridden executor, and none runs until a test calls it.
	 */
	private final List<Runnable> heldTasks = new ArrayList<>();
	private HomeActivity home;

	@Before
	public void startHomeInEditMode() throws Exception {
		home = Stub.startWithCatalogue(HomeActivity.class);
		shadowOf(home).clickMenuItem(R.id.edit);
	}

	private SharedPreferences prefs(String name) {
		return home.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private File folder() {
		// This is the URL-encoded form of "Ocean Waves", as DownloadFavoriteTask names its folder.
		return new File(home.getExternalFilesDir(null), "BWWTV/Ocean+Waves");
	}

	/** Taps a button of the first video's cell, "Ocean Waves", in edit mode. */
	private void tapInCell(int buttonId) {
		tapInCell(0, buttonId);
	}

	private void tapInCell(int position, int buttonId) {
		// The click goes through a freshly built view for that adapter position, not a row on
		// screen.
		home.adapter.getView(position, null, home.videoList).findViewById(buttonId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void addAndDownload() {
		tapInCell(R.id.addButton);
		// The title key is written only after a download succeeds, so this waits for the whole
		// download.
		Stub.await(() -> prefs("Favorites").contains("Ocean Waves"));
	}

	private FavoriteListAdapter favoritesList(FavoritesActivity activity) {
		return (FavoriteListAdapter) ((ListView) activity.findViewById(R.id.favoritesList)).getAdapter();
	}

	@Test
	public void addedFavoriteIsQueuedThenDownloaded() {
		ShadowPausedAsyncTask.overrideExecutor(heldTasks::add);
		tapInCell(R.id.addButton);
		FavoritesActivity favorites = Robolectric.setupActivity(FavoritesActivity.class);
		assertEquals(1, favoritesList(favorites).getCount());
		// Index -1 marks a favorite that is still queued, listed before any download has run.
		assertEquals(-1, favoritesList(favorites).getItem(0).index);

		heldTasks.forEach(Runnable::run);
		Stub.await(() -> prefs("Favorites").contains("Ocean Waves"));
		// Four keys per favorite: the title, date, duration and categories.
		assertEquals(4, prefs("Favorites").getAll().size());
		// Zero, because the queue entry is removed after the save.
		assertEquals(0, prefs("Downloads").getInt("queue_count", -1));
		assertTrue(new File(folder(), "thumbnail.png").isFile());
		assertTrue(new File(folder(), "video.mp4").length() > 0);
		Favorite fave = favoritesList(favorites).getItem(0);
		assertEquals(0, fave.index);
		assertNotNull(fave.thumbnail);
		assertEquals(View.GONE, favorites.findViewById(R.id.noFavoritesLabel).getVisibility());
	}

	@Test
	public void addIsRefusedPastTheCap() {
		// With 11 entries already queued, the add is refused with a toast and the count stays
		// unchanged.
		prefs("Downloads").edit().putInt("queue_count", 11).commit();
		tapInCell(R.id.addButton);
		assertEquals(home.getString(R.string.toast_download_cap), ShadowToast.getTextOfLatestToast());
		assertEquals(11, prefs("Downloads").getInt("queue_count", 0));
	}

	@Test
	public void cancelledDownloadLeavesQueueAndList() {
		ShadowPausedAsyncTask.overrideExecutor(heldTasks::add);
		tapInCell(R.id.addButton);
		// Position 1 is "Evening Concert", so the queue holds Ocean Waves as entry 1 and Evening
		// Concert as entry 2.
		tapInCell(1, R.id.addButton);
		FavoritesActivity favorites = Robolectric.setupActivity(FavoritesActivity.class);
		// Row 0 is the queued Ocean Waves, so confirming its delete cancels it.
		favoritesList(favorites).getView(0, null, null).findViewById(R.id.deleteButton).performClick();
		confirm();
		// The entry after it is numbered 1 and downloads next
		assertEquals(1, prefs("Downloads").getInt("queue_count", -1));
		assertEquals("Evening Concert", prefs("Downloads").getString("1title", null));
		assertEquals(1, favoritesList(favorites).getCount());
		assertEquals("Evening Concert", favoritesList(favorites).getItem(0).title);
		// The held runnables run only after the cancel, and the asserts then check that nothing is
		// left on disk or in "Favorites" for Ocean Waves.
		heldTasks.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(folder().exists());
		assertFalse(prefs("Favorites").contains("Ocean Waves"));
	}

	@Test
	public void queuedTitleWithPlusAndPercentShowsAndCancels() {
		ShadowPausedAsyncTask.overrideExecutor(heldTasks::add);
		((Video) home.adapter.getItem(0)).title = "C++ 100%";
		tapInCell(R.id.addButton);
		FavoritesActivity favorites = Robolectric.setupActivity(FavoritesActivity.class);
		View cell = favoritesList(favorites).getView(0, null, null);
		assertEquals("C++ 100%", ((TextView) cell.findViewById(R.id.favoriteTitle)).getText().toString());
		cell.findViewById(R.id.deleteButton).performClick();
		confirm();
		assertEquals(0, prefs("Downloads").getInt("queue_count", -1));
		assertEquals(0, favoritesList(favorites).getCount());
	}

	@Test
	public void favoriteDeletedFromVideoList() {
		addAndDownload();
		tapInCell(R.id.deleteButton);
		confirm();
		assertFalse(folder().exists());
		// Deleting from the video list removes all four keys and the folder.
		assertTrue(prefs("Favorites").getAll().isEmpty());
	}

	@Test
	public void downloadedFavoritePlaysTheLocalFile() {
		addAndDownload();
		// This is the URI both screens must play once the file is on the device.
		String local = "file://" + new File(folder(), "video.mp4").getPath();

		FavoritesActivity favorites = Robolectric.setupActivity(FavoritesActivity.class);
		shadowOf((ListView) favorites.findViewById(R.id.favoritesList)).performItemClick(0);
		Intent play = shadowOf(favorites).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(local, play.getDataString());

		// The Home list also plays the local copy rather than the stream.
		shadowOf(home.videoList).performItemClick(0);
		assertEquals(local, shadowOf(home).getNextStartedActivity().getDataString());
	}
}
