package com.dorvifen.tv;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BWWTVAsyncActivity {

	private static final long SECOND_MILLIS = 1000;
	private static final long MINUTE_MILLIS = SECOND_MILLIS * 60;
	private static final long HOUR_MILLIS = MINUTE_MILLIS * 60;
	private static final long DAY_MILLIS = HOUR_MILLIS * 24;
	private static final long THIRTY_DAYS_MILLIS = DAY_MILLIS * 30;

	private Handler handler;
	private Runnable timeoutRunnable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		handler = new Handler();
		timeoutRunnable = new Runnable() {
			@Override
			public void run() {
				attemptLogin();
			}
		};
		//Attempt the login after a short delay
		handler.postDelayed(timeoutRunnable, SECOND_MILLIS);
	}

	@Override
	protected void onRequestCompleted(JSONObject result) {		
		if(result != null) {
			try {
				if(result.has("Error") && result.getString("Error").length() > 0) {
					showToast(result.getString("Error"), Toast.LENGTH_LONG);
					showLoginScreen();
				} else {
					if(result.getBoolean("IsAuthenticated")) {
						String token = result.getString("SessionToken");

						//Save session token and login time
						SharedPreferences settings = getSharedPreferences("LoginInfo", MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("token", token);
						editor.putLong("last_login", Calendar.getInstance().getTimeInMillis());
						editor.commit();

						if (!result.isNull("UserEmail")) {
							FlurryAgent.setUserId(result.getString("UserEmail"));
						}

						showMainScreen();
					} else {
						showLoginScreen();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showLoginScreen();
			}
		} else {
			checkLogin();
		}
	}

	private void showLoginScreen() {
		FlurryAgent.setUserId("");

		//Cancel any pending login attempt
		handler.removeCallbacks(timeoutRunnable);

		Intent i = new Intent(getApplicationContext(), LoginActivity.class);
		finish();
		startActivity(i);
	}

	private void showMainScreen() {
		//Cancel any pending login attempt
		handler.removeCallbacks(timeoutRunnable);

		Intent i = new Intent(getApplicationContext(), MainTabActivity.class);
		finish();
		startActivity(i);
	}

	private void loginWithStoredCredentials(String login, String password) {
		if(isOnline()) {
			HashMap<String, HashMap<String, String>> params = new HashMap<String, HashMap<String, String>>();

			HashMap<String, String> credentials = new HashMap<String, String>();
			credentials.put("Username", login);
			credentials.put("Password", password);
			credentials.put("AppType", String.valueOf(LoginActivity.APP_TYPE));

			params.put("Credentials", credentials);
			makeRequest("https://services.videoapp.example/Mobile.asmx/Login", params);
		}
	}

	private void attemptLogin() {
		//First check if we have stored login credentials
		SharedPreferences prefs = getSharedPreferences("LoginInfo", MODE_PRIVATE);
		if(prefs.contains("login") && prefs.contains("password")) {
			//If we have stored credentials and are online, automatically log in
			if(isOnline()) {
				String login = prefs.getString("login", "");
				String password = prefs.getString("password", "");
				loginWithStoredCredentials(login, password);
			} else {
				//Offline, fall back to checking the last login time
				checkLogin();
			}
		} else {
			checkLogin();
		}
	}

	private void checkLogin() {

		long now = Calendar.getInstance().getTimeInMillis();
		//Check if last login is still valid
		SharedPreferences prefs = getSharedPreferences("LoginInfo", MODE_PRIVATE);

		//Look up last login time
		long lastLogin = prefs.getLong("last_login", 0);

		if(lastLogin == 0) {
			//No recorded login, show login screen
			showLoginScreen();
		} else if(now - lastLogin < THIRTY_DAYS_MILLIS) {
			//Last login is still valid, show main screen
			//Set the Flurry user here since no login request is made
			if(prefs.contains("UserEmail")) {
				FlurryAgent.setUserId(prefs.getString("UserEmail", ""));
			}
			showMainScreen();
		} else {
			//Last login has expired, show login screen
			showToast(getResources().getString(R.string.toast_login_expired), Toast.LENGTH_LONG);
			showLoginScreen();
		}
	}
}
