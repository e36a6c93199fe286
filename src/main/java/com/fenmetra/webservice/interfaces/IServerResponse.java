package com.fenmetra.webservice.interfaces;

/**
 * This interface will be implemented by the webservice class and passed the callback response to the implemented caller.
 */
public interface IServerResponse {

    /**
     * @param result contains server response.
     * @notice When we got success response from the server, then it will be executed.
     */
    void onSuccess(String result);

    /**
     * @param errorCode error code.
     * @param message error message.
     * @param response contains server response.
     * @notice When we got- error response from the server, then it will be executed.
     */
    void onFailure(String errorCode, String message, String response);
}
