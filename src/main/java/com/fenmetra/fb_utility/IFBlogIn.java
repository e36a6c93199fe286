/*
 * Single callback that gets the logged-in GraphUser with its SDK Response.
 */
package com.fenmetra.fb_utility;

import com.facebook.Response;
import com.facebook.model.GraphUser;

public interface IFBlogIn {
	public void receivedFBLoginDetails(GraphUser user, Response response);
}
