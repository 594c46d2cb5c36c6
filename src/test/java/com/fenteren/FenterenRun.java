/*
 * Base class for the Robolectric tests: starts the app, switches tabs, follows started activities
 * and reads what the screens show. The @Config shadows for TabHost, TabSpec and TabActivity
 * declare no @Implementation methods, so the framework's own code runs for them. NoSdkSandbox
 * answers its one check with false. start, tab and next each end with settle, so by the time they
 * return, the AsyncTasks they set off have finished and their onPostExecute has run.
 */
package com.fenteren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.wheel.widget.WheelView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/*
 * Runs the app as a phone does: the framework's own TabHost and LocalActivityManager host the
 * tabs (Robolectric's default shadows of them only record the tab specs).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FenterenRun.RealTabHost.class, FenterenRun.RealTabSpec.class,
		FenterenRun.RealTabActivity.class, FenterenRun.NoSdkSandbox.class})
public abstract class FenterenRun {

	// Extends ShadowViewGroup so the view-group shadow behaviour stays, while TabHost's own
	// methods run unshadowed.
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	// isInAndroidSdk = false lets the shadow name a class that is not part of the public SDK jar.
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Every intent is treated as an ordinary activity intent.
			return false;
		}
	}

	/* Starts the app as the launcher does and lets its loading finish */
	static FenterenActivity start() throws InterruptedException {
		// setup() takes the activity through create, start and resume and makes it visible.
		FenterenActivity app = Robolectric.buildActivity(FenterenActivity.class).setup().get();
		settle();
		return app;
	}

	/* Waits for the AsyncTasks, then runs what they hand to the main thread */
	static void settle() throws InterruptedException {
		// A marker queued on the serial executor runs only after every task queued before it.
		// Idling the main looper then runs their onPostExecute callbacks. Three rounds also cover
		// tasks started from those callbacks, up to three levels deep.
		for (int i = 0; i < 3; i++) {
			CountDownLatch done = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			// The await result is ignored, so a task that hangs just delays the test by 30 seconds
			// and then lets it go on.
			done.await(30, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T tab(FenterenActivity app, String tag) throws InterruptedException {
		app.getTabHost().setCurrentTabByTag(tag);
		settle();
		// The cast is unchecked: a T that does not match the tab's activity class fails with
		// ClassCastException at the caller.
		return (T) app.getLocalActivityManager().getActivity(tag);
	}

	/* Starts the activity that the app last asked for */
	static <T extends Activity> T next(Class<T> type) throws InterruptedException {
		// getNextStartedActivity removes the intent it returns, so each call takes the next
		// started activity in turn.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static List<String> items(WheelView wheel) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < wheel.getChildCount(); i++) {
			// Assumes every item view of the wheel holds a TextView with id country_name, and
			// lists only the children the wheel currently has.
			items.add(((TextView) wheel.getChildAt(i).findViewById(R.id.country_name)).getText().toString());
		}
		return items;
	}

	static String current(WheelView wheel) {
		// getCurrentItem indexes the children list, so the current item must be among the wheel's
		// children.
		return items(wheel).get(wheel.getCurrentItem());
	}

	static String page(WebView webView) {
		// Only the most recent loadDataWithBaseURL call is visible; earlier page loads are not.
		return shadowOf(webView).getLastLoadDataWithBaseURL().data;
	}
}
