/*
 * Shows one store's name, address, phone and hours, with buttons to go back, call it, get
 * directions, open its menu or view its hours by day. A map of the store is drawn by a bundled
 * HTML page in a WebView. The store and a GeoPoint of its position arrive in the arguments under
 * "store" and "geopoint", as FindFragment supplies, and are read in onCreateView.
 * onActivityCreated captures the activity and runs initView, which binds the views, hides the
 * hours button when no day has hours, fills the text, attaches the listeners and loads the map.
 * The map page reads the store's coordinates back through a JavaScript bridge named "android".
 */
package com.fenmetra.Find;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.fenmetra.R;
import com.fenmetra.application.MyApplication;
import com.fenmetra.base.BaseFragment;
import com.fenmetra.dialogs.StoreHourDialog;
import com.fenmetra.dto.GeoPoint;
import com.fenmetra.dto.NearestStores;
import com.fenmetra.utility.IntentsUtility;

public class StoreDetailFragment extends BaseFragment {

    private Button btnMenu, btnDirection, btnCall, btn_hoursOfOperation;
    private WebView mapView;
    private GeoPoint mGeoPoint;
    private Button btnBack;
    private NearestStores store;
    private TextView tv_locationName, tv_address, tv_hours;
    private FragmentActivity mFragmentActivity;

    public StoreDetailFragment() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        Bundle bundle = getArguments();
        // Both values are read before inflation so that initView, run later from
        // onActivityCreated, can use them.
        store = (NearestStores) bundle.getSerializable("store");
        mGeoPoint = (GeoPoint) bundle.getSerializable("geopoint");
        rootView = inflater.inflate(R.layout.store_detail_fragment_layout,
                container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFragmentActivity = getActivity();
        initView();
    }

    private void initView() {
        mapView = (WebView) rootView.findViewById(R.id.wv_map);
        tv_locationName = (TextView) rootView.findViewById(R.id.tv_locationName);
        tv_address = (TextView) rootView.findViewById(R.id.tv_address);
        btn_hoursOfOperation = (Button) rootView
                .findViewById(R.id.btn_hoursOfOperation);

        tv_hours = (TextView) rootView.findViewById(R.id.tv_hoursOfOperation);
        btnBack = (Button) rootView.findViewById(R.id.btn_back);
        btnCall = (Button) rootView.findViewById(R.id.btn_call);
        btnDirection = (Button) rootView.findViewById(R.id.btn_direction);
        btnMenu = (Button) rootView.findViewById(R.id.btn_menu);

        // Runs before the listeners are attached and only changes visibility, so a hidden hours
        // button still gets its listener.
        setStoreHoure();

        poppulateViews();
        attachViewListeners();
        loadMap();
    }
    
    private void setStoreHoure(){
    	// Hides the hours button only when all seven daily strings are empty. Each getter must
    	// return non-null because length() is called on it.
    	if(store.getMon_hours().length()==0 && store.getTue_hours().length()==0 && store.getWed_hours().length()==0 &&
    			store.getThu_hours().length()==0 && store.getFri_hours().length()==0 && store.getSat_hours().length()==0 &&
    			store.getSun_hours().length()==0)
    		btn_hoursOfOperation.setVisibility(View.GONE);
    }

    private void poppulateViews() {
        tv_locationName.setText(store.getName());
        // Builds three lines: the street address; then city, a comma, state, two spaces and
        // postcode; then the phone number.
        tv_address.setText(store.getAddress() + "\n" + store.getCity() + ", "
                + store.getState() + "  " + store.getPostcode() + "\n"
                + store.getPhone());
        tv_hours.setText(store.getHoursOfOperation());

    }

    private void attachViewListeners() {
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Set before going back; FindFragment.initView clears it again when that screen's
                // view is rebuilt.
                MyApplication.isMoveToFindLandingFromFind = true;
                mFragmentActivity.onBackPressed();
            }
        });

        btnCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dials the same phone number shown in the address text.
                IntentsUtility.call(mFragmentActivity, store.getPhone());
            }
        });

        btnMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the store's menu screen with the same store under "store".
                StoreMenuFragment fragment = new StoreMenuFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("store", store);
                fragment.setArguments(bundle);
                mActivity.pushFragments("FIND", fragment, true,
                        true);

            }
        });

        btnDirection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the GeoPoint from the arguments together with the store.
                IntentsUtility.showDirection(mFragmentActivity, mGeoPoint,
                        store);

            }
        });

        btn_hoursOfOperation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showStoreHoursDialog();
            }
        });
    }

    private void showStoreHoursDialog() {
        // A new dialog is built on each tap from the whole store.
        StoreHourDialog dialog = new StoreHourDialog(mActivity, store);
        dialog.show();
    }

    private void loadMap() {
        // set open a initial url
        mapView.setWebChromeClient(new WebChromeClient());
        // JavaScript and the bridge are set up before loadUrl, so the page's scripts can call the
        // bridge while the page loads.
        mapView.getSettings().setJavaScriptEnabled(true);
        mapView.addJavascriptInterface(new JavaScriptInterface(), "android");

        // Loads a page from the app's assets; the map comes from that page, not from native map
        // code.
        mapView.loadUrl("file:///android_asset/store_location_map_v3.html");

    }

    /**
     * An inner, non-static class, so its methods read the fragment's current store at each call.
     * Page scripts see it as the object "android".
     */
    public class JavaScriptInterface {

        @JavascriptInterface
        public String getLatitude() {
            return store.getLat();
        }

        /**
         * Exposed the same way; returns the store's longitude as a string.
         */
        @JavascriptInterface
        public String getLongitude() {
            return store.getLongitude();

        }
    }

}
