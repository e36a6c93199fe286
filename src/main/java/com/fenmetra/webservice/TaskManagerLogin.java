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
 * Sends the caller's parameters plus the API key as one JSON body to Constants.URL.
 */
public class TaskManagerLogin implements IServerResponse {
    private IRequestCaller iRequestCaller;
    private FragmentActivity activity;

    /**
     * Constructor
     */
    public TaskManagerLogin(IRequestCaller iRequestCaller, FragmentActivity activity) {
        this.iRequestCaller = iRequestCaller;
        this.activity = activity;
    }

    /**
     * Use this method to call Webservice.
     */
    public void callService() {

        // When offline, this returns after a dialog without calling getResponse.
        if (!CommonUtilities.checkConnectivity(activity)) {
            CommonUtilities.showMessageWithOk(activity.getString(R.string.network_unavailable), activity);
            return;
        }

        HashMap<String, Object> httpParamsWithToken = new HashMap<String, Object>();
        httpParamsWithToken.put(Constants.API_KEY, Constants.API_KEY_VALUE);
        // Values are indexed by key position; fewer values than keys throws.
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

        // Logs only the URL, not the request body.
        Log.e("Request", Constants.URL);

        String url = Constants.URL;
        RestServiceClient service = new RestServiceClient(this, param, url, activity);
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
        // No message is shown; the failure result reaches the caller through the same getResponse
        // as a success.
        iRequestCaller.getResponse(result);
    }
}
