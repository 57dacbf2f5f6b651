package com.dorvifen.tv;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.flurry.android.FlurryAgent;

/**
 * Lets the user choose the quality videos play and download in,
 * stored as the chosen button's id, and log out.
 */
public class SettingsActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);
		
		final SharedPreferences settings = getSharedPreferences("Settings", MODE_PRIVATE);
		RadioGroup qualityGroup = (RadioGroup) findViewById(R.id.qualityRadioGroup);
		qualityGroup.check(settings.getInt("VideoQuality", R.id.autoQualityButton));
		qualityGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				settings.edit().putInt("VideoQuality", checkedId).commit();
			}
		});
		
		findViewById(R.id.logoutButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				logout();
			}
		});
	}
	
	private void logout() {
		// Forget the session and the stored credentials, then show the login screen
		getSharedPreferences("LoginInfo", MODE_PRIVATE).edit().clear().commit();
		FlurryAgent.setUserId("");
		
		startActivity(new Intent(getApplicationContext(), LoginActivity.class));
		if (getParent() != null)
			getParent().finish();
		finish();
	}
}
