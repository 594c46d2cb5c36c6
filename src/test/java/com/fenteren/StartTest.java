/*
 * Checks what launching the app first shows and how DataBaseHelper builds the database from the
 * assets. The first test asserts the header, the four tab labels in order, the selected travel tab
 * and the default wheel choices. The second calls createDataBase directly and compares the file
 * with the concatenated asset parts, then checks the "DBINFO" version and date. Further calls show
 * the copy repeats only for an older stored version or a missing file.
 */
package com.fenteren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StartTest extends FenterenRun {

	@Test
	public void startShowsTheFourTabsWithTravelVisasLoaded() throws Exception {
		FenterenActivity app = start();

		assertEquals("Fenteren", text(app, R.id.header));
		TabWidget tabs = app.getTabHost().getTabWidget();
		// Tabs are asserted in this order, and the count must match too.
		String[] labels = {"Travel Visas", "Passport", "Contact Us", "Update"};
		assertEquals(labels.length, tabs.getTabCount());
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], ((TextView) ((ViewGroup) tabs.getChildTabViewAt(i)).getChildAt(1)).getText());
		}
		assertEquals("travel", app.getTabHost().getCurrentTabTag());
		MainTab main = (MainTab) app.getLocalActivityManager().getActivity("travel");
		assertEquals("United States", current((WheelView) main.findViewById(R.id.citizenship)));
		assertEquals("China", current((WheelView) main.findViewById(R.id.destination)));
		assertEquals("Tourist", current((WheelView) main.findViewById(R.id.visatype)));
	}

	@Test
	public void firstRunAssemblesTheDatabaseFromTheAssetsOnce() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferences dbinfo = context.getSharedPreferences("DBINFO", Context.MODE_PRIVATE);
		DataBaseHelper helper = new DataBaseHelper(context);

		helper.createDataBase();
		File db = context.getDatabasePath("fenteren_V5.db");
		ByteArrayOutputStream assets = new ByteArrayOutputStream();
		// Parts are named with three digits, so i = 5 opens "x005". The parts are appended in
		// index order.
		for (int i = 0; i < 37; i++) {
			try (InputStream part = context.getAssets().open(String.format("x%03d", i))) {
				part.transferTo(assets);
			}
		}
		// The database file must equal the joined parts byte for byte.
		assertArrayEquals(assets.toByteArray(), Files.readAllBytes(db.toPath()));
		assertEquals(1250, dbinfo.getInt("version", 0));
		assertEquals(new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH).format(new Date()), dbinfo.getString("lastupdated", ""));
		assertEquals("United States", helper.getCountryName(helper.getCountryID("US")));

		// A sentinel date that survives the next call proves that an up-to-date database is not
		// copied again.
		dbinfo.edit().putString("lastupdated", "Jan 01 2000").commit();
		helper.createDataBase();
		assertEquals("Jan 01 2000", dbinfo.getString("lastupdated", ""));

		// an older version, or a missing file, is copied again
		dbinfo.edit().putInt("version", 1249).commit();
		helper.createDataBase();
		assertEquals(1250, dbinfo.getInt("version", 0));
		dbinfo.edit().putString("lastupdated", "Jan 01 2000").commit();
		assertTrue(db.delete());
		helper.createDataBase();
		assertTrue(db.exists());
		// After the file is deleted, recopying also rewrites the date, so the sentinel must be
		// gone.
		assertTrue(!dbinfo.getString("lastupdated", "").equals("Jan 01 2000"));
	}
}
