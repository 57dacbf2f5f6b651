package com.dorvifen.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void emptyLoginIsRefusedWithoutRequest() {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		activity.findViewById(R.id.loginButton).performClick();
		assertEquals(activity.getString(R.string.toast_invalid_login), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	private LoginActivity logIn(String password) {
		Stub.start();
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		((EditText) activity.findViewById(R.id.loginEditText)).setText(Stub.USER);
		((EditText) activity.findViewById(R.id.passwordEditText)).setText(password);
		((CheckBox) activity.findViewById(R.id.rememberMeCheckbox)).setChecked(true);
		activity.findViewById(R.id.loginButton).performClick();
		return activity;
	}

	@Test
	public void rightPairIsRememberedAndOpensMainTabs() {
		LoginActivity activity = logIn(Stub.PASSWORD);
		Stub.await(activity::isFinishing);
		assertEquals(MainTabActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		SharedPreferences prefs = activity.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
		assertEquals(Stub.USER, prefs.getString("login", null));
		assertEquals(Stub.PASSWORD, prefs.getString("password", null));
		assertEquals(Stub.USER, prefs.getString("UserEmail", null));
		assertEquals(64, prefs.getString("token", "").length());
		assertTrue(System.currentTimeMillis() - prefs.getLong("last_login", 0) < 60000);
	}

	@Test
	public void wrongPasswordShowsTheServiceError() {
		LoginActivity activity = logIn("wrong");
		Stub.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Invalid login or password.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
