/*
 * Gives each Robolectric test a fresh stub server and reset static state, then drives the real
 * activity through tab tags, view ids and texts. For each test, startServer runs first, the test
 * calls startApp, and stopServer runs last. Every interaction ends with settle or waitFor. Both
 * run the main looper, so posted UI work and AsyncTask results are delivered before the next
 * assertion.
 */
package com.fenmetra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenmetra.application.MyApplication;
import com.fenmetra.base.AppMainTabActivity;
import com.fenmetra.constants.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StoreServer;

/**
 * Starts the server replacement, points the app at it and runs AppMainTabActivity as the program
 * does; helpers drive the screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StoreServer server;
	protected AppMainTabActivity activity;

	@Before
	public void startServer() throws Exception {
		// Each test gets its own server, loaded from the same stub data file.
		server = StoreServer.start("stubs/store-data.json");
		// The Constants URLs are static, so setting them before startApp sends every request in
		// the test to the stub server.
		Constants.URL = server.url("api");
		Constants.URL_FIND_STORE_NEW = server.url("olo/");
		Constants.URL_BARCODE = server.url("barcode");
		// MyApplication fields are static and outlive a single test in the same JVM, so they are
		// reset here to keep one test's state out of the next.
		MyApplication.sliderListData = null;
		MyApplication.storeList = null;
		MyApplication.isMoveToFindLandingFromFind = false;
		MyApplication.isRegistrationBackPress = false;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected AppMainTabActivity startApp() {
		// setup takes the activity through create, start, resume and visible, as a launch would.
		activity = Robolectric.buildActivity(AppMainTabActivity.class).setup().get();
		// Startup counts as done only when the update has finished and the slider data has loaded,
		// both of which are filled in by background work.
		waitFor(() -> MyApplication.isUpdateFinished && MyApplication.sliderListData != null);
		return activity;
	}

	/** Runs the main looper, with the background tasks, until the condition holds. */
	protected void waitFor(Callable<Boolean> condition) {
		// Gives up after ten seconds with a "timed out" failure. The condition is checked after
		// each idle, so a condition that is already true returns after one pass.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				assertTrue("timed out", System.currentTimeMillis() < end);
				// The sleep lets background threads make progress between idles.
				Thread.sleep(10);
			}
		} catch (Exception e) {
			// Exceptions from the condition, and interruption, become AssertionError, so the test
			// fails rather than erroring.
			throw new AssertionError(e);
		}
	}

	/** GPS on, with its last fix at lat/lon. */
	protected void at(double lat, double lon) {
		// Needs activity, so it must be called after startApp.
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lon);
		// With GPS enabled and this last fix set, LatLongUtility finds the fix through
		// getLastKnownLocation and answers without waiting for updates.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	protected void settle() {
		// Runs a fixed 30 rounds of idle plus 10 ms, about 300 ms, with no condition. It suits
		// work that finishes quickly.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected void tab(String tag) {
		((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
		settle();
	}

	protected Fragment shown() {
		// realtabcontent is the container whose current fragment is the screen on show.
		return activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T view(int id) {
		// Looks in the shown fragment's views first. An id not found there is looked up in the
		// latest dialog, which must exist.
		View root = shown().getView();
		View v = root == null ? null : root.findViewById(id);
		if (v == null) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			v = dialog.findViewById(id);
		}
		return (T) v;
	}

	protected void click(int id) {
		// performClick runs the view's own listener, and then the looper settles.
		view(id).performClick();
		settle();
	}

	/**
	 * Only sets the text and does not settle, so work posted by text listeners runs at the next
	 * settle.
	 */
	protected void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	/** Texts of the visible TextViews under a view, in order. */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A view that is hidden or gone skips its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews are left out. Buttons and EditTexts are TextViews, so their texts are
		// included. The walk is depth-first, with parents before children.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The texts of the latest dialog that shows. */
	protected static List<String> dialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Fails when no dialog has been shown, or when the latest one is already closed.
		assertTrue("no dialog shows", dialog != null && dialog.isShowing());
		// Reading from the decor view picks up the title, the message and the button texts.
		return texts(dialog.getWindow().getDecorView());
	}
}
