/*
 * Callback that receives a location as latitude and longitude strings, or a signal that none was
 * found.
 */
package com.fenmetra.utility.interfaces;

public interface LatLongInterface {

    public void getLatlon(String latitude, String longitude);

    /**
     * no location data found
     */
    public void noLocationFound();

    public void enableLocationProvider();
}
