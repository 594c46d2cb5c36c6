/*
 * Tests the Travel Visas tab. The first test covers the residence, the three wheels and their
 * flags, and how a citizenship or destination change reloads the visa types and enables the Entry
 * Requirements button. The residence dialog must save its choice to "RESINFO" and reset the
 * wheels. EntryReq's page is checked for a chosen trip, including a caption placeholder and flags
 * under a Turkish default locale. Finally, DataBaseHelper's query methods must leave no extra
 * database open.
 */
package com.fenteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TravelVisasTest extends FenterenRun {

	/**
	 * Simulates a finger drag of items rows. For a row height of 40 and items = 3, DOWN is at y =
	 * 140 and MOVE and UP are at y = 20, scrolling the wheel forward three rows. A negative count
	 * drags the other way.
	 */
	private static void drag(WheelView wheel, int items) {
		float y = wheel.getChildAt(0).getHeight() * (items + 0.5f);
		long now = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y - wheel.getChildAt(0).getHeight() * items, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y - wheel.getChildAt(0).getHeight() * items, 0));
	}

	private static int flag(MainTab main, int id) {
		// Returns the resource id the ImageView's drawable was created from, which identifies the
		// flag shown.
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void wheelsListCountriesAndTheVisasOfTheChosenPair() throws Exception {
		MainTab main = tab(start(), "travel");
		WheelView citizenship = (WheelView) main.findViewById(R.id.citizenship);
		WheelView destination = (WheelView) main.findViewById(R.id.destination);
		WheelView visatype = (WheelView) main.findViewById(R.id.visatype);

		assertEquals("United States", text(main, R.id.residenceName));
		assertEquals(R.drawable.us, flag(main, R.id.residenceflag));
		assertEquals(Arrays.asList("United States", "Brazil", "Canada", "China", "France", "India", "Russia", "United Kingdom"), items(citizenship));
		// The destination list is asserted as it stands, repeated names included, because drag
		// counts and indexes below refer to these positions.
		assertEquals(Arrays.asList("China", "India", "Russia", "Brazil", "Brazil", "Canada", "China", "France", "India", "Russia", "United Kingdom", "United States"), items(destination));
		assertEquals(Arrays.asList("Tourist", "Business"), items(visatype));
		assertEquals(R.drawable.us, flag(main, R.id.citizenflag));
		assertEquals(R.drawable.cn, flag(main, R.id.destinationflag));

		// Index 7 is United Kingdom, which offers only the Tourist visa type with China as the
		// destination.
		citizenship.setCurrentItem(7);
		assertEquals(Arrays.asList("Tourist"), items(visatype));
		assertEquals(R.drawable.gb, flag(main, R.id.citizenflag));

		// Dragging three rows from China at index 0 lands on Brazil at index 3. That pair has only
		// "NA", so the button is disabled.
		drag(destination, 3);
		assertEquals("Brazil", current(destination));
		assertEquals("NA", current(visatype));
		assertEquals(Arrays.asList("NA"), items(visatype));
		assertFalse(main.findViewById(R.id.entryreq).isEnabled());
		assertEquals(R.drawable.br, flag(main, R.id.destinationflag));

		// One row back lands on Russia at index 2, and seven rows back moves citizenship from
		// index 7 to United States at 0. This re-enables the button with three visa types.
		drag(destination, -1);
		drag(citizenship, -7);
		assertEquals("United States", current(citizenship));
		assertEquals("Russia", current(destination));
		assertEquals(Arrays.asList("Tourist", "Business", "Student"), items(visatype));
		assertTrue(main.findViewById(R.id.entryreq).isEnabled());
		assertEquals(R.drawable.ru, flag(main, R.id.destinationflag));
	}

	@Test
	public void residenceChoiceIsSavedAndReloadsTheWheels() throws Exception {
		MainTab main = tab(start(), "travel");
		WheelView citizenship = (WheelView) main.findViewById(R.id.citizenship);
		// China is chosen first so that the later United States result proves the wheels were
		// reloaded.
		citizenship.setCurrentItem(3);

		main.findViewById(R.id.change_residence).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Pick your country of residence", shadowOf(dialog).getTitle());
		assertEquals("United States", shadowOf(dialog).getItems()[0]);
		// Item 0 is United States; settle lets the reload tasks finish.
		shadowOf(dialog).clickOnItem(0);
		settle();

		assertEquals("US", RuntimeEnvironment.getApplication().getSharedPreferences(MainTab.RESINFO, Context.MODE_PRIVATE).getString("residence_code", null));
		assertFalse(dialog.isShowing());
		assertEquals("United States", current(citizenship));
	}

	@Test
	public void entryRequirementsShowTheChosenTrip() throws Exception {
		MainTab main = tab(start(), "travel");
		SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("fenteren_V5.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// The caption gains the [CitizenshipName] placeholder, which the page must fill in as
		// "United States Passport".
		db.execSQL("update visa_fields set caption = '[CitizenshipName] Passport' where Field_Name = 'Passport'");
		db.close();
		main.findViewById(R.id.entryreq).performClick();
		EntryReq entry = next(EntryReq.class);
		String page = page((WebView) entry.findViewById(R.id.webview));

		assertTrue(page, page.contains("Destination: <img src=\"file:///android_asset/cn.png\"> China"));
		assertTrue(page.contains("Citizenship: <img src=\"file:///android_asset/us.png\"> United States"));
		assertTrue(page.contains("Visa: Tourist"));
		assertTrue(page.contains("A passport and a visa are required to enter China."));
		int passport = page.indexOf(">United States Passport</div>");
		int itinerary = page.indexOf(">Travel Itinerary</div>");
		int application = page.indexOf(">China Visa Application Form</div>");
		int photos = page.indexOf(">Photographs</div>");
		// Requires all four headers to be present and in this order.
		assertTrue(page, 0 < passport && passport < itinerary && itinerary < application && application < photos);
		assertTrue(page.contains("data:image/png;base64,iVBOR"));
		assertFalse(page.contains("Visa Required"));
		assertFalse(page.contains(">Invitation Letter<"));
		assertTrue(page.contains("<a href='https://www.fenteren.com/ConsularFees.aspx?CountryID=CN'>Consular Fees</a>"));
		assertTrue(page.contains("CountryID=CN&CitizenshipID=US&TravelerTypeID=TR&Referred=Android'>Learn More / Apply for your Visa</a>"));
		assertTrue(page.contains("Fenteren Washington DC<br>1120 19th Street NW<br>Suite 300<br>Phone: 202-555-0140<br>Fax: 202-555-0141<br>Email: dc@fenteren.com<br>Jurisdiction: DC, MD, VA, WV"));
		assertTrue(page.contains("Fenteren New York<br>15 West 39th Street<br>Phone: 212-555-0150<br>Email: ny@fenteren.com<br>Jurisdiction: NY, NJ, CT, PA"));
		assertFalse(page.contains("Ottawa"));
		assertFalse(page.contains("London"));

		// a Turkish phone lowercases the I of IN to a dotless one; the flags are still found
		Locale.setDefault(new Locale("tr", "TR"));
		// One row forward from China lands on India.
		drag((WheelView) main.findViewById(R.id.destination), 1);
		assertEquals(R.drawable.in, flag(main, R.id.destinationflag));
		main.findViewById(R.id.entryreq).performClick();
		assertTrue(page((WebView) next(EntryReq.class).findViewById(R.id.webview)).contains("Destination: <img src=\"file:///android_asset/in.png\"> India"));

		// the requirement and office queries leave no database open
		List<SQLiteDatabase> open = ReflectionHelpers.callStaticMethod(SQLiteDatabase.class, "getActiveDatabases");
		DataBaseHelper helper = new DataBaseHelper(entry);
		helper.getOffices(4, 1);
		helper.getRequiremets(1, 4, 1, 1);
		helper.getPassPortRequiremets(1, "RP");
		helper.GetvisaFields();
		helper.GetPassPortFields();
		helper.getDescriptionId("Passport", 1, 4, 1);
		helper.getDescription(1);
		List<SQLiteDatabase> after = ReflectionHelpers.callStaticMethod(SQLiteDatabase.class, "getActiveDatabases");
		after.removeAll(open);
		assertEquals(0, after.size());
	}
}
