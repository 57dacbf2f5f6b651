package com.dorvifen.tv;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
