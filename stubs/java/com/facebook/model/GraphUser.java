// Stand-in for the social sign-in SDK's user object.
package com.facebook.model;

public interface GraphUser {
	String getId();

	String getName();
}
