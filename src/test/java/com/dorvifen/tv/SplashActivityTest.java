package com.dorvifen.tv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private Intent startSplash() {
		return startSplash(() -> true);
	}

	private Intent startSplash(BooleanSupplier done) {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Stub.await(done);
		return shadowOf(splash).getNextStartedActivity();
	}

	private SharedPreferences loginInfo() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
	}

	@Test
	public void withNothingStoredLeadsToLogin() {
		assertEquals(LoginActivity.class.getName(), startSplash().getComponent().getClassName());
	}

	@Test
	public void withRecentLoginLeadsToMainTabs() {
		loginInfo().edit().putLong("last_login", System.currentTimeMillis() - DAY_MILLIS).commit();
		assertEquals(MainTabActivity.class.getName(), startSplash().getComponent().getClassName());
	}

	@Test
	public void withExpiredLoginShowsToastAndLeadsToLogin() {
		loginInfo().edit().putLong("last_login", System.currentTimeMillis() - 31 * DAY_MILLIS).commit();
		assertEquals(LoginActivity.class.getName(), startSplash().getComponent().getClassName());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_login_expired),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withCredentialsRejectedWithoutAnErrorLeadsToLogin() throws Exception {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		splash.onRequestCompleted(new JSONObject("{\"IsAuthenticated\":false}"));
		assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withStoredCredentialsLogsInByItself() {
		Stub.start();
		loginInfo().edit().putString("login", Stub.USER).putString("password", Stub.PASSWORD).commit();
		assertEquals(MainTabActivity.class.getName(),
				startSplash(() -> loginInfo().contains("token")).getComponent().getClassName());
	}
}
