/*
 * Shows a set of stores as markers on a map page held in a WebView, and opens a store's details
 * when its marker is tapped. The stores and an optional current location come in as arguments.
 * generateJsonArray turns the stores into a JSON array of lat, lon and name, and picks the map
 * centre. The page reads these through JavaScriptInterface, registered as "android", and reports a
 * tapped marker back by name. The location button, or a return from the GPS settings with GPS on
 * and the network up, reloads the stores through FindFavoriteLocation, rebuilds the JSON and
 * reloads the page.
 */
package com.fenmetra.Find;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.fenmetra.R;
import com.fenmetra.application.MyApplication;
import com.fenmetra.base.BaseFragment;
import com.fenmetra.constants.Constants;
import com.fenmetra.dto.GeoPoint;
import com.fenmetra.dto.NearestStores;
import com.fenmetra.utility.CommonUtilities;
import com.fenmetra.utility.FindFavoriteLocation;
import com.fenmetra.utility.PreferenceUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoresMapFragment extends BaseFragment {

    private ArrayList<NearestStores> storeList;
    /**
     * lat and lon are the map centre handed to the page; these defaults stay only while
     * generateJsonArray has set nothing, as with a null or empty store list.
     */
    private String lat = "22.5667";
    private String lon = "88.3667";
    /**
     * Handed to the page unchanged by getMiles; no code here changes it.
     */
    private String radius = "50";
    private View rootView = null;
    private WebView mWebView;
    /**
     * Stays null until generateJsonArray first runs; until then getMapData gives "[]".
     */
    private JSONArray jsonArr = null;
    private ImageView ib_location = null;
    private Button btn_list;
    private FindFavoriteLocation findfavlocation;
    /**
     * Empty strings mean no current location is known; they decide both the map centre and which
     * page is loaded.
     */
    private String currentLat = "";
    private String currentLongitude = "";


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (container == null) {
            return null;
        } else {
            rootView = inflater.inflate(R.layout.store_map_fragment_layout,
                    container, false);

            Bundle bundle = getArguments();
            if (bundle != null) {
                storeList = (ArrayList<NearestStores>) bundle.getSerializable("stores");
                currentLat = bundle.getString("currentLat");
                currentLongitude = bundle.getString("currentLongitude");

                try {
                    // Builds the JSON and the centre before the page loads, so both are ready when
                    // the page calls back for them.
                    generateJsonArray();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            ib_location = (ImageView) rootView.findViewById(R.id.ib_location);
            btn_list = (Button) rootView.findViewById(R.id.btn_list);


            mWebView = (WebView) rootView.findViewById(R.id.wv_map);
            mWebView.setWebChromeClient(new WebChromeClient());
            mWebView.getSettings().setJavaScriptEnabled(true);
            // The page reaches the annotated methods of JavaScriptInterface under the name
            // "android".
            mWebView.addJavascriptInterface(new JavaScriptInterface(),
                    "android");

            // When both coordinates are non-empty the location page is loaded, otherwise the plain
            // store page.
            if (currentLat.length() > 0 && currentLongitude.length() > 0) {
                mWebView.loadUrl("file:///android_asset/store_list_location_map_v3.html");
            } else {
                mWebView.loadUrl("file:///android_asset/store_list_map_v3.html");
            }

            attachViewListeners();
            return rootView;
        }
    }

    private void refresgStoreList() {
        // The saved location is cleared before the new lookup; the callback reads it again with
        // fetchLocation.
        MyApplication.isMoveToFindLandingFromFind = false;
        PreferenceUtility.saveLocation(mActivity, null, null);
        findfavlocation = new FindFavoriteLocation(mActivity, null, true);
        findfavlocation
                .setOnStoreListListener(new FindFavoriteLocation.OnStoreListListener() {

                    @Override
                    public void onStoreList(
                            ArrayList<NearestStores> nStoreList,
                            boolean isSearchByLatLong) {

                        // A null or empty result keeps the old list and map and only shows the
                        // no-stores message.
                        if (nStoreList != null && nStoreList.size() > 0) {

                            storeList = nStoreList;

                            try {
                                String[] currLatLong = PreferenceUtility
                                        .fetchLocation(mActivity);

                                // The current coordinates are replaced only by a pair of exactly
                                // two entries; otherwise the earlier values stay and decide the
                                // page below.
                                if (currLatLong != null && currLatLong.length == 2) {
                                    currentLat = currLatLong[0];
                                    currentLongitude = currLatLong[1];
                                }

                                // The JSON and centre are rebuilt before the reload so the page
                                // reads the new stores.
                                generateJsonArray();
                                mWebView.addJavascriptInterface(
                                        new JavaScriptInterface(), "android");

                                if (currentLat.length() > 0
                                        && currentLongitude.length() > 0) {
                                    mWebView.loadUrl("file:///android_asset/store_list_location_map_v3.html");
                                } else {
                                    mWebView.loadUrl("file:///android_asset/store_list_map_v3.html");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            CommonUtilities
                                    .showMessageWithOk(
                                            mActivity
                                                    .getString(R.string.no_stores_found),
                                            mActivity);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Returning from the location settings screen
        if (requestCode == Constants.LOCATION_PROVIDER_GPS) {
            LocationManager locationManager = (LocationManager) mActivity
                    .getSystemService(Context.LOCATION_SERVICE);

            try {

                boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                // The list is refreshed only when GPS is now on and the network is up; with GPS
                // still off, nothing happens.
                if (gps_enabled) {
                    if (CommonUtilities.checkConnectivity(mActivity)) {
                        this.refresgStoreList();
                    } else {
                        CommonUtilities.showMessageWithOk(
                                mActivity
                                        .getString(R.string.network_unavailable),
                                mActivity);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Compares names ignoring case and returns the first match in list order, so of two stores
     * with the same name the earlier wins; with no match it returns null, and loadStoreDetails
     * then does nothing.
     */
    private NearestStores getSeletedStore(String mapMarkerName) {

        NearestStores tapStore = null;

        for (NearestStores store : storeList) {
            if (store.getName().equalsIgnoreCase(mapMarkerName)) {
                tapStore = store;
                break;
            }
        }

        return tapStore;
    }

    private void attachViewListeners() {
        btn_list.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getActivity().onBackPressed();
            }
        });

        ib_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                refresgStoreList();
            }
        });

    }

    /**
     * Passes the store and a GeoPoint built from its coordinates to StoreDetailFragment under
     * "geopoint" and "store", then pushes it onto the "FIND" stack.
     */
    private void loadStoreDetails(NearestStores store) {
        if (store != null) {
            GeoPoint mGeoPoint = new GeoPoint();
            mGeoPoint.setLat(store.getLat());
            mGeoPoint.setLon(store.getLongitude());

            StoreDetailFragment fragment = new StoreDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("geopoint", mGeoPoint);
            bundle.putSerializable("store", store);
            fragment.setArguments(bundle);
            mActivity
                    .pushFragments("FIND", fragment, true, true);
        }
    }

    /**
     * Adds one {lat, lon, name} object per store and sets the centre on each pass, so the last
     * store decides it. For example, stores A ("1","2") and B ("3","4") with no current location
     * give lat "3" and lon "4"; with a current location, the centre is that location.
     */
    private void generateJsonArray() throws JSONException {
        try {
            jsonArr = new JSONArray();
            JSONObject jsonObject = null;
            if (storeList != null) {
                for (NearestStores store : storeList) {
                    jsonObject = new JSONObject();
                    jsonObject.put("lat", store.getLat());
                    jsonObject.put("lon", store.getLongitude());
                    jsonObject.put("name", store.getName());

                    jsonArr.put(jsonObject);
                    // Both coordinates must be empty to centre on a store; if only one is empty,
                    // the current values are still used.
                    if (currentLat.length() == 0
                            && currentLongitude.length() == 0) {
                        lat = store.getLat();
                        lon = store.getLongitude();

                    } else {
                        lat = currentLat;
                        lon = currentLongitude;
                    }
                }
            }

        } catch (Exception e) {
            // Every exception is caught and printed here, so jsonArr keeps whatever objects were
            // added before a failure.
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public String getLatitude() {
        return lat;
    }

    /**
     * A new value reaches the page the next time it calls getLatitude; the page is not reloaded.
     */
    public void setLatitude(String lat) {
        this.lat = lat;
    }

    public String getLongitude() {
        return lon;
    }

    public void setLongitude(String lon) {
        this.lon = lon;
    }

    /**
     * Methods called from the map page's JavaScript; each call reads the fragment's current
     * fields, so a reload picks up rebuilt data.
     */
    public class JavaScriptInterface {

        @JavascriptInterface
        public String getLatitude() {
            return lat;
        }

        @JavascriptInterface
        public String getLongitude() {
            return lon;
        }

        @JavascriptInterface
        public String getMiles() {
            return radius;
        }

        @JavascriptInterface
        public String getMapData() {
            return jsonArr == null ? "[]" : jsonArr.toString();
        }

        @JavascriptInterface
        public void onSelectStore(String mapMarkerName) {

            // Turns the tapped marker's name back into a store and opens its details.
            loadStoreDetails(getSeletedStore(mapMarkerName));

        }
    }
}
