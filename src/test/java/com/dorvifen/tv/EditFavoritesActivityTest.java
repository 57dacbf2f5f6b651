/*
 * These Robolectric tests first build favorites on disk and in "Favorites" the way a finished
 * download leaves them. Each then opens EditFavoritesActivity, acts on its rows or menu, saves,
 * and checks the order, the folders and the preferences. A freshly started FavoritesActivity shows
 * whether the change was saved. One test drives a long-press drag with a raw touch event in a
 * scrolled list, and another follows the add-favorite result back to the tab host.
 */
package com.dorvifen.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditFavoritesActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** Stores a downloaded favourite as the download leaves it. */
	private File favorite(String title, int index) throws Exception {
		// Single-letter titles are unchanged by URL-encoding, so this matches the folder
		// DownloadFavoriteTask would build.
		File folder = new File(context.getExternalFilesDir(null), "BWWTV/" + title);
		folder.mkdirs();
		// The paths are relative to the working directory, so the tests must run where the stubs
		// folder is reachable.
		Files.copy(Paths.get("stubs/data/media/videos/reef-low.mp4"), new File(folder, "video.mp4").toPath());
		Files.copy(Paths.get("stubs/data/media/images/reef.png"), new File(folder, "thumbnail.png").toPath());
		// These are the same four keys a successful download writes: the index under the bare
		// title, then date, duration and categories.
		context.getSharedPreferences("Favorites", Context.MODE_PRIVATE).edit().putInt(title, index)
				.putLong(title + "-date", 0).putString(title + "-duration", "").putString(title + "-categories", "New,")
				.commit();
		return folder;
	}

	private static String titles(ListAdapter adapter) {
		String titles = "";
		for (int i = 0; i < adapter.getCount(); i++)
			titles += ((Favorite) adapter.getItem(i)).title + ";";
		return titles;
	}

	private static ListAdapter list(android.app.Activity activity) {
		return ((ListView) activity.findViewById(R.id.favoritesList)).getAdapter();
	}

	@Test
	public void movedDownOrderIsSaved() throws Exception {
		favorite("A", 0);
		favorite("B", 1);
		favorite("C", 2);
		EditFavoritesActivity edit = Robolectric.setupActivity(EditFavoritesActivity.class);
		// Moving the first row down swaps A and B, and saving must store the new indices for
		// FavoritesActivity to show.
		list(edit).getView(0, null, null).findViewById(R.id.moveDownButton).performClick();
		shadowOf(edit).clickMenuItem(R.id.save);
		assertTrue(edit.isFinishing());
		assertEquals("B;A;C;", titles(list(Robolectric.setupActivity(FavoritesActivity.class))));
	}

	@Test
	public void deletingTheLastAfterAGapRemovesItsFolder() throws Exception {
		// Deleting from a video list leaves indices 0 and 2
		File first = favorite("A", 0);
		File last = favorite("C", 2);
		EditFavoritesActivity edit = Robolectric.setupActivity(EditFavoritesActivity.class);
		// Row 1 is C, because the list shows favorites in index order without leaving a row for
		// the gap.
		list(edit).getView(1, null, null).findViewById(R.id.deleteButton).performClick();
		assertEquals("A;", titles(list(edit)));
		shadowOf(edit).clickMenuItem(R.id.save);
		// Saving deletes only the removed favorite's folder.
		assertFalse(last.exists());
		assertTrue(first.exists());
		SharedPreferences prefs = context.getSharedPreferences("Favorites", Context.MODE_PRIVATE);
		// Four keys remain, which are A's alone.
		assertEquals(4, prefs.getAll().size());
		assertEquals("A;", titles(list(Robolectric.setupActivity(FavoritesActivity.class))));
	}

	@Test
	public void dragInAScrolledListDropsOnTheRowUnderTheFinger() throws Exception {
		String names = "ABCDEFGHIJKL";
		for (int i = 0; i < names.length(); i++)
			favorite(names.substring(i, i + 1), i);
		EditFavoritesActivity edit = Robolectric.setupActivity(EditFavoritesActivity.class);
		ListView list = (ListView) edit.findViewById(R.id.favoritesList);
		list.setSelection(5);
		shadowOf(Looper.getMainLooper()).idle();
		View dragged = list.getChildAt(1), target = list.getChildAt(3);
		list.getOnItemLongClickListener().onItemLongClick(list, dragged, 6, 6);
		// Kept so the test can check that the dimming animation is replaced once the drag ends.
		Animation dimmed = dragged.getAnimation();
		// Drop in the upper half of the row that shows I, in the list's own coordinates
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, target.getTop() + 1, 0));
		// Dropping in the upper half of I's row puts G just before I, giving F;H;G;I.
		assertEquals("A;B;C;D;E;F;H;G;I;J;K;L;", titles(list.getAdapter()));
		assertNotSame(dimmed, dragged.getAnimation());
	}

	@Test
	public void addFavoriteLeadsToTheHomeTab() {
		MainTabActivity tabs = Robolectric.setupActivity(MainTabActivity.class);
		FavoritesActivity favorites = Robolectric.setupActivity(FavoritesActivity.class);
		// With the tab activity as parent, the result can switch tabs through it.
		shadowOf(favorites).setParent(tabs);
		shadowOf(favorites).clickMenuItem(R.id.edit_favorites);
		Intent request = shadowOf(favorites).getNextStartedActivityForResult().intent;
		EditFavoritesActivity edit = Robolectric.buildActivity(EditFavoritesActivity.class, request).setup().get();
		shadowOf(edit).clickMenuItem(R.id.addFavorite);
		assertEquals(EditFavoritesActivity.RESULT_ADD_FAVORITE, shadowOf(edit).getResultCode());
		shadowOf(favorites).receiveResult(request, shadowOf(edit).getResultCode(), null);
		// The result moves the tab host off Favorites, which is tab 0.
		assertEquals(1, tabs.getTabHost().getCurrentTab());
	}
}
