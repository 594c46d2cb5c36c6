/*
 * Runs UpdateTab against a local HTTP server from UpdateServer, started with a version number and
 * a database file. pointAt stores the server's address as "update_url" in "DBINFO", so CheckTask
 * and UpdateTask reach that server. The first test serves a higher version of a copy of the
 * installed database with an extra country. It applies the update and checks the stored version,
 * the date and the new country in the travel wheel. The second test checks the up-to-date and
 * unreachable messages with the button disabled.
 */
package com.fenteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.fenteren.updateserver.UpdateServer;
import com.sun.net.httpserver.HttpServer;
import com.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UpdateTabTest extends FenterenRun {

	private static SharedPreferences dbinfo() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("DBINFO", Context.MODE_PRIVATE);
	}

	private static void pointAt(HttpServer server) {
		// The trailing "/" matters because UpdateTab appends "version" and the zip file name
		// straight onto this base.
		dbinfo().edit().putString("update_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
	}

	@Test
	public void updateTabInstallsANewerDatabase() throws Exception {
		FenterenActivity app = start();
		File newer = File.createTempFile("fenteren", ".db");
		// The installed database is copied so the served file differs only by the added Japan row.
		Files.copy(RuntimeEnvironment.getApplication().getDatabasePath("fenteren_V5.db").toPath(), newer.toPath(), StandardCopyOption.REPLACE_EXISTING);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(newer.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("insert into countries values (9, 'Japan', 'JP')");
		db.close();
		HttpServer server = UpdateServer.start(0, 1251, newer);
		try {
			pointAt(server);
			UpdateTab update = tab(app, "update");
			assertEquals("An update is available: version 1251.", text(update, R.id.updateText));
			assertTrue(update.findViewById(R.id.applyUpdate).isEnabled());

			// settle waits for the download and unzip, and for onPostExecute to save the new
			// version.
			update.findViewById(R.id.applyUpdate).performClick();
			settle();
		} finally {
			// Stopped in finally so a failed assertion does not leave the server bound.
			server.stop(0);
		}
		assertEquals(1251, dbinfo().getInt("version", 0));
		assertEquals(new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH).format(new Date()), dbinfo().getString("lastupdated", ""));
		MainTab main = tab(app, "travel");
		// Japan in the citizenship wheel proves the travel tab now reads the unzipped database.
		assertTrue(items((WheelView) main.findViewById(R.id.citizenship)).contains("Japan"));
	}

	@Test
	public void updateTabOffersNothingWhenUpToDateOrUnreachable() throws Exception {
		// Serves the installed version 1250, so no update is offered and the file is never
		// requested.
		HttpServer server = UpdateServer.start(0, 1250, new File("unused"));
		try {
			pointAt(server);
			UpdateTab update = tab(start(), "update");
			assertEquals("Your data is up to date.", text(update, R.id.updateText));
			assertFalse(update.findViewById(R.id.applyUpdate).isEnabled());
		} finally {
			server.stop(0);
		}
		// update_url still names the stopped server, so the check fails and the unreachable
		// message shows.
		UpdateTab update = tab(start(), "update");
		assertEquals("The update server could not be reached.", text(update, R.id.updateText));
		assertFalse(update.findViewById(R.id.applyUpdate).isEnabled());
	}
}
