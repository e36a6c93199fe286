/*
 * Drives the FIND tab end to end through the app's activity and the test server, with
 * Robolectric's shadow LocationManager supplying the device position. Each test sets the GPS
 * position first, starts the app, opens FIND and then reads the store list, which fills
 * asynchronously. Every row read therefore goes through row, which polls until the expected store
 * name heads that row. The helpers wrap the list, item clicks, zip entry and the map page's
 * JavaScript bridge. The tests cover location search, the settings prompt, zip search, the map,
 * store details, menus and the reuse of saved stores.
 */
package com.fenmetra.Find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.ListFragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmetra.AppTestBase;
import com.fenmetra.R;
import com.fenmetra.application.MyApplication;
import com.fenmetra.dto.ComboItem;
import com.fenmetra.dto.Item;
import com.fenmetra.dto.NearestStores;
import com.fenmetra.dto.Store;
import com.fenmetra.utility.PreferenceUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The FIND tab's jobs and the rules they rest on, through AppMainTabActivity and the server replacement. */
public class FindTest extends AppTestBase {

	/**
	 * Fetched once from the Robolectric application, so that shadowOf(lm) reaches the same service
	 * object in every helper and test.
	 */
	private final LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
			.getSystemService(Context.LOCATION_SERVICE);

	/** GPS on (network off); with lat/lon, also the last known fix there. */
	private Location gps(double... latLon) {
		// Network is switched off so that only the GPS provider, and the position set below, can
		// answer.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		// With no arguments no last known position is set, so a test can start with location on
		// but unknown and later deliver a position through simulateLocation on the returned
		// object.
		if (latLon.length == 2) {
			l.setLatitude(latLon[0]);
			l.setLongitude(latLon[1]);
			l.setTime(System.currentTimeMillis());
			shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		}
		return l;
	}

	private ListView list() {
		// Valid only while the shown fragment is a ListFragment; on any other screen this cast
		// fails.
		return ((ListFragment) shown()).getListView();
	}

	private View rowView(int i) {
		// Builds a fresh row view from the adapter instead of reading an on-screen child, so rows
		// outside the visible area can be read and nothing depends on layout.
		return list().getAdapter().getView(i, null, list());
	}

	/** The texts of row i of the list that shows, once that row's first text is first. */
	private List<String> row(int i, String first) {
		// Polls until the adapter exists, holds more than i rows and the row starts with the
		// expected name; checking the name, not only the count, keeps the list from a previous
		// search from passing.
		waitFor(() -> list().getAdapter() != null && list().getCount() > i && texts(rowView(i)).get(0).equals(first));
		return texts(rowView(i));
	}

	private void pick(int i) {
		// Passes i as both position and id, then settles so that the screen the click opens is
		// shown before the caller reads it.
		list().performItemClick(rowView(i), i, i);
		settle();
	}

	private void enter(String zip) {
		type(R.id.et_search, zip);
		// Only an ACTION_DOWN Enter is sent; typing alone starts no search.
		view(R.id.et_search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		settle();
	}

	private void reopenFind() {
		// Switching to HOME and back shows FIND again, the way a user returning to the tab sees
		// it.
		tab("HOME");
		tab("FIND");
	}

	private StoresMapFragment.JavaScriptInterface bridge() {
		WebView web = view(R.id.wv_map);
		// The map page reaches the app through the object registered under the name "android";
		// calling its methods here does what the page's script would.
		return (StoresMapFragment.JavaScriptInterface) shadowOf(web).getJavascriptInterface("android");
	}

	@Test
	public void listsStoresNearTheCurrentLocationAndSearchesAgainOnTheLocationButton() {
		// Downtown sits at exactly this position, hence its distance of 0.00 miles.
		gps(40.7145, -74.0071);
		startApp();
		tab("FIND");
		assertEquals(Arrays.asList("Downtown", "120 Chambers Street, New York, NY\nDistance from location 0.00 miles"),
				row(0, "Downtown"));
		assertEquals("City Hall", row(1, "City Hall").get(0));
		View first = rowView(0);
		// The store image arrives after the text, so the test waits for a drawable instead of
		// asserting at once.
		waitFor(() -> ((ImageView) first.findViewById(R.id.iv_storeImage)).getDrawable() != null);

		// A new position alone changes nothing; only the location button searches again, and Court
		// Street then comes first.
		gps(40.6928, -73.9903);
		click(R.id.ib_location);
		assertEquals("Court Street", row(0, "Court Street").get(0));
	}

	@Test
	public void locationOffOffersTheSettingsWhoseResultSearchesAgain() {
		// With both providers off, opening the tab asks whether to open the location settings.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		startApp();
		tab("FIND");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// The positive button starts the settings screen for a result; the test then hands that
		// result back itself.
		ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
		assertEquals(30000, settings.requestCode);

		gps(40.6928, -73.9903);
		// GPS is enabled before the result returns, so the search that the result starts finds the
		// new position.
		shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
		assertEquals("Court Street", row(0, "Court Street").get(0));
	}

	@Test
	public void listsTheStoresOfAZipCode() {
		gps(42.65, -73.752);
		startApp();
		tab("FIND");
		// Capitol must show first so that the zip search below visibly replaces an existing list.
		row(0, "Capitol");
		enter("10001");
		assertEquals("Midtown", row(0, "Midtown").get(0));
		assertEquals(1, list().getCount());
	}

	@Test
	public void mapShowsTheListedStoresOpensOneAndRefreshes() throws Exception {
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		startApp();
		tab("FIND");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		click(R.id.btn_map);
		// With no stores the bridge hands the page an empty JSON array.
		assertEquals("[]", bridge().getMapData());
		activity.onBackPressed();
		settle();

		gps(40.7145, -74.0071);
		click(R.id.ib_location);
		// Waiting for the second row makes sure the list that the map reads is complete.
		row(1, "City Hall");
		click(R.id.btn_map);
		assertTrue(shown() instanceof StoresMapFragment);
		assertEquals("file:///android_asset/store_list_location_map_v3.html",
				shadowOf((WebView) view(R.id.wv_map)).getLastLoadedUrl());
		StoresMapFragment.JavaScriptInterface page = bridge();
		// The page gets the search centre as strings plus a radius of "50"; its markers give each
		// store's lat, lon and name in list order, Downtown first and then City Hall.
		assertEquals(Arrays.asList("40.7145", "-74.0071", "50"),
				Arrays.asList(page.getLatitude(), page.getLongitude(), page.getMiles()));
		String markers = page.getMapData();
		assertTrue(markers, markers.startsWith("[{\"lat\":\"40.7145\",\"lon\":\"-74.0071\",\"name\":\"Downtown\"},"
				+ "{\"lat\":\"40.7142\",\"lon\":\"-74.0090\",\"name\":\"City Hall\"},"));

		// Selecting a marker by store name opens that store's details, whose second text is the
		// name.
		page.onSelectStore("City Hall");
		settle();
		assertEquals("City Hall", texts(shown().getView()).get(1));
		activity.onBackPressed();
		settle();

		gps(40.7527, -73.9965);
		click(R.id.ib_location);
		// On the map the location button refreshes the bridge's data in place; the latitude
		// changing to 40.7527 marks that the new search has landed.
		waitFor(() -> "40.7527".equals(bridge().getLatitude()));
		assertTrue(bridge().getMapData().startsWith("[{\"lat\":\"40.7527\",\"lon\":\"-73.9965\",\"name\":\"Midtown\"}"));
		// btn_list returns to the list, which shows the same refreshed result.
		click(R.id.btn_list);
		assertTrue(shown() instanceof FindFragment);
		row(0, "Midtown");
	}

	@Test
	public void storeDetailsShowHoursAndStartCallAndDirections() {
		gps(40.7145, -74.0071);
		startApp();
		tab("FIND");
		row(0, "Downtown");
		pick(0);
		// Details show the address block with city, zip and phone, then the hours summary and the
		// four action buttons.
		assertEquals(Arrays.asList("Back", "Downtown", "120 Chambers Street\nNew York, NY  10007\n212-555-0101",
				"Mon-Thu 11am-10pm, Fri-Sat 11am-11pm, Sun 12pm-9pm", "Hours", "Call", "Directions", "Menu"),
				texts(shown().getView()));
		click(R.id.btn_hoursOfOperation);
		// The dialog texts run as the title followed by a label and hours for each day, so Monday
		// takes positions 1 and 2 and Sunday takes 13 and 14.
		List<String> hours = dialogTexts();
		for (int id : new int[] { R.id.tv_Mon, R.id.tv_Tues, R.id.tv_Wed, R.id.tv_Thurs, R.id.tv_Fri, R.id.tv_Sat, R.id.tv_Sun })
			assertTrue(view(id).getWidth() > 0);
		assertEquals(Arrays.asList("Monday", "11:00 AM - 10:00 PM"), hours.subList(1, 3));
		assertEquals(Arrays.asList("Sunday", "12:00 PM - 9:00 PM"), hours.subList(13, 15));
		click(R.id.btn_ok);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		click(R.id.btn_call);
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		// ACTION_DIAL with the store's phone opens the dialer instead of placing the call.
		assertEquals("tel:212-555-0101", call.getDataString());
		click(R.id.btn_direction);
		Intent way = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, way.getAction());
		// The geo URI gives the coordinates twice, the second time as a query labelled with the
		// store name.
		assertEquals("geo:40.7145,-74.0071?q=40.7145,-74.0071(Downtown)", way.getDataString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text sizes: each topping's title fits on one line
	public void menuShowsItemsTheirDetailsAndToppings() {
		// City Hall's own coordinates put it first in the list.
		gps(40.7142, -74.0090);
		startApp();
		tab("FIND");
		row(0, "City Hall");
		pick(0);
		click(R.id.btn_menu);
		assertEquals("shakes", row(0, "shakes").get(0));
		assertEquals("sundaes", row(1, "sundaes").get(0));
		pick(1);
		assertEquals("HOT FUDGE SUNDAE", row(0, "HOT FUDGE SUNDAE").get(0));
		// Kept so that the test can later check that a combo tap leaves this same screen shown.
		MenuItemFragment items = (MenuItemFragment) shown();
		pick(0);
		assertEquals(Arrays.asList("Back", "Hot Fudge Sundae", "Vanilla with hot fudge and nuts", "Toppings"),
				texts(shown().getView()));
		// The nutrition image loads asynchronously, like the store thumbnails.
		waitFor(() -> ((ImageView) view(R.id.iv_NutritionImage)).getDrawable() != null);
		click(R.id.btn_topping);
		assertEquals(Arrays.asList("Sprinkles", "$0.50", "Rainbow sprinkles"), dialogTexts().subList(0, 3));
		ListView toppings = view(R.id.list_toopings);
		for (int i = 0; i < toppings.getCount(); i++)
			assertEquals(1, ((TextView) toppings.getChildAt(i).findViewById(R.id.tv_toppingTitle)).getLineCount());
		// The last topping row ends within the list's height, so all toppings fit without
		// scrolling.
		assertTrue(toppings.getChildAt(toppings.getCount() - 1).getBottom() <= toppings.getHeight());

		// Combos alone: the grouped list shows them as group 1, and a tap on one opens nothing.
		ShadowDialog.getLatestDialog().dismiss();
		activity.onBackPressed();
		settle();
		ComboItem combo = new ComboItem();
		combo.setTitle("Sundae Combo");
		combo.setPrice("$6.00");
		// The combo borrows the first item's image, a URL the test server already serves.
		combo.setImage(((Item) list().getAdapter().getItem(0)).getImage());
		items.publishNewList(new ArrayList<Item>(), new ArrayList<ComboItem>(Arrays.asList(combo)));
		ExpandableListView grouped = view(R.id.expandableListView);
		// With no plain items the flat list is hidden and the grouped list takes its place.
		assertEquals(View.GONE, list().getVisibility());
		assertEquals(Arrays.asList("Sundae Combo", "$6.00"),
				texts(grouped.getExpandableListAdapter().getChildView(1, 0, true, null, grouped)));
		// The packed child position is flattened first, because click positions in the grouped
		// list also count the group headers.
		grouped.performItemClick(null, grouped.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		settle();
		assertTrue(shown() == items);
	}

	@Test
	public void aSmallMoveReusesTheSavedStoresAndALargeOneSearchesAgain() {
		// Location is on but unknown at start, so FIND has to wait for a position.
		Location first = gps();
		startApp();
		tab("FIND");
		first.setLatitude(40.7145);
		first.setLongitude(-74.0071);
		// The position arrives as a location update, not as a last known position.
		shadowOf(lm).simulateLocation(first);
		row(0, "Downtown");

		// 0.0004 degrees of latitude is about 0.03 miles, yet the row still says 0.00, which shows
		// that the stores saved for the first position were reused and not fetched again.
		gps(40.7149, -74.0071);
		reopenFind();
		assertEquals("120 Chambers Street, New York, NY\nDistance from location 0.00 miles", row(0, "Downtown").get(1));
		// The reused stores keep the menus attached to them.
		assertEquals("Cups and Cones", MyApplication.storeList.get(0).getMenuList().get(0).getTitle());

		// 0.009 degrees of latitude is about 0.62 miles, enough to search again, and the new
		// distance in the row shows it.
		gps(40.7235, -74.0071);
		reopenFind();
		assertEquals("120 Chambers Street, New York, NY\nDistance from location 0.62 miles", row(0, "Downtown").get(1));
	}

	@Test
	public void zipMustHaveFiveDigitsAndAZipWithoutStoresKeepsTheList() {
		gps(42.65, -73.752);
		startApp();
		tab("FIND");
		row(0, "Capitol");
		// Four digits are refused with an alert before any search starts.
		enter("1000");
		assertEquals(Arrays.asList("Alert", "You must enter a Zip Code", "OK"), dialogTexts());
		ShadowDialog.getLatestDialog().dismiss();
		enter("99999");
		// The no-stores message comes as a dialog once the server has answered, and the list keeps
		// the previous stores.
		waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && dialogTexts().contains("No stores found."));
		assertEquals("Capitol", row(0, "Capitol").get(0));

		enter("10007");
		row(1, "City Hall");
		// The zip result survives leaving and reopening the tab; a new GPS search would have put
		// Capitol first.
		reopenFind();
		assertEquals("City Hall", row(1, "City Hall").get(0));
	}

	@Test
	public void storesGetMenusAndThumbnailOfTheirMerchantIdOnly() {
		gps(40.7145, -74.0071);
		startApp();
		ArrayList<Store> details = PreferenceUtility.fetchStoreList(activity);
		// Dropping the second saved store detail leaves one nearest store without details and
		// shifts the positions of the others.
		details.remove(1);
		PreferenceUtility.saveStoreList(activity, details);
		tab("FIND");
		row(1, "City Hall");
		// Downtown still gets its menus and its 1001 thumbnail, and Court Street its 1004 one,
		// despite the shift, so details are matched by merchant id; City Hall has no match and
		// keeps null menus and thumbnail.
		NearestStores downtown = MyApplication.storeList.get(0), cityHall = MyApplication.storeList.get(1);
		assertEquals("Shakes", downtown.getMenuList().get(1).getTitle());
		assertTrue(downtown.getThumbnail_image().endsWith("/img/store/1001.png"));
		assertNull(cityHall.getMenuList());
		assertNull(cityHall.getThumbnail_image());
		assertEquals("Court Street", MyApplication.storeList.get(2).getName());
		assertTrue(MyApplication.storeList.get(2).getThumbnail_image().endsWith("/img/store/1004.png"));
	}
}
