// Stand-in for the social sign-in SDK's response: only whether the request failed.
package com.facebook;

public class Response {

	private final RequestError error;

	public Response(RequestError error) {
		this.error = error;
	}

	public RequestError getError() {
		return error;
	}
}
