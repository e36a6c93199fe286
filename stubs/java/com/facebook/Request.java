// Stand-in for the social sign-in SDK's requests: no network. "me" answers a fixed local test user;
// a post is kept in the static list posts. Answers come on the main thread, and fail when the
// session is not open.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public static final List<Request> posts = Collections.synchronizedList(new ArrayList<Request>());

	private static final GraphUser LOCAL_USER = new GraphUser() {
		@Override
		public String getId() {
			return "100000000000001";
		}

		@Override
		public String getName() {
			return "Local Test User";
		}
	};

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final Callback callback;
	private GraphUserCallback userCallback;

	public Request(Session session, String graphPath, Bundle parameters, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters != null ? parameters : new Bundle();
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		Request request = new Request(session, "me", null, null);
		request.userCallback = callback;
		return request;
	}

	public String getGraphPath() {
		return graphPath;
	}

	public Bundle getParameters() {
		return parameters;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (session == null || !session.isOpened()) {
					Response failed = new Response(new RequestError("The session is not open."));
					if (userCallback != null) {
						userCallback.onCompleted(null, failed);
					} else if (callback != null) {
						callback.onCompleted(failed);
					}
				} else if (userCallback != null) {
					userCallback.onCompleted(LOCAL_USER, new Response(null));
				} else {
					posts.add(Request.this);
					if (callback != null) {
						callback.onCompleted(new Response(null));
					}
				}
			}
		});
	}
}
