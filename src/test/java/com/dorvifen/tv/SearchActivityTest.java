package com.dorvifen.tv;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Test
	public void typingFiltersByTitle() throws Exception {
		Stub.signIn();
		SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
		Stub.await(() -> activity.app.videoList != null && activity.adapter != null);
		((EditText) activity.findViewById(R.id.searchBox)).setText("OCEAN");
		Stub.await(() -> activity.adapter.getCount() == 1);
		assertEquals("Ocean Waves", ((Video) activity.adapter.getItem(0)).title);
	}

	@Test
	public void typingBeforeTheListLoadsLeavesItToLoad() throws Exception {
		Stub.signIn();
		List<Runnable> heldTasks = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(heldTasks::add);
		SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
		((EditText) activity.findViewById(R.id.searchBox)).setText("OCEAN");
		heldTasks.forEach(Runnable::run);
		Stub.await(() -> activity.adapter != null);
	}
}
