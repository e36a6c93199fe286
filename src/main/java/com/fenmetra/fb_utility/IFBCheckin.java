/*
 * Single callback that gets the Facebook SDK Response of a check-in request.
 */
package com.fenmetra.fb_utility;

import com.facebook.Response;

public interface IFBCheckin {
    public void getFBChechinResponse(Response response);
}
