/*
 * Turns the JSON text of store lookups into lists of the dto classes: nearest-store rows, store
 * details with nested menus and items, and toppings. Every public method goes through getArray
 * first, so the null cases are decided in one place. Entries that are not objects are skipped, and
 * every field is read with optString, so a field that is absent becomes an empty string and never
 * null. Nested menu and item arrays that are missing become empty lists, so callers can walk them
 * without null checks.
 */
package com.fenmetra.parser;

import com.fenmetra.dto.Item;
import com.fenmetra.dto.Menu;
import com.fenmetra.dto.NearestStores;
import com.fenmetra.dto.Store;
import com.fenmetra.dto.Topping;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the nearest-store answers and the getStoreDetails answer. Each method returns null for
 * null or malformed JSON, or when its array is missing.
 */
public class StoreDBParser {

    /**
     * Each object in "stores" becomes one NearestStores through parseNearestStore, in array order.
     * An empty "stores" array gives an empty list, which differs from the null given for a missing
     * one.
     */
    public static ArrayList<NearestStores> parseLatLongStore(String jsonString) {
        JSONArray storesJson = getArray(jsonString, "stores");
        if (storesJson == null) {
            return null;
        }
        ArrayList<NearestStores> storeList = new ArrayList<NearestStores>();
        for (int i = 0; i < storesJson.length(); i++) {
            // optJSONObject returns null for an entry that is not an object, such as a number or a
            // nested array. Such entries are dropped, so the list can be shorter than the array.
            JSONObject json = storesJson.optJSONObject(i);
            if (json != null) {
                storeList.add(parseNearestStore(json));
            }
        }
        return storeList;
    }

    /**
     * Reads the same "stores" key as parseLatLongStore, but fills Store with only merchant_id,
     * store_image and the nested menus.
     */
    public static ArrayList<Store> parseStoreDetails(String jsonString) {
        JSONArray storesJson = getArray(jsonString, "stores");
        if (storesJson == null) {
            return null;
        }
        ArrayList<Store> storeList = new ArrayList<Store>();
        for (int i = 0; i < storesJson.length(); i++) {
            JSONObject json = storesJson.optJSONObject(i);
            if (json != null) {
                Store store = new Store();
                store.setMerchant_id(json.optString("merchant_id"));
                store.setStore_image(json.optString("store_image"));
                // optJSONArray yields null when "menus" is absent or is not an array, and
                // parseMenus accepts that null.
                store.setMenuList(parseMenus(json.optJSONArray("menus")));
                storeList.add(store);
            }
        }
        return storeList;
    }

    /**
     * Same shape as the store methods, on the "toppings" key. The price stays as raw text, so a
     * numeric 1.5 arrives as "1.5" and is not converted.
     */
    public static ArrayList<Topping> parseToppings(String jsonString) {
        JSONArray toppingsJson = getArray(jsonString, "toppings");
        if (toppingsJson == null) {
            return null;
        }
        ArrayList<Topping> toppingList = new ArrayList<Topping>();
        for (int i = 0; i < toppingsJson.length(); i++) {
            JSONObject json = toppingsJson.optJSONObject(i);
            if (json != null) {
                Topping topping = new Topping();
                topping.setTitle(json.optString("title"));
                topping.setPrice(json.optString("price"));
                topping.setDescription(json.optString("description"));
                toppingList.add(topping);
            }
        }
        return toppingList;
    }

    /**
     * getJSONArray throws JSONException for text that does not parse, for a missing key and for a
     * value that is not an array. The one catch turns all three into null after printing the
     * trace.
     */
    private static JSONArray getArray(String jsonString, String key) {
        if (jsonString == null) {
            return null;
        }
        try {
            return new JSONObject(jsonString).getJSONArray(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies every field as text. The JSON key "long" maps to setLongitude, while the other keys
     * keep their JSON names. Coordinates and distance stay strings, so a caller must parse them
     * before doing arithmetic.
     */
    private static NearestStores parseNearestStore(JSONObject json) {
        NearestStores store = new NearestStores();
        store.setMerchantID(json.optString("merchantID"));
        store.setName(json.optString("name"));
        store.setAddress(json.optString("address"));
        store.setCity(json.optString("city"));
        store.setState(json.optString("state"));
        store.setPostcode(json.optString("postcode"));
        store.setPhone(json.optString("phone"));
        store.setLat(json.optString("lat"));
        store.setLongitude(json.optString("long"));
        store.setDistance(json.optString("distance"));
        store.setHoursOfOperation(json.optString("hoursOfOperation"));
        store.setMon_hours(json.optString("mon_hours"));
        store.setTue_hours(json.optString("tue_hours"));
        store.setWed_hours(json.optString("wed_hours"));
        store.setThu_hours(json.optString("thu_hours"));
        store.setFri_hours(json.optString("fri_hours"));
        store.setSat_hours(json.optString("sat_hours"));
        store.setSun_hours(json.optString("sun_hours"));
        return store;
    }

    /**
     * A store without "menus" gets an empty list.
     */
    private static ArrayList<Menu> parseMenus(JSONArray menusJson) {
        ArrayList<Menu> menuList = new ArrayList<Menu>();
        // The null check sits in the loop condition, so a null array runs zero iterations and
        // returns the empty list.
        for (int i = 0; menusJson != null && i < menusJson.length(); i++) {
            JSONObject json = menusJson.optJSONObject(i);
            if (json != null) {
                Menu menu = new Menu();
                menu.setTitle(json.optString("title"));
                // Each menu's "items" is read the same way, so a menu without items also gets an
                // empty list rather than null.
                menu.setItemList(parseItems(json.optJSONArray("items")));
                menuList.add(menu);
            }
        }
        return menuList;
    }

    /**
     * Follows the same pattern as parseMenus: a null array gives an empty list, entries that are
     * not objects are skipped, and missing fields become "".
     */
    private static ArrayList<Item> parseItems(JSONArray itemsJson) {
        ArrayList<Item> itemList = new ArrayList<Item>();
        for (int i = 0; itemsJson != null && i < itemsJson.length(); i++) {
            JSONObject json = itemsJson.optJSONObject(i);
            if (json != null) {
                Item item = new Item();
                item.setTitle(json.optString("title"));
                item.setDescription(json.optString("description"));
                item.setImage(json.optString("image"));
                item.setPrice(json.optString("price"));
                item.setNutration_details_image(json.optString("nutration_details_image"));
                itemList.add(item);
            }
        }
        return itemList;
    }
}
