package com.fenmetra.webservice;

import android.support.v4.app.FragmentActivity;

import com.fenmetra.R;
import com.fenmetra.constants.Constants;
import com.fenmetra.utility.CommonUtilities;
import com.fenmetra.webservice.interfaces.IServerResponse;
import com.fenmetra.webservice.interfaces.SliderRequestCaller;

/**
 * Fetches slider data through the find-store client, passing the caller's keys and values
 * unchanged.
 */
public class TaskManagerSliderImage implements IServerResponse {

    private SliderRequestCaller sRequestCaller;
    private FragmentActivity activity;

    /**
     * Constructor.
     */
    public TaskManagerSliderImage(SliderRequestCaller iRequestCaller, FragmentActivity activity) {
        this.sRequestCaller = iRequestCaller;
        this.activity = activity;
    }

    /**
     * Use this method to call Webservice.
     */
    public void callService() {
        // When offline, a dialog is shown and getSliderResponse is never called.
        if (!CommonUtilities.checkConnectivity(activity)) {
            CommonUtilities.showMessageWithOk(activity.getString(R.string.network_unavailable), activity);
            return;
        }

        String[] keys = sRequestCaller.getKeys();
        Object[] values = sRequestCaller.getValues();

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
    public void onSuccess(String result) {
        // Success results and non-empty failure results both arrive here alike.
        sRequestCaller.getSliderResponse(result);
    }

    /**
     * It will be call when the call service will return with failure response from the server.
     * <p/>
     * Pass a non-empty response back to the caller.
     */
    @Override
    public void onFailure(String errorCode, String message, String result) {
        // A null or empty failure result gives no callback, so the caller must not wait for one.
        if (result != null && result.length() > 0)
            sRequestCaller.getSliderResponse(result);
    }
}
