/*
 * Gives each tab screen a typed handle to AppMainTabActivity, set in onAttach, and a helper that
 * hides the soft keyboard.
 */
package com.fenmetra.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Base of the tab screens: keeps the hosting activity and the screen's root view.
 */
public class BaseFragment extends Fragment {

	protected AppMainTabActivity mActivity;

	protected View rootView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Any other host activity makes this cast throw ClassCastException.
		mActivity = (AppMainTabActivity) activity;
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(), 0);
	}
}
