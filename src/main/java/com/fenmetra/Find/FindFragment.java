/*
 * Shows the stores nearest to the user and lets the user open a store's details or a map of the
 * listed stores. Stores are found either from the device location or from a five-character zip
 * code typed into the search field. Every search goes through refresgStoreList, which hands the
 * lookup to FindFavoriteLocation and gets the result in a listener callback. That callback shows
 * the list and records which kind of search produced it in currentSearchIndex, currentLat,
 * currentLongitude and zipStoreList. initView runs from onActivityCreated after the view is
 * inflated, and reads that state to decide whether to show the saved zip results again or start a
 * new location search.
 */
package com.fenmetra.Find;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenmetra.R;
import com.fenmetra.adapter.StoreListArrayAdapter;
import com.fenmetra.application.MyApplication;
import com.fenmetra.base.BaseListFragment;
import com.fenmetra.constants.Constants;
import com.fenmetra.dto.GeoPoint;
import com.fenmetra.dto.NearestStores;
import com.fenmetra.dto.Store;
import com.fenmetra.utility.CommonUtilities;
import com.fenmetra.utility.FindFavoriteLocation;
import com.fenmetra.utility.PreferenceUtility;
import com.fenmetra.utility.interfaces.AlertDialogCallBack;

import java.util.ArrayList;

public class FindFragment extends BaseListFragment implements View.OnKeyListener {
    private Button btn_map;
    private ImageView ib_location;
    private StoreListArrayAdapter mAdapter;
    private ListView listView;
    private GeoPoint mGeoPoint;
    private ArrayList<Store> storeList;
    private EditText et_search;
    private ProgressDialog dialog;
    private FindFavoriteLocation findfavlocation;
    /**
     * Results of the most recent successful zip-code search, set only in that case. initView shows
     * them again when the view is rebuilt, so the same zip results reappear without a new lookup.
     */
    private ArrayList<NearestStores> zipStoreList;
    private int currentSearchIndex=0;// 0 -lat,long & 1-zipcode
    /**
     * Coordinates of the last successful location search, copied from saved preferences. They are
     * reset to empty strings after a zip search and are passed to the map fragment.
     */
    private String currentLat="", currentLongitude="";

    public FindFragment() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // With no parent container, no view is inflated and null is returned.
        if (container == null) {
            return null;
        }

        MyApplication.isRegistrationBackPress = false;
        rootView = inflater.inflate(R.layout.find_fragment_layout, container,
                false);
        return rootView;
    }

    private void initView() {
        btn_map = (Button) rootView.findViewById(R.id.btn_map);

        ib_location = (ImageView) rootView.findViewById(R.id.ib_location);
        listView = getListView();
        et_search = (EditText) rootView.findViewById(R.id.et_search);

        attachListeners();

        // A previous zip search wins, and its saved list is shown again with no network check.
        // Otherwise a connectivity check gates a new location-based search.
        if (currentSearchIndex==1 && zipStoreList!=null && zipStoreList.size()>0) {
            publishNewList(zipStoreList);
        } else if (!CommonUtilities.checkConnectivity(mActivity)) {
            CommonUtilities.showMessageWithOk(mActivity
                    .getString(R.string.network_unavailable), mActivity);
        } else {
            refresgStoreList(false, null);
        }
        
        // Resets the flag that the map button and StoreDetailFragment's back button set to true
        // before leaving this screen.
        MyApplication.isMoveToFindLandingFromFind = false;
    }

    /**
     * Starts a store lookup, and the result reaches the listener set below rather than being
     * returned. When isFreshLocationRequired is true, the saved coordinates are overwritten first,
     * and a non-null zip makes it a zip search.
     */
    private void refresgStoreList(boolean isFreshLocationRequired,
            final String zip) {
        try {
            if (isFreshLocationRequired) {
                // Writes null for both saved coordinates before the lookup object is created.
                PreferenceUtility.saveLocation(mActivity, null, null);
            }
            findfavlocation = new FindFavoriteLocation(mActivity, zip, true);
            findfavlocation
                    .setOnStoreListListener(new FindFavoriteLocation.OnStoreListListener() {

                        @Override
                        public void onStoreList(
                                ArrayList<NearestStores> nStoreList,
                                boolean isSearchByLatLong) {
                        	System.out.println("onStoreList");
                            // A null list is ignored with no message. An empty list only shows the
                            // no-stores alert and leaves the previous list, mode and coordinates
                            // as they were.
                            if (nStoreList != null) {
                                if (nStoreList.size() == 0) {
                                    CommonUtilities
                                            .showMessageWithOk(
                                                    mActivity
                                                            .getString(R.string.no_stores_found),
                                                    mActivity);
                                } else {
                                    publishNewList(nStoreList);
                                    // The search mode is recorded only after a non-empty result,
                                    // so a search that finds nothing keeps the earlier mode for
                                    // initView.
                                    if (isSearchByLatLong) {
                                        currentSearchIndex = 0;
                                        String[] location = PreferenceUtility
                                                .fetchLocation(mActivity);
                                        // Coordinates are copied only when the saved location has
                                        // exactly two entries, latitude then longitude; otherwise
                                        // the previous values stay.
                                        if (location != null
                                                && location.length == 2) {
                                            currentLat = location[0];
                                            currentLongitude = location[1];
                                        }
                                    }else{
                                        // Saves the zip results for initView and blanks the
                                        // coordinates, so the map fragment gets empty strings
                                        // after a zip search.
                                        zipStoreList = nStoreList;
                                        currentSearchIndex = 1;
                                        currentLat = "";
                                        currentLongitude = "";
                                    }
                                }
                            }
                        }
                    });

        } catch (Exception e) {
            // Any exception or error while setting up the lookup is printed and otherwise ignored,
            // so the screen keeps its current list.
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the return from the request made with Constants.LOCATION_PROVIDER_GPS. Nothing
        // happens unless the GPS provider is now enabled.
        if (requestCode == Constants.LOCATION_PROVIDER_GPS) {
            LocationManager lms = (LocationManager) mActivity
                    .getSystemService(Context.LOCATION_SERVICE);
            try {
                if (lms.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    if (!CommonUtilities.checkConnectivity(mActivity)) {
                        CommonUtilities.showMessageWithOk(mActivity
                                .getString(R.string.network_unavailable),
                                mActivity);
                    } else {
                        // Reuses the search field: its untrimmed text, for example "12345", is
                        // passed as the zip when it is non-empty, otherwise null.
                        refresgStoreList(false, et_search.getText().toString()
                                .length() > 0 ? et_search.getText().toString()
                                : null);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    private void attachListeners() {
        btn_map.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StoresMapFragment fragment = new StoresMapFragment();
                // With no adapter yet, meaning no list has been shown, the map fragment is pushed
                // with no arguments.
                if (mAdapter != null) {
                    MyApplication.isMoveToFindLandingFromFind = true;
                    // Passes the adapter's current list under "stores" along with the coordinates,
                    // which are empty strings after a zip search.
                    ArrayList<NearestStores> filteredStoreList = mAdapter
                            .getStoreList();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("stores", filteredStoreList);
                    bundle.putString("currentLongitude", currentLongitude);
                    bundle.putString("currentLat", currentLat);
                    fragment.setArguments(bundle);
                }
                mActivity.pushFragments("FIND",
                        fragment, true, true);

            }
        });

        et_search.setOnKeyListener(this);
        ib_location.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyApplication.isMoveToFindLandingFromFind = false;
                // Forces a fresh location search: the saved coordinates are discarded and no zip
                // is used.
                refresgStoreList(true, null);
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Returns the raw, untrimmed search text.
     */
    public String getSearchString() {
        return et_search.getText().toString();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * Builds a new adapter on each call rather than updating the old one. A null list leaves the
     * current list on screen.
     */
    public void publishNewList(ArrayList<NearestStores> newList) {
        if (newList != null) {
            mAdapter = new StoreListArrayAdapter(mActivity, this,
                    android.R.id.list, newList);
            listView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Hands the tapped store, plus a GeoPoint built from its latitude and longitude, to
        // StoreDetailFragment under the keys it reads, "store" and "geopoint".
        NearestStores store = mAdapter.getItem(position);
        StoreDetailFragment fragment = new StoreDetailFragment();
        Bundle bundle = new Bundle();
        mGeoPoint = new GeoPoint();
        mGeoPoint.setLat(store.getLat());
        mGeoPoint.setLon(store.getLongitude());
        bundle.putSerializable("geopoint", mGeoPoint);
        bundle.putSerializable("store", store);

        fragment.setArguments(bundle);
        mActivity.pushFragments("FIND", fragment,
                true, true);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only an Enter key-down is handled, and it is consumed by returning true whether or not
        // the text is valid. Other keys return false so they get default handling.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (keyCode == KeyEvent.KEYCODE_ENTER)) {

            // The trimmed text must be exactly 5 characters long, and the trimmed text is what
            // gets sent. For example, " 12345" is sent as "12345".
            if (et_search.getText().toString().trim().length() == 5) {
                hideKeyboard();
                refresgStoreList(false, et_search.getText().toString().trim());
            } else {
                // Any other length shows an alert whose OK button returns focus to the search
                // field.
                CommonUtilities.showMessageOkWithCallback(mActivity
                        .getResources().getString(R.string.system_alert),
                        "You must enter a Zip Code", mActivity,
                        new AlertDialogCallBack() {

                            @Override
                            public void onSubmit() {
                                et_search.requestFocus();

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
            return true;
        }
        return false;
    }

}
