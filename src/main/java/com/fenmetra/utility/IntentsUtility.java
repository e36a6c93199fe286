/*
 * Builds implicit intents for the dialler and a map app, and starts each from the given context.
 * An installed app must handle the intent.
 */
package com.fenmetra.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenmetra.dto.GeoPoint;
import com.fenmetra.dto.NearestStores;

public class IntentsUtility {

	public static void call(Context context, String phone) {
		// ACTION_DIAL only fills the number into the dialler. The user still has to press call.
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	/** Opens a map app at the store's coordinates (the GeoPoint callers pass). */
	public static void showDirection(Context context, GeoPoint geoPoint, NearestStores store) {
		// The coordinates come from geoPoint, not from the store. The store supplies only the
		// label, which is encoded so that spaces or parentheses in a name do not break the URI.
		String latLon = geoPoint.getLat() + "," + geoPoint.getLon();
		Uri uri = Uri.parse("geo:" + latLon + "?q=" + latLon + "(" + Uri.encode(store.getName()) + ")");
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
