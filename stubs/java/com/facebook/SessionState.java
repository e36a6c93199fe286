// Stand-in for the social sign-in SDK's session state (the service cannot be reached here).
package com.facebook;

public enum SessionState {
	CREATED, OPENED
}
