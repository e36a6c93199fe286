package com.fenmetra.webservice;

import android.support.v4.app.FragmentActivity;

import com.fenmetra.R;
import com.fenmetra.constants.Constants;
import com.fenmetra.utility.CommonUtilities;
import com.fenmetra.webservice.interfaces.IRequestCaller;
import com.fenmetra.webservice.interfaces.IServerResponse;

/**
 * This class makes service call to server.
 */
public class TaskManagerFindStore implements IServerResponse {
    private IRequestCaller iRequestCaller;
    private FragmentActivity activity;

    /**
     * Constructor
     */
    public TaskManagerFindStore(IRequestCaller iRequestCaller, FragmentActivity activity) {
        this.iRequestCaller = iRequestCaller;
        this.activity = activity;
    }

    /**
     * Use this method to call Webservice.
     */
    public void callService() {
        // When offline, only a dialog is shown and getResponse is never called.
        if (!CommonUtilities.checkConnectivity(activity)) {
            CommonUtilities.showMessageWithOk(activity.getString(R.string.network_unavailable), activity);
            return;
        }

        // Keys and values go to the client as they are; no API key or JSON body is built here.
        String[] keys = iRequestCaller.getKeys();
        Object[] values = iRequestCaller.getValues();

        String url = Constants.URL_SERVICE;
        RestServiceClientFindStore service = new RestServiceClientFindStore(this, values, keys, url, false, activity);
        service.execute();
    }

    /**
     * It will be call when the call service will return with success response from the server.
     * <p/>
     * Pass the response back to the caller.
     */
    @Override
    public void onSuccess(String mResponse) {
        iRequestCaller.getResponse(mResponse);
    }

    /**
     * It will be call when the call service will return with failure response from the server.
     * <p/>
     * Pass the response back to the caller.
     */
    @Override
    public void onFailure(String errorCode, String message, String result) {
        // The failure result goes through the same getResponse as a success, so the caller must
        // tell them apart by content.
        iRequestCaller.getResponse(result);
    }
}
