/*
 * Shows the how-it-works layout for sending a gift card in a title-less dialog that ignores
 * back-press and outside touches and closes through its OK button.
 */
package com.fenmetra.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.fenmetra.R;

public class HowitWorksSendGiftCardDialog extends Dialog {

	private Activity mActivity = null;

	public HowitWorksSendGiftCardDialog(Activity context) {
		super(context);
		mActivity = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.how_it_works_send_gift_card);
		attachListeners();
		setView();
	}

	private void setView() {

	}

	/**
	 * The OK button calls cancel(), so any cancel listener a caller sets fires before the dialog
	 * is dismissed.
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
