/*
 * Shows a searchable list of the videos held in app.videoList. Typing in the search box runs the
 * adapter's search filter on each change. Tapping a row logs a "Viewed Video" Flurry event with
 * the title, then calls viewVideo. refreshVideoList creates the list and adapter on its first
 * call, and later refills that same list. The soft keyboard is hidden on editor actions and on
 * pause, and the text watcher is removed in onDestroy.
 */
package com.dorvifen.tv;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchActivity extends VideoFetcherActivity {

	private EditText searchBox;
	private TextWatcher searchWatcher;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		videoList = (ListView)findViewById(R.id.videoList);
		videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	Video vid = (Video)adapter.getItem(position);
            	
            	HashMap<String, String> eventParameters = new HashMap<String, String>();
            	eventParameters.put("Video Name", vid.title);
            	FlurryAgent.logEvent("Viewed Video", eventParameters);
            	
            	viewVideo(vid);
            }
        });

		searchBox = (EditText)findViewById(R.id.searchBox);
		searchWatcher = new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The adapter stays null until refreshVideoList has run, so text typed before the
				// videos are loaded filters nothing.
				if (adapter != null)
					adapter.getSearchFilter().filter(s);
			}
		};
		searchBox.addTextChangedListener(searchWatcher);
		searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
	            // A hardware Enter arrives as a KeyEvent, matched on ACTION_DOWN only so the
	            // key-up does not count twice; IME buttons arrive as actionId, possibly with a
	            // null event. Filtering already happens as the text changes, so a match only hides
	            // the keyboard.
	            if ((event != null && (event.getAction() == KeyEvent.ACTION_DOWN) && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || 
	            	actionId == EditorInfo.IME_ACTION_DONE || 
	            	actionId == EditorInfo.IME_ACTION_GO || 
	            	actionId == EditorInfo.IME_ACTION_NEXT || 
	            	actionId == EditorInfo.IME_ACTION_SEND) {
	            	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	    			imm.hideSoftInputFromWindow(searchBox.getApplicationWindowToken(), 0);
	                handled = true;
	            }
	            return handled;
			}
		});

		// If no videos are loaded yet, no adapter is created here and the list stays empty.
		if(app.videoList != null) {
			refreshVideoList();
		}
	}

	@Override
	protected void onPause() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchBox.getApplicationWindowToken(), 0);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		searchBox.removeTextChangedListener(searchWatcher);
		super.onDestroy();
	}
	
	@Override
	public void refreshVideoList() {
		// First call: copy app.videoList into a list owned by this activity, so a later clear()
		// never empties app.videoList.
		if(videos == null && adapter == null) {
			//First-time when the list is null, create a new array and adapter
			videos = new ArrayList<ListItem>();
			videos.addAll(app.videoList);
			adapter = new VideoListAdapter(this, 0, videos);
			// Filtering with an empty string shows every video.
			adapter.getSearchFilter().filter("");
			videoList.setAdapter(adapter);
		} else {
			//The list already exists, refill it and notify that the data has changed
			videos.clear();
			// Refill in place, so the adapter stays bound to the same list object and
			// notifyDataSetChanged is enough to redraw it.
			videos.addAll(app.videoList);
			adapter.getSearchFilter().filter("");
			adapter.notifyDataSetChanged();
		}
	}
}
