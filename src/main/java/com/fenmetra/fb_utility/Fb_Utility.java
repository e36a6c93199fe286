/*
 * Posts to the social network through one shared instance. getFBUtilInstance rebinds the activity
 * and the login callback on every call, so messages and login details go to the latest caller.
 * shareImage and publishFeedDialog only build a parameter Bundle and differ in the graph path they
 * post to. post chooses between posting at once and opening a session first, and postCallback
 * reports the result.
 */
package com.fenmetra.fb_utility;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.fenmetra.utility.CommonUtilities;

/**
 * Posts to the social network: signs in first when no session is open (handing the user to the
 * IFBlogIn), then posts and shows the outcome in a message.
 */
public class Fb_Utility {

	private static Fb_Utility fbUtility;
	private Activity mActivity;
	private IFBlogIn iFBlogIn;

	private Fb_Utility() {
	}

	public static Fb_Utility getFBUtilInstance(Activity activity, IFBlogIn iFBlogIn) {
		if (fbUtility == null) {
			fbUtility = new Fb_Utility();
		}
		// These fields are overwritten on each call, so a post started from one screen reports to
		// whichever activity asked last.
		fbUtility.mActivity = activity;
		fbUtility.iFBlogIn = iFBlogIn;
		return fbUtility;
	}

	public void shareImage(String msg, Bitmap bitmap) {
		Bundle params = new Bundle();
		// The bitmap travels as a Parcelable parameter under "picture", with the text under
		// "message".
		params.putParcelable("picture", bitmap);
		params.putString("message", msg);
		post("me/photos", params);
	}

	public void publishFeedDialog(String name, String caption, String description) {
		Bundle params = new Bundle();
		params.putString("name", name);
		params.putString("caption", caption);
		params.putString("description", description);
		post("me/feed", params);
	}

	/**
	 * Posts at once on an open session; otherwise opens one, hands the user to the login
	 * callback, then posts.
	 */
	private void post(final String graphPath, final Bundle params) {
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			new Request(session, graphPath, params, postCallback).executeAsync();
			return;
		}
		Session.openActiveSession(mActivity, true, new Session.StatusCallback() {
			@Override
			public void call(final Session session, SessionState state, Exception exception) {
				// Session states other than opened do nothing, so a cancelled or failed login
				// posts nothing.
				if (session.isOpened()) {
					Request.newMeRequest(session, new Request.GraphUserCallback() {
						@Override
						public void onCompleted(GraphUser user, Response response) {
							// The login details are handed over first, inside the me-request's
							// completion, and only then is the post sent.
							iFBlogIn.receivedFBLoginDetails(user, response);
							new Request(session, graphPath, params, postCallback).executeAsync();
						}
					}).executeAsync();
				}
			}
		});
	}

	private final Request.Callback postCallback = new Request.Callback() {
		@Override
		public void onCompleted(Response response) {
			if (response.getError() == null) {
				CommonUtilities.showMessageWithOk("Your post was shared.", mActivity);
			} else {
				CommonUtilities.showMessageWithOk(response.getError().getErrorMessage(), mActivity);
			}
		}
	};
}
