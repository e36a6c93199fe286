package com.fenmetra.webservice;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.fenmetra.R;
import com.fenmetra.constants.Constants;
import com.fenmetra.utility.CommonUtilities;
import com.fenmetra.webservice.interfaces.IRequestCaller;
import com.fenmetra.webservice.interfaces.IServerResponse;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * This class makes service call to server.
 */
public class TaskManager implements IServerResponse {
    private IRequestCaller iRequestCaller;
    private FragmentActivity activity;

    /**
     * Constructor
     */
    public TaskManager(IRequestCaller iRequestCaller, FragmentActivity activity) {
        this.iRequestCaller = iRequestCaller;
        this.activity = activity;
    }

    /**
     * Use this method to call Webservice.
     */
    public void callService() {
        // When offline, a dialog is shown and the caller never receives getResponse.
        if (!CommonUtilities.checkConnectivity(activity)) {
            CommonUtilities.showMessageWithOk(activity.getString(R.string.network_unavailable), activity);
            return;
        }

        HashMap<String, Object> httpParamsWithToken = new HashMap<String, Object>();
        // The API key goes in first, so a caller key with the same name replaces it.
        httpParamsWithToken.put(Constants.API_KEY, Constants.API_KEY_VALUE);
        // Keys and values pair by index; a values array shorter than keys throws
        // ArrayIndexOutOfBoundsException.
        int len = iRequestCaller.getKeys().length;
        String[] keys = iRequestCaller.getKeys();
        Object[] values = iRequestCaller.getValues();
        for (int i = 0; i < len; i++) {
            httpParamsWithToken.put(keys[i], values[i]);
        }

        JSONObject jObj = new JSONObject(httpParamsWithToken);
        // A JSONObject value is sent as a nested object, and text values keep their escapes.
        String str_reqToSend = jObj.toString();

        Object[] param = new Object[1];
        param[0] = str_reqToSend;

        Log.e("URL", Constants.URL);

        String url = Constants.URL;
        RestServiceClient service = new RestServiceClient(this, param, url, activity);
        service.execute();
    }

    /**
     * It will be call when the call service will return with success response from the server.
     * <p/>
     * Pass the response back to the caller.
     *
     * @param mResponse Server response.
     */
    @Override
    public void onSuccess(String mResponse) {
        iRequestCaller.getResponse(mResponse);
    }

    /**
     * It will be call when the call service will return with failure response from the server.
     * <p/>
     * Shows the failure message to the user.
     *
     * @param message failure message.
     */
    @Override
    public void onFailure(String errorCode, String message, String result) {
        // The caller's getResponse is not called on failure; only the message is shown.
        CommonUtilities.showMessageWithOk(message, activity);
    }
}
