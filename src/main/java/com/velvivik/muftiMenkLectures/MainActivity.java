/*
 * Start screen that makes sure the lecture database file is present and current before the user
 * can browse albums. On each resume it either downloads the database at once, when the file is
 * missing, or first posts to a version endpoint in a background task. It downloads when the
 * returned "naatApp" value differs from the version kept in shared preferences. Downloads run on a
 * DownloaderThread whose Messages land in activityHandler, which drives a progress dialog,
 * cancellation and the version bookkeeping. A static reference to the current instance and the
 * static isAudioDownloading flag are shared with the download thread and other screens.
 */
package com.velvivik.muftiMenkLectures;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppSDK;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

	public static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	public static final String AD_UNIT_ID_INTERSTITIALS = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	public static final int progress_bar_type = 0;
	/**
	 * The one dialog driven by download messages. It is null whenever none is showing, which
	 * progress updates check.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Kept so a cancel message can interrupt the running download.
	 */
	private Thread downloaderThread;
	/**
	 * Set in onCreate. The handler and the version task build dialogs and toasts through it, so it
	 * refers to the most recently created instance.
	 */
	private static MainActivity thisActivity;

	private AdView adView;

	public static final String MyPREFERENCES = "com.velvivik.muftiMenkLectures.MyPrefs";
	/**
	 * Shared-preferences key holding the database version recorded after a download.
	 */
	public static final String installedDBVersion = "versionKey";
	private ProgressDialog pDialog;
	private static String file_url="http://www.lectures-host.example/files/MuftiIsmailIbnMusaMenkAudioLectures.sqlite";
	SharedPreferences sharedpreferences_;
	/**
	 * Version string from the last version check. It stays null until a check succeeds and is
	 * written to preferences when a download completes.
	 */
	String OnServerDBVersion_;

	static final String APP_ID = "YOUR_APP_ID";
	static final String ZONE_ID = "YOUR_ZONE_ID";

	public static final String APP_PACKAGE_NAME = "com.velvivik.muftiMenkLectures";
	public static final String DATABASE_NAME = "MuftiIsmailIbnMusaMenkAudioLectures.sqlite";

	MyDatabaseHelper m_dbHelper;

	/**
	 * Message codes for activityHandler. DownloaderThread fills arg1 and obj as each case below
	 * expects.
	 */
	public static final int MESSAGE_CONNECTING_STARTED = 1004;
	public static final int MESSAGE_DOWNLOAD_CANCELED = 1003;
	public static final int MESSAGE_UPDATE_PROGRESS_BAR = 1002;
	public static final int MESSAGE_DOWNLOAD_COMPLETE = 1001;
	public static final int MESSAGE_DOWNLOAD_STARTED = 1000;
	public static final int MESSAGE_ENCOUNTERED_ERROR = 1005;
	/**
	 * Static so DownloaderThread can read it. False routes the thread's messages and output path
	 * to this activity; true routes them to the audio list screen.
	 */
	public static  boolean isAudioDownloading;

	public static final String EXTRA_SELECTED_NAAT_LOCAL_PATH = "com.velvivik.muftiMenkLectures.EXTRA_SELECTED_NAAT_LOCAL_PATH";
	public static final String EXTRA_SELECTED_NAAT_SERVER_PATH = "com.velvivik.muftiMenkLectures.EXTRA_SELECTED_NAAT_SERVER_PATH";
	public static final String EXTRA_SELECTED_NAAT_FILE_LOCAL_PATH = "com.velvivik.muftiMenkLectures.EXTRA_SELECTED_NAAT_FILE_LOCAL_PATH";
	public static final String EXTRA_SELECTED_NAAT_ID = "com.velvivik.muftiMenkLectures.EXTRA_SELECTED_NAAT_ID";
	public static final String EXTRA_SELECTED_NAAT_KHAWAAN = "com.velvivik.muftiMenkLectures.EXTRA_SELECTED_NAAT_KHAWAAN";
	public static final String EXTRA_SELECTED_NAAT_ALBUM = "com.velvivik.muftiMenkLectures.EXTRA_SELECTED_NAAT_ALBUM";
	public static final String EXTRA_SELECTED_NAAT_NAAT = "com.velvivik.muftiMenkLectures.EXTRA_SELECTED_NAAT_NAAT";
	public static final String EXTRA_SELECTED_NAAT_SELECTED_INDEX = "com.velvivik.muftiMenkLectures.EXTRA_SELECTED_NAAT_SELECTED_INDEX";

	/**
	 * Created while the activity is constructed on the main thread, so every case runs there and
	 * can touch dialogs even though the messages come from the download thread.
	 */
	public Handler activityHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_CONNECTING_STARTED: {

				if (msg.obj != null && msg.obj instanceof String) {
					String url = (String) msg.obj;
					// truncate the url
					if (url.length() > 16) {
						String tUrl = url.substring(0, 15);

						tUrl += "...";
						url = tUrl;
					}

					// create dialog across screen and set message
					String pdTitle = thisActivity
							.getString(R.string.progress_dialog_title_connecting);
					String pdMsg = thisActivity
							.getString(R.string.progress_dialog_message_prefix_connecting);
					pdMsg += " " + url;

					// Any earlier dialog is closed first, so only one is on screen.
					dismissCurrentProgressDialog();

					progressDialog = new ProgressDialog(thisActivity);
					progressDialog.setTitle(pdTitle);
					progressDialog.setMessage(pdMsg);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setIndeterminate(true);

					// create message for cancel button press
					Message newMsg = Message.obtain(this,
							MESSAGE_DOWNLOAD_CANCELED);
					progressDialog.setCancelMessage(newMsg);

					progressDialog.show();
				}

				break;
			}
			case MESSAGE_DOWNLOAD_STARTED: {

				if (msg.obj != null && msg.obj instanceof String) {
					// arg1 is the size in KB, so the bar counts in KB like the progress messages.
					// An unknown length gives a maximum of 0.
					int maxValue = msg.arg1;
					String fileName = (String) msg.obj;

					// create dialog across screen and set message
					String pdTitle = thisActivity
							.getString(R.string.progress_dialog_title_downloading);
					String pdMsg = thisActivity
							.getString(R.string.progress_dialog_message_prefix_downloading);
					pdMsg += " " + fileName;

					dismissCurrentProgressDialog();

					progressDialog = new ProgressDialog(thisActivity);
					progressDialog.setTitle(pdTitle);
					progressDialog.setMessage(pdMsg);

					progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progressDialog.setProgress(0);
					progressDialog.setMax(maxValue);

					// create message for cancel button press
					Message newMsg = Message.obtain(this,
							MESSAGE_DOWNLOAD_CANCELED);
					progressDialog.setCancelMessage(newMsg);

					// set "cancelable" so that search button closes dialog
					progressDialog.setCancelable(true);

					progressDialog.show();

				}
				break;
			}
			case MESSAGE_DOWNLOAD_COMPLETE: {

				dismissCurrentProgressDialog();
				// the download was moved in as a new file, so the next query opens it afresh
				m_dbHelper.close();
				displayMessage(getString(R.string.user_message_download_complete));
				// With no stored version, "0" is written instead of the server's version. With one
				// stored, the version from the last check replaces it.
				if (sharedpreferences_.contains(installedDBVersion)) {
					sharedpreferences_.edit()
							.putString(installedDBVersion, OnServerDBVersion_)
							.commit();

				} else {
					sharedpreferences_.edit()
							.putString(installedDBVersion, "0").commit();
				}
				break;
			}
			case MESSAGE_UPDATE_PROGRESS_BAR: {

				// Progress that arrives after the dialog was dismissed is ignored.
				if (progressDialog != null) {
					int currentProgress = msg.arg1;
					progressDialog.setProgress(currentProgress);
				}
				break;
			}
			case MESSAGE_DOWNLOAD_CANCELED: {

				// The interrupt makes the thread stop at its next chunk and discard its .part
				// file, and no completion message follows.
				if (downloaderThread != null) {
					downloaderThread.interrupt();
				}
				dismissCurrentProgressDialog();
				displayMessage(getString(R.string.user_message_download_canceled));
				break;
			}
			case MESSAGE_ENCOUNTERED_ERROR: {

				// The error text arrives in obj, and the progress dialog is closed before the
				// toast.
				if (msg.obj != null && msg.obj instanceof String) {
					String errorMessage = (String) msg.obj;
					dismissCurrentProgressDialog();
					displayMessage(errorMessage);
				}
				break;
			}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded here because onCreate runs before onResume, and both the version check and the
		// download handler read these preferences.
		sharedpreferences_ = getSharedPreferences(MyPREFERENCES,
				Context.MODE_PRIVATE);
		// Reset so a download started from this screen reports back to this activity.
		isAudioDownloading = false;
		thisActivity = this;
		downloaderThread = null;
		progressDialog = null;
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", true); // add
																// developer
																// Id and App
																// Id here
		setContentView(R.layout.activity_main);

		m_dbHelper = MyDatabaseHelper.getInstance(this);
		AppRater.app_launched(this);

		addAdmobView();

	}

	/**
	 * Builds a banner ad in code, adds it to the admoblinearLayout container, then requests an ad.
	 */
	private void addAdmobView() {

		// Create the adView.
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AD_UNIT_ID);

		// Add the AdView to the view hierarchy. The view will have no size
		// until the ad is loaded.
		LinearLayout layout = (LinearLayout) findViewById(R.id.admoblinearLayout);
		layout.addView(adView);

		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder()
				.build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);
	}

	public void PostVersionCall() {

		 String serverURL = "http://lectures-host.example/php/MuftiMenkAppVersionHandler.php";

		// Runs as an AsyncTask so the network call stays off the main thread.
		new VersionCheckTask().execute(serverURL);
	}

	/**
	 * Posts an empty body to the version endpoint and joins the response lines. Back on the main
	 * thread, it compares the "naatApp" value with the stored version to decide whether to
	 * download.
	 */
	private class VersionCheckTask extends AsyncTask<String, Void, Void> {

		private final HttpClient Client = new DefaultHttpClient();
		private String Content;
		/**
		 * Holds the exception text after any network failure, which makes onPostExecute log it and
		 * skip the comparison.
		 */
		private String Error = null;
		private ProgressDialog Dialog = new ProgressDialog(MainActivity.this);
		String data = "";
		int sizeData = 0;

		protected void onPreExecute() {
			// NOTE: You can call UI Element here.

			// Start Progress Dialog (Message)

			Dialog.setMessage("Please wait..");
			// Shown before the request and dismissed in onPostExecute whatever the outcome.
			Dialog.show();

		}

		// Call after onPreExecute method
		protected Void doInBackground(String... urls) {

			/************ Make Post Call To Web Server ***********/
			BufferedReader reader = null;

			// Send data
			try {

				// Defined URL where to send data
				URL url = new URL(urls[0]);

				// Send POST data request

				URLConnection conn = url.openConnection();
				// setDoOutput makes the connection send a POST body, here the empty data string.
				conn.setDoOutput(true);
				OutputStreamWriter wr = new OutputStreamWriter(
						conn.getOutputStream());
				wr.write(data);
				wr.flush();

				// Get the server response

				reader = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
				// Lines are joined without separators, which the JSON parser accepts.
				StringBuilder sb = new StringBuilder();
				String line = null;

				// Read Server Response
				while ((line = reader.readLine()) != null) {
					// Append server response in string
					sb.append(line);
				}

				// Append Server Response To Content String
				Content = sb.toString();
			} catch (Exception ex) {
				Error = ex.toString();
			} finally {
				try {

					// reader is still null if the connection failed early; the exception this
					// raises is swallowed by the catch below.
					reader.close();
				}

				catch (Exception ex) {
				}
			}

			/*****************************************************/
			return null;
		}

		protected void onPostExecute(Void unused) {
			// NOTE: You can call UI Element here.

			// Close progress dialog
			Dialog.dismiss();

			if (Error != null) {

				Log.e("Output", Error);

			} else {

				try {

					JSONObject jsonResponse = new JSONObject(Content);

					// optString yields "" when the key is absent, so such a response differs from
					// any non-empty stored version and triggers a download.
					OnServerDBVersion_ = jsonResponse.optString("naatApp");
					// A download starts when no version is stored or the stored one differs. A
					// match leaves the database alone.
					if (sharedpreferences_.contains(installedDBVersion)) {
						String onClientVersion = sharedpreferences_.getString(
								installedDBVersion, "");
						if (!onClientVersion.equals(OnServerDBVersion_)) {
							thisActivity.downloadDB();
							Toast.makeText(
									thisActivity,
									"Downloading Version==="
											+ OnServerDBVersion_,
									Toast.LENGTH_SHORT).show();

						}
					} else {
						thisActivity.downloadDB();
						Toast.makeText(thisActivity,
								"Downloading Version==="
										+ OnServerDBVersion_,
								Toast.LENGTH_SHORT).show();

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The thread renames its finished file onto this same path, so the file existing means an
		// earlier download completed.
		File file = getDatabasePath(DATABASE_NAME);

		// This runs on every resume, so returning to this screen starts a new version check each
		// time.
		if (file.exists()) {
			PostVersionCall();
		} else {
			downloadDB();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	public void nextButtonClicked(View view) {

		File file = getDatabasePath(DATABASE_NAME);

		// Browsing needs the downloaded database, so without it only a hint is shown.
		if (!file.exists()) {
			Toast.makeText(this, "Please Connect to internet this time only.",
					Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(getApplicationContext(),
					AlbumsNamesActitvity.class);
			intent.putExtra(MainActivity.EXTRA_SELECTED_NAAT_KHAWAAN,
					"Mufti Ismail Ibn Musa Menk");
			startActivity(intent);
		}

	}

	public void infoButtonClicked(View view) {
		Log.e("MyTagGoesHere", "infoButtonClicked");
		Intent intent = new Intent(this, infoAcitivity.class);
		startActivity(intent);

	}

	public void downloadDB() {

		// The flag is cleared before starting so the thread targets this activity's handler and
		// the database path.
		isAudioDownloading=false;
		downloaderThread = new DownloaderThread(thisActivity, file_url);
		downloaderThread.start();
	}

	public void dismissCurrentProgressDialog() {
		if (progressDialog != null) {
			// Nulling the field lets later progress messages see that no dialog is open.
			progressDialog.hide();
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void displayMessage(String message) {
		// Null messages are skipped rather than shown.
		if (message != null) {
			Toast.makeText(thisActivity, message, Toast.LENGTH_SHORT).show();
		}
	}

}
