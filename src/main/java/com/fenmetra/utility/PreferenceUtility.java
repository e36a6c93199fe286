/*
 * Keeps data across launches with no cache in memory: every save and every fetch opens the
 * preferences or the file again. The user object is Java-serialized and then Base64-encoded so it
 * fits in a string preference; the lists are serialized straight into private files. Failures are
 * printed and swallowed, so a save that failed shows up only as a null from the matching fetch.
 * The stored classes must stay Serializable and compatible, or the saved data reads back as null.
 */
package com.fenmetra.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.fenmetra.constants.Constants;
import com.fenmetra.dto.NearestStores;
import com.fenmetra.dto.NewUser;
import com.fenmetra.dto.Store;
import com.fenmetra.dto.Topping;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The user, the "remember me" flag and the last location live in SharedPreferences; store,
 * topping and nearest-store lists are serialized to the files named in Constants.
 */
public class PreferenceUtility {

	/**
	 * Every key lives in this one preferences file. Renaming the file or a key leaves values saved
	 * earlier out of reach.
	 */
	private static final String PREFS = "fenmetra_prefs";
	private static final String KEY_USER = "user";
	private static final String KEY_REMEMBER_ME = "remember_me";
	private static final String KEY_LAT = "latitude";
	private static final String KEY_LON = "longitude";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * A null user removes the key, and fetchUser then returns null.
	 */
	public static void saveUser(Context context, NewUser user) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (user == null) {
			editor.remove(KEY_USER);
		} else {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				writeObject(bytes, user);
				// NO_WRAP keeps the Base64 text on one line, and fetchUser decodes it with the
				// same flag.
				editor.putString(KEY_USER, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
			} catch (Exception e) {
				e.printStackTrace();
				// Returns before commit, so a failed serialization leaves the previously saved
				// user in place.
				return;
			}
		}
		// commit writes before it returns, so a fetch right after this call sees the new value.
		editor.commit();
	}

	public static NewUser fetchUser(Context context) {
		String data = prefs(context).getString(KEY_USER, null);
		if (data == null)
			return null;
		try {
			// Any failure to decode or deserialize gives null instead of an exception. This
			// includes a ClassCastException from a stored object of another class.
			return (NewUser) readObject(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void saveRememberMe(Context context, boolean rememberMe) {
		prefs(context).edit().putBoolean(KEY_REMEMBER_ME, rememberMe).commit();
	}

	public static boolean fetchRememberMe(Context context) {
		return prefs(context).getBoolean(KEY_REMEMBER_ME, false);
	}

	/** A null latitude clears the saved location. */
	public static void saveLocation(Context context, String lat, String lon) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (lat == null) {
			editor.remove(KEY_LAT).remove(KEY_LON);
		} else {
			// The longitude is stored as given, even null. fetchLocation would then return a pair
			// with a null second entry.
			editor.putString(KEY_LAT, lat).putString(KEY_LON, lon);
		}
		editor.commit();
	}

	/** {latitude, longitude}, or null when none is saved. */
	public static String[] fetchLocation(Context context) {
		SharedPreferences sp = prefs(context);
		String lat = sp.getString(KEY_LAT, null);
		if (lat == null)
			return null;
		// Only the latitude decides whether a location counts as saved, as in saveLocation.
		return new String[] { lat, sp.getString(KEY_LON, null) };
	}

	public static void saveNearestStoreObject(Context context, ArrayList<NearestStores> list) {
		saveFile(context, Constants.FILE_NEAREST_STORELIST, list);
	}

	public static ArrayList<NearestStores> fetchNearestStoreList(Context context) {
		return readFile(context, Constants.FILE_NEAREST_STORELIST);
	}

	public static void saveStoreList(Context context, ArrayList<Store> list) {
		saveFile(context, Constants.FILE_STORELIST, list);
	}

	public static ArrayList<Store> fetchStoreList(Context context) {
		return readFile(context, Constants.FILE_STORELIST);
	}

	public static void saveToppingList(Context context, ArrayList<Topping> list) {
		saveFile(context, Constants.FILE_TOPPINGLIST, list);
	}

	public static ArrayList<Topping> fetchToppingList(Context context) {
		return readFile(context, Constants.FILE_TOPPINGLIST);
	}

	private static void saveFile(Context context, String name, Object object) {
		try {
			// MODE_PRIVATE replaces any earlier file with this name rather than appending to it.
			writeObject(context.openFileOutput(name, Context.MODE_PRIVATE), object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Null when the file is missing or unreadable. */
	@SuppressWarnings("unchecked")
	private static <T> T readFile(Context context, String name) {
		// The cast to T is not checked here. A file holding another type surfaces as a
		// ClassCastException where the caller uses the result.
		try {
			return (T) readObject(context.openFileInput(name));
		} catch (FileNotFoundException e) {
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static void writeObject(OutputStream out, Object object) throws Exception {
		ObjectOutputStream oos = new ObjectOutputStream(out);
		try {
			oos.writeObject(object);
		} finally {
			// Closing the object stream also closes the stream underneath, which releases the file
			// opened by saveFile or readFile.
			oos.close();
		}
	}

	private static Object readObject(InputStream in) throws Exception {
		ObjectInputStream ois = new ObjectInputStream(in);
		try {
			return ois.readObject();
		} finally {
			ois.close();
		}
	}
}
