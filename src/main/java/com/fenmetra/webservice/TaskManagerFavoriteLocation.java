package com.fenmetra.webservice;

import android.support.v4.app.FragmentActivity;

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
public class TaskManagerFavoriteLocation implements IServerResponse {
    private IRequestCaller iRequestCaller;
    private FragmentActivity activity;

    /**
     * Constructor
     */
    public TaskManagerFavoriteLocation(IRequestCaller iRequestCaller, FragmentActivity activity) {
        this.iRequestCaller = iRequestCaller;
        this.activity = activity;
    }

    /**
     * Use this method to call Webservice.
     */
    public void callService() {

        // When offline, a dialog is shown and the caller gets no response, not even null.
        if (!CommonUtilities.checkConnectivity(activity)) {
            CommonUtilities.showMessageWithOk(activity.getString(R.string.network_unavailable), activity);
            return;
        }

        HashMap<String, Object> httpParamsWithToken = new HashMap<String, Object>();
        // Caller keys are added after the API key and overwrite it on a name clash.
        httpParamsWithToken.put(Constants.API_KEY, Constants.API_KEY_VALUE);
        // Values are read at the keys' indices, so the values array must be at least as long.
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
        // A null argument from onFailure is the only way the caller tells failure from success.
        iRequestCaller.getResponse(mResponse);
    }

    /**
     * It will be call when the call service will return with failure response from the server.
     * <p/>
     * Pass null back to the caller.
     */
    @Override
    public void onFailure(String errorCode, String message, String result) {
        // No error is shown to the user here.
        iRequestCaller.getResponse(null);
    }
}
