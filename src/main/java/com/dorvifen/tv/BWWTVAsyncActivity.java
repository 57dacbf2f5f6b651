/*
 * Subclasses reach the shared application object through app, check isOnline before calling
 * makeRequest, and get the decoded answer back in onRequestCompleted on the UI thread. Each
 * makeRequest starts a new RequestTask. That task shows the dialog, writes the parameters as a
 * UTF-8 body in the background, reads the whole reply into memory and parses it. Finally it
 * dismisses the dialog and calls back. Any exception while connecting, sending, reading or parsing
 * ends the request with a null result instead of propagating.
 */
package com.dorvifen.tv;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base activity for screens that call the web service. A request
 * posts its parameters as JSON while a progress dialog shows, then
 * hands the answer to onRequestCompleted, or null when it failed.
 */
public abstract class BWWTVAsyncActivity extends Activity {
	
	/**
	 * Used for both the connect and every read, so a server that stops answering ends the request
	 * with null after at most 30 seconds per wait.
	 */
	private static final int TIMEOUT_MILLIS = 30000;
	
	protected BWWTVApplication app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException unless the process's Application object is a
		// BWWTVApplication.
		app = (BWWTVApplication) getApplication();
	}
	
	/**
	 * Called on the UI thread when a request ends.
	 * @param result - the service's answer, or null if the request failed.
	 */
	protected abstract void onRequestCompleted(JSONObject result);
	
	public boolean isOnline() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// False both when there is no active network and when one exists but is not connected.
		return info != null && info.isConnected();
	}
	
	public void showToast(String text, int duration) {
		Toast.makeText(this, text, duration).show();
	}
	
	public String getStringFromResource(int id) {
		return getResources().getString(id);
	}
	
	protected void makeRequest(String url, Map params) {
		new RequestTask(url, params).execute();
	}
	
	private class RequestTask extends AsyncTask<Void, Void, JSONObject> {
		private String url;
		private JSONObject body;
		private MyProgressDialog progressDialog;
		
		public RequestTask(String url, Map params) {
			this.url = url;
			// A null map becomes an empty object, so the posted body is then "{}".
			body = new JSONObject(params == null ? new HashMap() : params);
		}
		
		@Override
		protected void onPreExecute() {
			// Made on the UI thread before doInBackground starts, so onPostExecute always has a
			// dialog to dismiss.
			progressDialog = MyProgressDialog.build(BWWTVAsyncActivity.this, "", "", true);
			progressDialog.show();
		}
		
		@Override
		protected JSONObject doInBackground(Void... unused) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(TIMEOUT_MILLIS);
				connection.setReadTimeout(TIMEOUT_MILLIS);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/json");
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
				
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream response = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// Copies the body in 4 KB blocks until read returns -1 at the end of the stream.
				for (int n; (n = in.read(buffer)) > 0; )
					response.write(buffer, 0, n);
				in.close();
				// A body that is not a JSON object throws JSONException, which the catch below
				// turns into null like a network error.
				return new JSONObject(response.toString("UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			progressDialog.dismiss();
			onRequestCompleted(result);
		}
	}
}
