/*
 * Supplies request parameters to the task managers and receives their reply text.
 */
package com.fenmetra.webservice.interfaces;

public interface IRequestCaller {
    void getResponse(String response);

    String[] getKeys();

    /**
     * Values pair with getKeys by index, so this needs at least as many entries as getKeys.
     */
    Object[] getValues();
}
