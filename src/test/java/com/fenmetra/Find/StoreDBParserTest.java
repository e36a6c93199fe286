/*
 * Checks StoreDBParser's three readers on hand-made server answers: nearest stores from a status
 * and stores answer, store details with their menus and items, and toppings from the same details
 * answer. The tests pin the JSON key behind each getter, how image paths get a URL scheme, the
 * empty values given for missing keys, and the null returned for absent, malformed or listless
 * answers.
 */
package com.fenmetra.Find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenmetra.AppTestBase;
import com.fenmetra.dto.Item;
import com.fenmetra.dto.NearestStores;
import com.fenmetra.dto.Store;
import com.fenmetra.dto.Topping;
import com.fenmetra.parser.StoreDBParser;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StoreDBParserTest extends AppTestBase {

	@Test
	public void readsNearestStoresWithTheirFieldNames() {
		List<NearestStores> stores = StoreDBParser.parseLatLongStore("{\"status\":\"1\",\"stores\":[{\"merchantID\":\"7\","
				+ "\"name\":\"Pier\",\"address\":\"1 Dock St\",\"city\":\"Bay\",\"state\":\"CA\",\"postcode\":\"94000\","
				+ "\"phone\":\"555\",\"lat\":\"37.5\",\"long\":\"-122.25\",\"distance\":\"1.50\",\"hoursOfOperation\":\"Daily\","
				+ "\"mon_hours\":\"1\",\"tue_hours\":\"2\",\"wed_hours\":\"3\",\"thu_hours\":\"4\",\"fri_hours\":\"5\","
				+ "\"sat_hours\":\"6\",\"sun_hours\":\"7\"},{\"merchantID\":\"8\"}]}");
		assertEquals(2, stores.size());
		NearestStores s = stores.get(0);
		// The "long" key feeds getLongitude, and every value keeps its text form, such as "1.50",
		// with no number parsing.
		assertEquals(Arrays.asList("7", "Pier", "1 Dock St", "Bay", "CA", "94000", "555", "37.5", "-122.25", "1.50", "Daily"),
				Arrays.asList(s.getMerchantID(), s.getName(), s.getAddress(), s.getCity(), s.getState(), s.getPostcode(),
						s.getPhone(), s.getLat(), s.getLongitude(), s.getDistance(), s.getHoursOfOperation()));
		assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7"), Arrays.asList(s.getMon_hours(), s.getTue_hours(),
				s.getWed_hours(), s.getThu_hours(), s.getFri_hours(), s.getSat_hours(), s.getSun_hours()));
		// A store that carries only merchantID still parses, and its missing hours read as empty
		// strings, not null.
		assertEquals("", stores.get(1).getSun_hours());
		// An empty stores array gives an empty list, not null.
		assertEquals(0, StoreDBParser.parseLatLongStore("{\"status\":\"1\",\"stores\":[]}").size());
	}

	@Test
	public void readsStoreDetailsMenusItemsAndToppings() {
		String answer = "{\"stores\":[{\"merchant_id\":\"7\",\"store_image\":\"img.example/7.png\",\"menus\":[{\"title\":\"Cones\","
				+ "\"items\":[{\"title\":\"Dip\",\"description\":\"Dipped\",\"price\":\"$2\",\"image\":\"http://img.example/d.png\","
				+ "\"nutration_details_image\":\"img.example/n.png\"}]}]},{\"merchant_id\":\"8\",\"store_image\":\"\"}],"
				+ "\"toppings\":[{\"title\":\"Nuts\",\"price\":\"$1\",\"description\":\"Roasted\"}]}";
		List<Store> stores = StoreDBParser.parseStoreDetails(answer);
		Store s = stores.get(0);
		assertEquals("7", s.getMerchant_id());
		assertEquals("http://img.example/7.png", s.getStore_image());
		assertEquals("Cones", s.getMenuList().get(0).getTitle());
		Item item = s.getMenuList().get(0).getItemList().get(0);
		assertEquals(Arrays.asList("Dip", "Dipped", "$2", "http://img.example/d.png", "http://img.example/n.png"),
				Arrays.asList(item.getTitle(), item.getDescription(), item.getPrice(), item.getImage(),
						item.getNutration_details_image()));
		// A store with no menus key gets an empty menu list.
		assertTrue(stores.get(1).getMenuList().isEmpty());
		// Toppings come from the top-level toppings array of the same answer.
		Topping t = StoreDBParser.parseToppings(answer).get(0);
		assertEquals(Arrays.asList("Nuts", "$1", "Roasted"), Arrays.asList(t.getTitle(), t.getPrice(), t.getDescription()));
	}

	@Test
	public void givesNullForNoAnswerBadJsonOrAMissingList() {
		// A null answer, non-JSON text, a status "0" answer with no stores and answers that lack
		// the requested list all give null, so callers have to tell null apart from an empty list.
		assertNull(StoreDBParser.parseLatLongStore(null));
		assertNull(StoreDBParser.parseLatLongStore("<html>"));
		assertNull(StoreDBParser.parseLatLongStore("{\"status\":\"0\",\"errorCode\":\"100\"}"));
		assertNull(StoreDBParser.parseStoreDetails("{\"toppings\":[]}"));
		assertNull(StoreDBParser.parseToppings("{\"stores\":[]}"));
	}
}
