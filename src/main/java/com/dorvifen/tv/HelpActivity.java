/*
 * Shows help text fetched from a web service in a WebView. makeRequest from BWWTVAsyncActivity
 * sends the request, and onRequestCompleted loads the "d" string as HTML. If the WebView fails to
 * load, the error is shown in a short toast.
 */
package com.dorvifen.tv;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpActivity extends BWWTVAsyncActivity
{
	private WebView helpTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_activity);
		
		helpTextView = (WebView)findViewById(R.id.helpText);
		helpTextView.setWebViewClient(new WebViewClient(){
		     @Override
		     public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		    	 showToast("Could not load help. Error: " + description, Toast.LENGTH_SHORT);    			    	
		     }
		});
		// 0x000000 has a zero alpha byte, so the WebView background is fully transparent.
		helpTextView.setBackgroundColor(0x000000);
		makeRequest("https://mobile.example/Mobile.asmx/GetBwwTvHelpText", null);
	}

	@Override
	protected void onRequestCompleted(JSONObject result) {
		// No result means the request failed
		if (result == null)
			return;
		try {
			// loadData treats "%" as the start of a URL escape, so each one is turned into the
			// HTML entity &#37; to keep it literal.
			String fixedHelpText = result.getString("d").replace("%", "&#37;");
			helpTextView.loadData(fixedHelpText, "text/html", "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}

}
