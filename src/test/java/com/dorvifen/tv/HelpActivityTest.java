package com.dorvifen.tv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Test
	public void loadsTheHelpText() {
		Stub.start();
		HelpActivity activity = Robolectric.setupActivity(HelpActivity.class);
		WebView web = activity.findViewById(R.id.helpText);
		Stub.await(() -> shadowOf(web).getLastLoadData() != null);
		// The % signs are escaped so that the WebView does not read them as URL escapes
		assertTrue(shadowOf(web).getLastLoadData().data.contains("100&#37; offline"));
	}
}
