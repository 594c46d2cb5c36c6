/*
 * Tests the Passport and Contact Us tabs against the bundled database, with the residence taken
 * from the "RESINFO" preferences. Each test starts the app through FenterenRun, so tasks have
 * settled before anything is asserted. openRequirements chains tab selection, a wheel choice, the
 * View Requirements click and the start of ReqView. The pages are checked as HTML strings:
 * presence, absence and the order of section headers. The contact tab's reload rule and its error
 * output are also checked, along with the UK and Canada residence branches.
 */
package com.fenteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebView;
import android.widget.ImageView;

import com.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class PassportContactTest extends FenterenRun {

	/**
	 * service is an index into the service-type wheel, so 1 is "Passport Renewal" in the US list.
	 */
	private static ReqView openRequirements(FenterenActivity app, int service) throws Exception {
		PassportTab passport = tab(app, "passport");
		((WheelView) passport.findViewById(R.id.servicetype)).setCurrentItem(service);
		passport.findViewById(R.id.viewreq).performClick();
		return next(ReqView.class);
	}

	@Test
	public void passportTabOpensTheChosenServiceForAUSResidence() throws Exception {
		PassportTab passport = tab(start(), "passport");

		// With no "residence_code" stored, the residence is the United States, which offers a
		// single citizenship.
		assertEquals(Arrays.asList("United States"), items((WheelView) passport.findViewById(R.id.citizen_ship)));
		assertEquals(Arrays.asList("New US Passport", "Passport Renewal", "Lost U.S Passport", "Add Passport Pages",
				"Passport Name Change", "Second Valid Passport", "Extension Of Second Passport"),
				items((WheelView) passport.findViewById(R.id.servicetype)));
		assertEquals(R.drawable.us, shadowOf(((ImageView) passport.findViewById(R.id.flag)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.firework, shadowOf(passport.findViewById(R.id.passport_layout_id).getBackground()).getCreatedFromResId());

		((WheelView) passport.findViewById(R.id.servicetype)).setCurrentItem(1);
		passport.findViewById(R.id.viewreq).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ReqView.class.getName(), intent.getComponent().getClassName());
		// getIntExtra defaults to 0 here, so reading 1 proves the extra was set, and index 1 maps
		// to the type code "RP".
		assertEquals(1, intent.getIntExtra("country", 0));
		assertEquals("RP", intent.getStringExtra("type"));
	}

	@Test
	public void passportRequirementsListTheServicesRequirementsAndOffices() throws Exception {
		FenterenActivity app = start();
		String page = page((WebView) openRequirements(app, 1).findViewById(R.id.webview));

		// Passing the page as the message prints the whole HTML when the assertion fails.
		assertTrue(page, page.contains("padding-bottom:5px;'>Passport Renewal</div>Citizenship: <img src=\"file:///android_asset/us.png\">  United States"));
		assertTrue(page.contains("You may renew by mail if your most recent passport was issued within the last 15 years."));
		int form = page.indexOf(">Application Form</div>");
		int recent = page.indexOf(">Most Recent Passport</div>");
		int photos = page.indexOf(">Passport Photos</div>");
		int mailing = page.indexOf(">Mailing Instructions</div>");
		// indexOf returns -1 for a missing header, which fails 0 < form. The chain requires three
		// sections in order inside the list, followed by the list's close, and only then Mailing
		// Instructions.
		assertTrue(page, 0 < form && form < recent && recent < photos && photos < page.indexOf("</ol>") && page.indexOf("</ol>") < mailing);
		assertTrue(page.contains("Form DS-82, completed and signed."));
		assertTrue(page.contains("data:image/png;base64,iVBOR"));
		assertFalse(page.contains("U.S. Passport Services"));
		assertFalse(page.contains(">Eligibility</div>"));
		assertTrue(page.contains("Mail the application with your passport to the Fenteren office nearest you."));
		assertTrue(page.contains("PassportTypeID=RP'>Learn More / Apply for your Passport</a>"));
		// The office entries are joined by <br>. The New York entry in the next line has an empty
		// second address line, which shows as a double <br>.
		assertTrue(page.contains("Fenteren Washington DC<br>1120 19th Street NW<br>Suite 300<br>202-555-0140<br>202-555-0141<br>dc@fenteren.com<br>"));
		assertTrue(page.contains("Fenteren New York<br>15 West 39th Street<br><br>212-555-0150<br>ny@fenteren.com<br>"));
		assertFalse(page.contains("London"));

		// a service that the database holds no requirements for says so
		page = page((WebView) openRequirements(app, 2).findViewById(R.id.webview));
		// Index 2 is "Lost U.S Passport". Its title still shows, and the body carries the word
		// Exception instead of requirements.
		assertTrue(page, page.contains("padding-bottom:5px;'>Lost U.S Passport</div>"));
		assertTrue(page.contains("Exception"));
	}

	@Test
	public void contactUsListsTheUSOffices() throws Exception {
		FenterenActivity app = start();
		ContactTab contact = tab(app, "contact");
		String page = page(contact.webView);

		// startsWith pins the US heading and flag as the very first thing on the page.
		assertTrue(page, page.startsWith("<h1><img src=\"file:///android_asset/us2x.png\"> US Locations</h1>"));
		assertTrue(page.contains("<big><b>Fenteren New York</b></big><br/>15 West 39th Street<br/>212-555-0150<br/>ny@fenteren.com<br/>"));
		assertTrue(page.contains("<big><b>Fenteren Washington DC</b></big><br/>1120 19th Street NW<br/>Suite 300<br/>202-555-0140<br/>202-555-0141<br/>dc@fenteren.com<br/>"));
		assertFalse(page.contains("Ottawa"));
		assertFalse(page.contains("Toronto"));
		assertFalse(page.contains("London"));

		// the same residence, saved again, does not reload the page
		Object shown = shadowOf(contact.webView).getLastLoadDataWithBaseURL();
		// new String makes an equal but distinct object, so the page stays put only if the tab
		// compares the residence code by value rather than by identity.
		RuntimeEnvironment.getApplication().getSharedPreferences("RESINFO", Context.MODE_PRIVATE).edit().putString("residence_code", new String("US")).commit();
		tab(app, "passport");
		tab(app, "contact");
		// assertSame on the recorded load proves that no new loadDataWithBaseURL happened on the
		// way back to the tab.
		assertSame(shown, shadowOf(contact.webView).getLastLoadDataWithBaseURL());

		// an office that cannot be read is reported
		SQLiteDatabase db = SQLiteDatabase.openDatabase(contact.getDatabasePath("fenteren_V5.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// A NULL address for one office makes building the page fail; setData is then called
		// directly to rebuild it.
		db.execSQL("update offices set address_1 = NULL where code = 'DC'");
		db.close();
		contact.setData();
		assertTrue(page(contact.webView).contains("Exception"));
	}

	@Test
	public void passportTabTakesTheUKAndCanadaBranches() throws Exception {
		// Stored before start so the first load of the passport tab already uses the GB residence.
		RuntimeEnvironment.getApplication().getSharedPreferences("RESINFO", Context.MODE_PRIVATE).edit().putString("residence_code", "GB").commit();
		FenterenActivity app = start();
		PassportTab passport = tab(app, "passport");

		assertEquals(Arrays.asList("United Kingdom"), items((WheelView) passport.findViewById(R.id.citizen_ship)));
		assertEquals(Arrays.asList("Renewal Of UK Passport", "Lost UK Passport", "Second UK Passport", "Passport for Minor"),
				items((WheelView) passport.findViewById(R.id.servicetype)));
		assertEquals(R.drawable.gb, shadowOf(((ImageView) passport.findViewById(R.id.flag)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.ukbg, shadowOf(passport.findViewById(R.id.passport_layout_id).getBackground()).getCreatedFromResId());

		// Switching to contact and back makes the passport tab reread the residence; with CA the
		// view with passport_layout_id is no longer found.
		RuntimeEnvironment.getApplication().getSharedPreferences("RESINFO", Context.MODE_PRIVATE).edit().putString("residence_code", "CA").commit();
		tab(app, "contact");
		tab(app, "passport");
		assertNull(passport.findViewById(R.id.passport_layout_id));
	}
}
