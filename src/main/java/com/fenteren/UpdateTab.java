/*
 * Shows the installed database's version and date and installs a newer database from the update
 * server. The version and date are read from the "DBINFO" preferences. onCreate fills the labels
 * and starts CheckTask, which reads the server's version number in the background. CheckTask
 * stores that number in server_version and enables the button only when it is higher than the
 * stored version. A tap starts UpdateTask, which downloads the zip to the cache directory and has
 * DataBaseHelper unzip it beside the current database file. On success it writes server_version
 * and today's date back to "DBINFO" and redraws the labels.
 */
package com.fenteren;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UpdateTab extends Activity {

	// The update server: <base>version answers the newest version, <base>fenteren_V5.zip the database
	public static final String DEFAULT_UPDATE_URL = "https://www.fenteren.com/android/";

	TextView lastUpdated, versionLabel, updateText, updatingText;
	Button applyUpdate;
	ProgressBar loadingBar, progressBar;
	/**
	 * Version number that CheckTask last read from the server; it stays 0 until a check succeeds.
	 * UpdateTask saves it as the installed version, so an update must only be possible after a
	 * successful check, which the button's enabling ensures.
	 */
	int server_version = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updates_layout);

		lastUpdated = (TextView) findViewById(R.id.lastUpdated);
		versionLabel = (TextView) findViewById(R.id.versionLabel);
		updateText = (TextView) findViewById(R.id.updateText);
		updatingText = (TextView) findViewById(R.id.updatingText);
		applyUpdate = (Button) findViewById(R.id.applyUpdate);
		loadingBar = (ProgressBar) findViewById(R.id.loadingBar);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		applyUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onPreExecute runs on the main thread inside execute() and disables the button,
				// so a second tap cannot start a parallel download.
				new UpdateTask().execute();
			}
		});

		// The stored values are shown at once; the network check follows in the background and
		// only changes updateText and the button.
		showDBInfo();
		new CheckTask().execute();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Activity start and stop are reported to the analytics tracker as a pair.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	private void showDBInfo() {
		SharedPreferences settings = getSharedPreferences("DBINFO", MODE_PRIVATE);
		// With nothing stored yet, the labels show an empty date and version 0.
		lastUpdated.setText("Last updated: " + settings.getString("lastupdated", ""));
		versionLabel.setText("Database version: " + settings.getInt("version", 0));
	}

	private String updateUrl() {
		return getSharedPreferences("DBINFO", MODE_PRIVATE).getString("update_url", DEFAULT_UPDATE_URL);
	}

	// Asks the update server for its newest version
	private class CheckTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			loadingBar.setVisibility(View.VISIBLE);
			// The button stays disabled until onPostExecute finds a newer version.
			applyUpdate.setEnabled(false);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(new URL(updateUrl() + "version").openStream()));
				try {
					// Only the first line is read, and trim tolerates surrounding whitespace or a
					// trailing newline. An empty reply gives a null line and a
					// NullPointerException, and non-numeric text gives a NumberFormatException;
					// both land in the catch below.
					return Integer.parseInt(in.readLine().trim());
				} finally {
					in.close();
				}
			} catch (Exception e) {
				Log.d("Fenteren Exception", " " + e.getMessage());
				// null tells onPostExecute that the check failed, which is distinct from any real
				// version number.
				return null;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			loadingBar.setVisibility(View.GONE);
			if (result == null) {
				updateText.setText("The update server could not be reached.");
				return;
			}
			server_version = result;
			// The comparison is strictly greater. A server version of 1251 against a stored 1250
			// offers the update, while 1250 against 1250 reports the data as up to date.
			if (server_version > getSharedPreferences("DBINFO", MODE_PRIVATE).getInt("version", 0)) {
				updateText.setText("An update is available: version " + server_version + ".");
				applyUpdate.setEnabled(true);
			} else {
				updateText.setText("Your data is up to date.");
			}
		}
	}

	// Downloads the database zip and unzips it over the current database
	private class UpdateTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			applyUpdate.setEnabled(false);
			updatingText.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// There is a fixed file name in the cache directory, and FileOutputStream truncates
			// it, so each attempt overwrites the previous download.
			File zip = new File(getCacheDir(), "fenteren_V5.zip");
			// try-with-resources closes both streams, even when the copy throws.
			try (InputStream in = new URL(updateUrl() + "fenteren_V5.zip").openStream();
					OutputStream out = new FileOutputStream(zip)) {
				byte[] buffer = new byte[1024];
				int length;
				// Copies in chunks of up to 1024 bytes until read returns -1 at the end of the
				// stream.
				while ((length = in.read(buffer)) > 0) {
					out.write(buffer, 0, length);
				}
			} catch (Exception e) {
				Log.d("Fenteren Exception", " " + e.getMessage());
				// A failed download returns before any unzip, so the installed database and the
				// stored version stay as they were.
				return false;
			}
			DataBaseHelper myDbHelper = new DataBaseHelper(UpdateTab.this);
			// Entries are unzipped into the directory that holds the current database file, with a
			// trailing "/" added. The unzip result becomes the task's result.
			return myDbHelper.unzip(zip.getPath(), new File(myDbHelper.getCurrentDB()).getParent() + "/");
		}

		@Override
		protected void onPostExecute(Boolean success) {
			updatingText.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			// On failure the button is enabled again so the user can retry; "DBINFO" is left
			// unchanged.
			if (!success) {
				updateText.setText("The update could not be installed.");
				applyUpdate.setEnabled(true);
				return;
			}
			// Produces an English month abbreviation, a two-digit day and a four-digit year
			// whatever the device locale; StartTest and UpdateTabTest build the same pattern to
			// compare against.
			SimpleDateFormat ft = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
			SharedPreferences.Editor editor = getSharedPreferences("DBINFO", MODE_PRIVATE).edit();
			editor.putInt("version", server_version);
			editor.putString("lastupdated", ft.format(new Date()));
			// commit writes synchronously, so the showDBInfo call just below reads the new values.
			editor.commit();

			showDBInfo();
			updateText.setText("Your data is up to date.");
		}
	}
}
