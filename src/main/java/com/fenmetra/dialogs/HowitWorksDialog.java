/*
 * Shows the fixed how-it-works layout in a title-less dialog that back-press and outside touches
 * can't close, so the OK button, which calls cancel, is the only way out.
 */
package com.fenmetra.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.fenmetra.R;

public class HowitWorksDialog extends Dialog {

	private Activity mActivity = null;

	public HowitWorksDialog(Activity context) {
		super(context);
		mActivity = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.how_it_works);
		attachListeners();
		setView();
	}

	private void setView() {

	}

	/**
	 * Must run after setContentView, since findViewById only finds views once the layout is
	 * inflated.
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
