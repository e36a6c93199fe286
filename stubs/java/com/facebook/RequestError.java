// Stand-in for the social sign-in SDK's request error.
package com.facebook;

public class RequestError {

	private final String errorMessage;

	public RequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
