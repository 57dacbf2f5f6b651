/*
 * Logs the user in. The entered credentials are checked for blanks, then sent to the Login web
 * service through makeRequest. When the reply says the user is authenticated, the session token is
 * stored in the "LoginInfo" preferences and MainTabActivity replaces this screen. With remember-me
 * checked, the trimmed login, password and login time are also saved; otherwise they are removed.
 * loadLoginInfo fills the fields from those saved values on start.
 */
package com.dorvifen.tv;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BWWTVAsyncActivity 
{
	/**
	 * Sent as the "AppType" credential, as the string "1".
	 */
	public static final int APP_TYPE = 1;
	
	public static final String SUB_NONE = "None";
	public static final String SUB_VOD ="VOD";
	public static final String SUB_COMBO ="Combo";
	
	private EditText loginText;
	private EditText passwordText;
	private CheckBox rememberMeBox;
	private Button loginButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);	
		loginText = (EditText)findViewById(R.id.loginEditText);
		passwordText = (EditText)findViewById(R.id.passwordEditText);
		rememberMeBox = (CheckBox)findViewById(R.id.rememberMeCheckbox);
		loginButton = (Button)findViewById(R.id.loginButton);
		
		// Raises the login controls above their sibling views so nothing in the layout draws over
		// them.
		findViewById(R.id.loginControls).bringToFront();
			
		loginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks the connection first, so no request is sent while offline.
				if (isOnline())
					loginClicked();
				else 
					showToast(getResources().getString(R.string.toast_offline), Toast.LENGTH_LONG);
			}
		});
		

		loadLoginInfo();		
	}
	
	private void loginClicked()
	{
		// Empty or whitespace-only fields are rejected, and the login is checked before the
		// password, so only one toast shows.
		if (loginText.getText() == null || loginText.getText().toString().trim().length() == 0)
			showToast(getStringFromResource(R.string.toast_invalid_login), Toast.LENGTH_LONG);
		else if (passwordText.getText() == null || passwordText.getText().toString().trim().length() == 0)
			showToast(getStringFromResource(R.string.toast_invalid_password), Toast.LENGTH_LONG);
		else {	
			String login = loginText.getText().toString().trim();
			String password = passwordText.getText().toString().trim();
			
			loginWithCredentials(login, password);			
		}
	}

	private void loginWithCredentials(String login, String password) 
	{
		// Nests the credentials under a "Credentials" key; makeRequest builds the request body
		// from this map.
		HashMap<String, HashMap<String, String>> params = new HashMap<String, HashMap<String, String>>();
		HashMap<String, String> credentials = new HashMap<String, String>();
		credentials.put("Username", login);
		credentials.put("Password", password);
		credentials.put("AppType", String.valueOf(APP_TYPE));
		params.put("Credentials", credentials);
		makeRequest("https://mobile.example/Mobile.asmx/Login", params);	
	}
	
	@Override
	protected void onRequestCompleted(JSONObject result) 
	{
		// A null result means the request failed, and it is reported as a connection timeout.
		if (result != null)
		{
			try {

				// A non-empty "Error" takes precedence over "IsAuthenticated". If there is no
				// error and authentication is false, nothing is shown. A missing "IsAuthenticated"
				// throws a JSONException, which is caught below.
				if (result.has("Error") && result.getString("Error").length() > 0)
				{
					showToast(result.getString("Error"), Toast.LENGTH_LONG);
					FlurryAgent.setUserId("");
				}
				else if (result.getBoolean("IsAuthenticated"))		
				{
					String token = result.getString("SessionToken");
					SharedPreferences prefs = getSharedPreferences("LoginInfo", MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("token", token);
					if (rememberMeBox.isChecked())
					{
						editor.putString("login", loginText.getText().toString().trim());
						editor.putString("password", passwordText.getText().toString().trim());
						editor.putLong("last_login", Calendar.getInstance().getTimeInMillis());
					}
					else
					{
						editor.remove("login");
						editor.remove("password");
						editor.remove("last_login");
					}
					// isNull is true both when the key is absent and when its value is JSON null.
					if (!result.isNull("UserEmail")) {
						FlurryAgent.setUserId(result.getString("UserEmail"));
						String email = result.getString("UserEmail");
						editor.putString("UserEmail", email);
					}
					// commit writes to storage at once, so the token is saved before the next
					// activity starts.
					editor.commit();
					loginSuccessful();
				}	
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else {
			showToast(getResources().getString(R.string.toast_connection_timeout), Toast.LENGTH_LONG);
		}

	}

	private void loginSuccessful() 
	{
		Intent i = new Intent(getApplicationContext(), MainTabActivity.class);
		startActivity(i);			
		// Finishing removes the login screen, so Back from the tabs does not return to it.
		finish();	
	}

	private void loadLoginInfo()
	{
		SharedPreferences prefs = getSharedPreferences("LoginInfo", MODE_PRIVATE);
		// Both keys are needed to fill the fields; the checkbox is ticked so the next successful
		// login keeps them saved.
		if (prefs.contains("login") && prefs.contains("password"))
		{
			String login = prefs.getString("login", "");
			String password = prefs.getString("password", "");
			loginText.setText(login);
			passwordText.setText(password);
			rememberMeBox.setChecked(true);
		}
	}
}
