/*
 * Finds the stores near the user and hands them to an OnStoreListListener in one of three ways: a
 * zip-code request, a latitude/longitude request after a fresh location fix, or a reload of the
 * nearest-store list saved in preferences. The constructor picks the start: a five-character zip
 * code goes straight to the zip request, and anything else goes to the location path, whose fix
 * arrives in getLatlon. getKeys and getValues build the request parameters from
 * currentSearchIndex, and getResponse parses the reply and either merges it with saved store
 * details in LoadStoresDetails or falls back. Work that needs store data waits on
 * MyApplication.isUpdateFinished, registering a callback on the activity while the update is still
 * running, and each step shows or dismisses the progress dialog through MyProgressHandler messages
 * 1 and 2.
 */
package com.fenmetra.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.fenmetra.R;
import com.fenmetra.application.MyApplication;
import com.fenmetra.base.AppMainTabActivity;
import com.fenmetra.constants.Constants;
import com.fenmetra.dto.GeoPoint;
import com.fenmetra.dto.NearestStores;
import com.fenmetra.dto.Store;
import com.fenmetra.parser.StoreDBParser;
import com.fenmetra.utility.interfaces.ILocationLoader;
import com.fenmetra.utility.interfaces.LatLongInterface;
import com.fenmetra.webservice.TaskManagerFavoriteLocation;
import com.fenmetra.webservice.interfaces.IRequestCaller;

import java.util.ArrayList;

/**
 * Acts as the request caller, the location callback and the location loader at once, so the same
 * instance starts each request and receives its results.
 */
public class FindFavoriteLocation implements IRequestCaller, LatLongInterface,
        ILocationLoader {

    private AppMainTabActivity mActivity;

    /**
     * Set only in getLatlon; getValues reads it for the lat/long request, which is sent only after
     * a fix has arrived.
     */
    private GeoPoint mGeoPoint;
    private MyProgressHandler progressHandler;
    private String zipCode;
    /**
     * Full store list read from preferences during a merge; its entries are matched by merchant id
     * to add menus and images to the nearest stores.
     */
    private ArrayList<Store> storeList;
    private OnStoreListListener listener;
    /**
     * When true, getResponse reports an empty result directly instead of falling back from the zip
     * code to the location search.
     */
    private boolean isFromFindSection = false;
    /**
     * Created only on the location path, so it stays null for a zip-only search; that is why each
     * turnGPSOff call checks it first.
     */
    private LatLongUtility latlongUtility;
    // 0 = search by latitude/longitude, 1 = search by zip code
    private int currentSearchIndex = 0;

    /**
     * Starts the search inside the constructor; results go to whatever listener is held when they
     * are delivered and are dropped while it is null.
     */
    public FindFavoriteLocation(AppMainTabActivity activity, String zipCode,
                                boolean isFromFindSection) {
        this.mActivity = activity;
        progressHandler = new MyProgressHandler(mActivity);
        this.zipCode = zipCode;
        this.isFromFindSection = isFromFindSection;

        // Only a five-character zip code is tried; for example "1234" or null goes to the location
        // path instead.
        if (zipCode != null && zipCode.length() == 5) {
            fetchStoresByZipCode();
        } else {
            findFavoriteLocation();
        }
    }

    public void setOnStoreListListener(OnStoreListListener listener) {
        this.listener = listener;
    }

    private void fetchStoresByLatLong() {
        // Index 0 makes getKeys and getValues build the latitude/longitude parameters.
        currentSearchIndex = 0;
        // The service URL is a shared static field, so it is set again before each request.
        Constants.URL_SERVICE = Constants.URL;
        TaskManagerFavoriteLocation taskManager = new TaskManagerFavoriteLocation(
                this, mActivity);
        taskManager.callService();
    }

    private void fetchStoresByZipCode() {
        // Index 1 selects the zip-code parameters; getResponse also checks it to decide whether a
        // fallback to the location search is allowed.
        currentSearchIndex = 1;
        Constants.URL_SERVICE = Constants.URL;
        TaskManagerFavoriteLocation taskManager = new TaskManagerFavoriteLocation(
                this, mActivity);
        taskManager.callService();
    }

    private void findFavoriteLocation() {

        // When the app is moving to the find landing screen from find, no new fix is taken and the
        // saved nearest stores are reused.
        if (!MyApplication.isMoveToFindLandingFromFind)
        {
            if (CommonUtilities.checkConnectivity(mActivity)) {
                latlongUtility = new LatLongUtility(this, mActivity);
                // A fix is requested only when turnGPSOn returns true; otherwise nothing further
                // happens and no dialog is shown.
                if (latlongUtility.turnGPSOn()) {
                    // Message 1 shows the dialog; getLatlon or fetchStoreLocation later sends 2 to
                    // dismiss it.
                    progressHandler.sendEmptyMessage(1);
                    latlongUtility.fetchFavoriteLatLon(mActivity);
                }
            } else {
                CommonUtilities.showMessageWithOk(mActivity
                        .getString(R.string.network_unavailable), mActivity);
            }
        }
        else
            checkLoadSavesNearestStoresUpdateFinished();

    }

    /**
     * Runs the merge of fresh results at once if the store update has finished; otherwise it shows
     * progress and defers the same task to the activity's update-finished callback, which first
     * dismisses that dialog.
     */
    private void checkLoadStoresDetailsUpdateFinished(
            final ArrayList<NearestStores> nStoreList) {


        System.out.println("MyApplication.isUpdateFinished" + MyApplication.isUpdateFinished);

        if (MyApplication.isUpdateFinished) {

            LoadStoresDetails updateStoreDetails = new LoadStoresDetails(nStoreList);
            updateStoreDetails.execute();

        } else {


            progressHandler.sendEmptyMessage(1);


            mActivity.setOnStoreUpdateFinished(new AppMainTabActivity.OnStoreUpdateFinished() {

                @Override
                public void OnUpdateFinished() {
                    progressHandler.sendEmptyMessage(2);
                    LoadStoresDetails updateStoreDetails = new LoadStoresDetails(nStoreList);
                    updateStoreDetails.execute();
                }
            });

        }
    }

    /**
     * Follows the same wait-or-run rule as checkLoadStoresDetailsUpdateFinished, but reloads the
     * nearest-store list saved in preferences instead of using a server reply.
     */
    private void checkLoadSavesNearestStoresUpdateFinished() {

        if (MyApplication.isUpdateFinished) {
            System.out.println("checkLoadSavesNearestStoresUpdateFinished true");
            new LoadSavesNearestStores().execute();
        } else {
            System.out.println("checkLoadSavesNearestStoresUpdateFinished false");
            progressHandler.sendEmptyMessage(1);
            mActivity.setOnStoreUpdateFinished(new AppMainTabActivity.OnStoreUpdateFinished() {

                @Override
                public void OnUpdateFinished() {

                    progressHandler.sendEmptyMessage(2);
                    new LoadSavesNearestStores().execute();

                }
            });

        }


    }

    @Override
    public void setUsersLocation(String lat, String lon) {
    }

    /**
     * Only logs; the dialog is driven by MyProgressHandler instead.
     */
    @Override
    public void showProgressDialog() {
        System.out.println("showProgressDialog");
    }

    @Override
    public void dismissProgressDialog() {
        System.out.println("dismissProgressDialog");
    }

    /**
     * Receives the new fix and compares it with the location saved in preferences. The server is
     * asked again only when there is no saved location or the user has moved more than
     * Constants.DISTANCE_TRAVEL; otherwise the saved nearest stores are reused.
     */
    @Override
    public void getLatlon(String lat, String lon) {
        mGeoPoint = new GeoPoint();
        mGeoPoint.setLat(lat);
        mGeoPoint.setLon(lon);
        if (latlongUtility != null) {
            latlongUtility.turnGPSOff();
        }
        String[] location = PreferenceUtility.fetchLocation(mActivity);
        if (location != null && location.length == 2) {
            // The saved strings and the new strings must all parse as doubles, or
            // Double.parseDouble throws NumberFormatException.
            double distance = CommonUtilities.distanceBetweenTwoLatLong(
                    Double.parseDouble(location[0]), Double
                            .parseDouble(location[1]), Double
                            .parseDouble(lat), Double.parseDouble(lon));

            // Example: with a threshold of 5 and a computed distance of 7, the new point is saved
            // and a lat/long request is sent; with a distance of 3, the saved list is loaded
            // instead.
            if (distance > Constants.DISTANCE_TRAVEL) {
                fetchStoreLocation(lat, lon);
            } else {
                progressHandler.sendEmptyMessage(2);
                checkLoadSavesNearestStoresUpdateFinished();
            }
        } else if (location == null) {
            fetchStoreLocation(lat, lon);
        }
    }

    /**
     * Saves the new point first, so the next fix is measured against it, then dismisses the dialog
     * and sends the lat/long request.
     */
    private void fetchStoreLocation(String lat, String lon) {
        PreferenceUtility.saveLocation(mActivity, lat, lon);
        progressHandler.sendEmptyMessage(2);
        fetchStoresByLatLong();
    }

    @Override
    public void enableLocationProvider() {
    }

    /**
     * Parses the reply into nearest stores; any non-empty list is merged with store details before
     * it reaches the listener.
     */
    @Override
    public void getResponse(String response) {


        ArrayList<NearestStores> nStoreList = StoreDBParser.parseLatLongStore(response);

        if (!isFromFindSection) {
            if (nStoreList != null && nStoreList.size() > 0) {
                checkLoadStoresDetailsUpdateFinished(nStoreList);
            } else {
                // Outside the find section, a zip search that finds nothing falls back to the
                // location search. Clearing zipCode means a later empty reply goes to the
                // listener. Example: zip 12345 with no stores leads to a fix and then a lat/long
                // request.
                if (currentSearchIndex == 1 && zipCode != null) {
                    zipCode = null;
                    findFavoriteLocation();
                } else if (listener != null) {
                    // Passes true here, so the result is reported as a lat/long search even when
                    // it came from a zip search.
                    listener.onStoreList(nStoreList, true);
                }
            }
        } else {
            if (nStoreList != null && nStoreList.size() > 0) {
                checkLoadStoresDetailsUpdateFinished(nStoreList);
            } else if (listener != null) {
                // In the find section an empty or null result is reported with no fallback, and
                // the flag reflects the search that was actually made.
                listener.onStoreList(nStoreList, currentSearchIndex == 0);
            }
        }
    }

    /**
     * The keys line up by position with the values from getValues; both arrays are null for any
     * index other than 0 or 1.
     */
    @Override
    public String[] getKeys() {
        String[] keys = null;
        switch (currentSearchIndex) {
            case 0:
                keys = new String[]{
                        "method",
                        "lat",
                        "long",
                        Constants.GROUP_NUMBER,
                        "radius",
                        "unit",
                };
                break;
            case 1:
                keys = new String[]{
                        "method",
                        "zip",
                        Constants.GROUP_NUMBER,
                        "radius",
                        "unit",
                };
                break;

        }
        return keys;
    }

    @Override
    public Object[] getValues() {
        String[] values = null;
        switch (currentSearchIndex) {
            case 0:
                values = new String[]{
                        "nearestStoresByLatLong",
                        mGeoPoint.getLat(),
                        mGeoPoint.getLon(),
                        Constants.GROUP_NUMBER_VALUE,
                        Constants.Radius,
                        "Measurement::MILES",
                };
                break;
            case 1:
                values = new String[]{
                        "nearestStoresByZip",
                        zipCode,
                        Constants.GROUP_NUMBER_VALUE,
                        Constants.Radius,
                        "Measurement::MILES",
                };
                break;

        }
        return values;
    }

    @Override
    public void noLocationFound() {
    }

    /**
     * Receives the store list and whether it came from a latitude/longitude search; the list may
     * be null or empty when nothing was found.
     */
    public interface OnStoreListListener {
        public void onStoreList(ArrayList<NearestStores> storeList, boolean isLatLongSearch);
    }

    /**
     * Shows (what 1) and dismisses (what 2) a non-cancelable progress dialog; other message codes
     * are ignored, and any error is printed rather than thrown.
     */
    public static class MyProgressHandler extends Handler {

        private ProgressDialog dialog;
        private Context mActivity;

        public MyProgressHandler(Context activity) {

            mActivity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        if (mActivity != null) {

                            // Builds a fresh dialog on every show message.
                            initProgressDialog(mActivity);

                            if (null != dialog) {
                                if (!dialog.isShowing()) {
                                    dialog.show();
                                }
                            }
                        }
                        break;

                    case 2:

                        if (dialog != null && dialog.isShowing()) {

                            dialog.dismiss();
                            // Nulling the reference makes a repeated dismiss message do nothing.
                            dialog = null;
                        }
                        break;

                }
            } catch (Exception er) {
                er.printStackTrace();
            } catch (Throwable er) {
                er.printStackTrace();
            }
        }


        private void initProgressDialog(Context mActivity) {

            dialog = new ProgressDialog(mActivity);

            dialog.setMessage("Loading...");

            dialog.setIndeterminate(false);
            dialog.setCancelable(false);

        }



    }

    /**
     * Loads the saved nearest-store list, adds menu and image data from the saved store list, and
     * reports the result as a lat/long search.
     */
    class LoadSavesNearestStores extends AsyncTask<Void, Void, Void> {


        public void loadSavedNearestStore() {

            MyApplication.storeList = PreferenceUtility
                    .fetchNearestStoreList(mActivity);
            MyApplication.toppingList = PreferenceUtility
                    .fetchToppingList(mActivity);
            storeList = PreferenceUtility.fetchStoreList(mActivity);

            // With no saved nearest stores, the saved location is reset as well.
            if (MyApplication.storeList == null) {
                PreferenceUtility.saveLocation(mActivity, null, null);
            }

            if ((storeList != null) && (MyApplication.storeList != null)) {
                int index = 0;
                // index counts every entry, matched or not, so set writes back at the entry's own
                // position.
                for (NearestStores nStore : MyApplication.storeList) {

                    // Entries whose name is null or the text "null" are skipped; each other entry
                    // takes the menu and image of the first store with the same merchant id,
                    // compared ignoring case.
                    if (nStore.getName() != null
                            && !nStore.getName().equalsIgnoreCase("null")) {
                        for (Store store : storeList) {
                            if (store.getMerchant_id().equalsIgnoreCase(
                                    nStore.getMerchantID())) {
                                nStore.setMenuList(store.getMenuList());
                                nStore.setThumbnail_image(store
                                        .getStore_image());
                                MyApplication.storeList.set(index, nStore);
                                break;
                            }
                        }
                    }
                    index++;
                }
            }

        }

        @Override
        protected Void doInBackground(Void... params) {

            // If the update has not finished, the merge is left to the activity callback and this
            // task returns without merging.
            if (MyApplication.isUpdateFinished) {
                loadSavedNearestStore();
            } else {
                mActivity.setOnStoreUpdateFinished(new AppMainTabActivity.OnStoreUpdateFinished() {

                    @Override
                    public void OnUpdateFinished() {
                        loadSavedNearestStore();
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressHandler.sendEmptyMessage(1);

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Nothing is reported when no saved list exists, but the dialog is still dismissed.
            if (listener != null && MyApplication.storeList != null) {
                listener.onStoreList(MyApplication.storeList, true);
            }

            progressHandler.sendEmptyMessage(2);
        }

    }


    /**
     * Merges a fresh server reply with saved store details and publishes it as
     * MyApplication.storeList.
     */
    class LoadStoresDetails extends AsyncTask<Void, Void, Void> {

        private ArrayList<NearestStores> nStoreList;

        public LoadStoresDetails(ArrayList<NearestStores> storeList) {
            super();
            nStoreList = storeList;
        }

        public void loadStoresDetails() {


            storeList = PreferenceUtility.fetchStoreList(mActivity);
            MyApplication.toppingList = PreferenceUtility
                    .fetchToppingList(mActivity);

            // Only lat/long results are saved as the nearest-store list; zip results are kept in
            // memory only.
            if (currentSearchIndex == 0)
                PreferenceUtility.saveNearestStoreObject(mActivity,
                        nStoreList);
            if (storeList != null) {
                int index = 0;
                for (NearestStores nStore : nStoreList) {
                    if (nStore.getName() != null
                            && !nStore.getName().equalsIgnoreCase("null")) {
                        for (Store store : storeList) {
                            // Unlike the merge of the saved list, the ids here are trimmed before
                            // the case-insensitive comparison.
                            if (store.getMerchant_id().trim().equalsIgnoreCase(
                                    nStore.getMerchantID().trim())) {
                                nStore.setMenuList(store.getMenuList());
                                nStore.setThumbnail_image(store
                                        .getStore_image());
                                nStoreList.set(index, nStore);
                                break;
                            }
                        }
                    }
                    index++;
                }
            }
            // Set even when no saved store list exists, in which case the reply is published
            // unmerged.
            MyApplication.storeList = nStoreList;

        }

        @Override
        protected Void doInBackground(Void... params) {

            if (MyApplication.isUpdateFinished) {
                loadStoresDetails();
            } else {

                mActivity.setOnStoreUpdateFinished(new AppMainTabActivity.OnStoreUpdateFinished() {

                    @Override
                    public void OnUpdateFinished() {
                        loadStoresDetails();
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressHandler.sendEmptyMessage(1);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Turns the location provider off again after a location-based search.
            if (latlongUtility != null) {
                latlongUtility.turnGPSOff();
            }
            if (listener != null) {
                listener.onStoreList(MyApplication.storeList, currentSearchIndex == 0);
            }
            // Clearing zipCode means this instance makes no further zip fallback.
            zipCode = null;
            progressHandler.sendEmptyMessage(2);
        }
    }
}
