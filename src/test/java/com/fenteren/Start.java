/*
 * Prints what the started app shows instead of asserting it, for use from the command line. The
 * title, the tab labels with the selected one, and the Travel Visas residence, wheel choices and
 * button state are printed. When the update_url system property is set, it is saved to "DBINFO"
 * before start so UpdateTab checks that server. The Update tab is then printed, its update applied
 * if the button is enabled, and Travel Visas printed again to show the new data.
 */
package com.fenteren;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/*
 * Starts Fenteren as a phone's launcher does and prints what its screen shows:
 * mvn -q test -Dtest=Start
 * With the update server stand-in running, -Dupdate_url=http://127.0.0.1:PORT/ points the app at
 * it, and the Update tab is opened and its update applied.
 */
public class Start extends FenterenRun {

	@Test
	public void show() throws InterruptedException {
		// Without the property, only the start screen is printed.
		String updateUrl = System.getProperty("update_url");
		if (updateUrl != null) {
			RuntimeEnvironment.getApplication().getSharedPreferences("DBINFO", Context.MODE_PRIVATE)
					.edit().putString("update_url", updateUrl).commit();
		}
		FenterenActivity app = start();
		System.out.println("Title: " + text(app, R.id.header));
		TabWidget tabs = app.getTabHost().getTabWidget();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			ViewGroup tab = (ViewGroup) tabs.getChildTabViewAt(i);
			// Child 1 of each tab indicator is taken as its title TextView, the same assumption
			// StartTest makes.
			System.out.println("Tab: " + ((TextView) tab.getChildAt(1)).getText() + (i == app.getTabHost().getCurrentTab() ? " (selected)" : ""));
		}
		// The travel tab is current at start, so its activity already exists.
		showTravelVisas(app.getLocalActivityManager().getActivity("travel"));
		if (updateUrl != null) {
			Activity update = tab(app, "update");
			showUpdate(update);
			// The button is enabled only when the check found a newer version; settle then waits
			// for the download and unzip.
			if (update.findViewById(R.id.applyUpdate).isEnabled()) {
				System.out.println("Tapping Update");
				update.findViewById(R.id.applyUpdate).performClick();
				settle();
				showUpdate(update);
			}
			showTravelVisas(tab(app, "travel"));
		}
	}

	private static void showTravelVisas(Activity main) {
		System.out.println("Travel Visas");
		System.out.println("  Residence: " + text(main, R.id.residenceName));
		for (int id : new int[] {R.id.citizenship, R.id.destination, R.id.visatype}) {
			WheelView wheel = (WheelView) main.findViewById(id);
			// The resource entry name labels each wheel, for example "citizenship".
			System.out.println("  " + main.getResources().getResourceEntryName(id) + ": " + current(wheel) + "  of " + items(wheel));
		}
		System.out.println("  Entry Requirements button enabled: " + main.findViewById(R.id.entryreq).isEnabled());
	}

	private static void showUpdate(Activity update) {
		System.out.println("Update");
		for (int id : new int[] {R.id.lastUpdated, R.id.versionLabel, R.id.updateText}) {
			System.out.println("  " + text(update, id));
		}
		System.out.println("  Update button enabled: " + update.findViewById(R.id.applyUpdate).isEnabled());
	}
}
