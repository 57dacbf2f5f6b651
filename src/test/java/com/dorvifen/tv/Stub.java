package com.dorvifen.tv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/** Test helpers: the web service's stand-in, a signed-in user, waiting for requests. */
class Stub {
	static final String USER = "viewer@example.com";
	static final String PASSWORD = "secret123";

	static void start() {
		try {
			StubServer.start("stubs/data");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the stand-in and stores the session token a login gives. */
	static void signIn() throws Exception {
		start();
		RuntimeEnvironment.getApplication().getSharedPreferences("LoginInfo", Context.MODE_PRIVATE).edit()
				.putString("token", StubServer.token(USER, PASSWORD)).commit();
	}

	/** Signs in, then starts a video list and waits until the catalogue fills it. */
	static <T extends VideoFetcherActivity> T startWithCatalogue(Class<T> activityClass) throws Exception {
		signIn();
		T activity = Robolectric.setupActivity(activityClass);
		await(() -> activity.adapter != null && activity.adapter.getCount() > 0);
		return activity;
	}

	/** The titles a video list shows, in order, each followed by ';'. */
	static String titles(VideoListAdapter adapter) {
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			ListItem item = adapter.getItem(i);
			titles.append(item instanceof Category ? ((Category) item).title : ((Video) item).title).append(';');
		}
		return titles.toString();
	}

	/** Runs the main looper until the condition holds, as background requests end. */
	static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("timed out");
	}
}
