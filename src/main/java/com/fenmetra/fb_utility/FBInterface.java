/*
 * Callbacks for Facebook SDK responses on post comments, wall posts, check-ins and the friend
 * list, with login details from IFBlogIn.
 */
package com.fenmetra.fb_utility;

import com.facebook.Response;
import com.facebook.model.GraphUser;

import java.util.List;

public interface FBInterface extends IFBlogIn{
	public void getCommentsAgainstPost(Response response);
	public void getWallpostResponse(Response response);
	public void getFBChechinResponse(Response response);
	public void receiveFBFriendsList(List<GraphUser>friendsList, Response response);
	
}
