package com.dorvifen.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void chosenQualityIsPlayedAndDownloaded() throws Exception {
		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		assertTrue(((RadioButton) settings.findViewById(R.id.autoQualityButton)).isChecked());
		settings.findViewById(R.id.highQualityButton).performClick();

		HomeActivity home = Stub.startWithCatalogue(HomeActivity.class);
		ConnectivityManager manager = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(home.videoList).performItemClick(0);
		assertEquals("http://media.example/videos/ocean-high.mp4", shadowOf(home).getNextStartedActivity().getDataString());

		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		shadowOf(home).clickMenuItem(R.id.edit);
		home.adapter.getView(0, null, home.videoList).findViewById(R.id.addButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://media.example/videos/ocean-high.mp4",
				home.getSharedPreferences("Downloads", Context.MODE_PRIVATE).getString("1video_url", null));
	}

	@Test
	public void logoutForgetsTheLoginAndShowsTheLoginScreen() {
		MainTabActivity tabs = Robolectric.setupActivity(MainTabActivity.class);
		tabs.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE).edit()
				.putString("token", "t").putString("login", "l").putString("password", "p").commit();
		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		shadowOf(settings).setParent(tabs);
		settings.findViewById(R.id.logoutButton).performClick();
		assertTrue(settings.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE).getAll().isEmpty());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(tabs.isFinishing());
	}
}
