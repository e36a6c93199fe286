/*
 * Shows the rewards how-it-works layout in a title-less, non-cancelable dialog whose only exit is
 * the OK button, which cancels it.
 */
package com.fenmetra.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.fenmetra.R;

public class HowitWorksRewardDialog extends Dialog {

	private Activity mActivity = null;

	public HowitWorksRewardDialog(Activity context) {
		super(context);
		mActivity = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.how_it_works_rewards);
		attachListeners();
		setView();
	}

	private void setView() {

	}

	/**
	 * Needs the inflated layout from the constructor; if btn_ok were missing, findViewById would
	 * return null and setting the listener would throw.
	 */
	private void attachListeners() {

		Button okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}
	
}
