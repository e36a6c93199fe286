/*
 * Reports a location once, as latitude and longitude strings through LatLongInterface. A caller
 * uses turnGPSOn to make sure a provider is on, then fetchFavoriteLatLon. That method answers at
 * once from the freshest cached fix, or else registers the shared locationListener on every
 * enabled provider. The first update from any provider unregisters the listener from all of them
 * and reports, so later fixes are ignored. Calling turnGPSOff before any update ends the wait with
 * no answer.
 */
package com.fenmetra.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.fenmetra.constants.Constants;
import com.fenmetra.utility.interfaces.LatLongInterface;

import java.util.ArrayList;

/**
 * Gets one location fix from the GPS or network provider and hands it to the LatLongInterface.
 */
public class LatLongUtility {

	private LatLongInterface listener;
	private Activity mActivity;
	private LocationManager locationManager;

	/**
	 * One listener instance is shared by all providers, so a single removeUpdates call detaches it
	 * from every one of them.
	 */
	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// Updates are removed before the callback runs, so only the first fix is delivered
			// even when GPS and network both answer.
			turnGPSOff();
			listener.getLatlon(String.valueOf(location.getLatitude()),
					String.valueOf(location.getLongitude()));
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LatLongUtility(LatLongInterface listener, Activity activity) {
		this.listener = listener;
		this.mActivity = activity;
		locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * GPS is checked before network, and the list keeps that order, which decides ties in
	 * fetchFavoriteLatLon.
	 */
	private ArrayList<String> enabledProviders() {
		ArrayList<String> providers = new ArrayList<String>();
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			providers.add(LocationManager.GPS_PROVIDER);
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			providers.add(LocationManager.NETWORK_PROVIDER);
		return providers;
	}

	/**
	 * True when a provider is on. Otherwise asks to open the location settings, whose result
	 * comes back to the activity with request code Constants.LOCATION_PROVIDER_GPS.
	 */
	public boolean turnGPSOn() {
		if (!enabledProviders().isEmpty())
			return true;
		new AlertDialog.Builder(mActivity)
				.setMessage("Location services are off. Turn them on to find stores near you.")
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The interface is told before the settings screen opens, so the caller
						// can record that it is waiting for that result.
						listener.enableLocationProvider();
						mActivity.startActivityForResult(new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS),
								Constants.LOCATION_PROVIDER_GPS);
					}
				})
				.setNegativeButton("Cancel", null)
				.show();
		// Returns false even when the user goes on to open settings. The caller learns of a change
		// only through onActivityResult.
		return false;
	}

	/** The newest last-known fix, else the first update of any enabled provider. */
	public void fetchFavoriteLatLon(Activity activity) {
		ArrayList<String> providers = enabledProviders();
		if (providers.isEmpty()) {
			listener.noLocationFound();
			return;
		}
		try {
			Location best = null;
			// Keeps the fix with the largest timestamp. On equal times the comparison is strict,
			// so the earlier provider in the list, GPS, is kept.
			for (String provider : providers) {
				Location l = locationManager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime()))
					best = l;
			}
			if (best != null) {
				listener.getLatlon(String.valueOf(best.getLatitude()),
						String.valueOf(best.getLongitude()));
				return;
			}
			// A minimum time and distance of 0 ask for updates as often as possible. The main
			// looper makes the callback run on the UI thread.
			for (String provider : providers)
				locationManager.requestLocationUpdates(provider, 0, 0, locationListener,
						Looper.getMainLooper());
		} catch (SecurityException e) {
			// A SecurityException, raised when location permission is not granted, gives the same
			// noLocationFound answer as having no provider.
			e.printStackTrace();
			listener.noLocationFound();
		}
	}

	public void turnGPSOff() {
		locationManager.removeUpdates(locationListener);
	}
}
