package com.fenmetra.utility.interfaces;

/**
 * This Interface is used to show or dismiss progress dialog while the
 * location is being loaded.
 */
public interface ILocationLoader {

    /**
     * Show progress dialog in the user method..
     */
    void showProgressDialog();

    /**
     * Dismiss progress dialog in the user method..
     */
    void dismissProgressDialog();

    /**
     * set user's last location in the user method..
     */
    void setUsersLocation(String latitude, String longitude);
}
