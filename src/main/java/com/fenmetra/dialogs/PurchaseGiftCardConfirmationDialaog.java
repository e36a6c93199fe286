/*
 * Shows a non-cancelable confirmation whose text is a localized label followed by the given
 * amount. Both buttons close it: OK calls cancel and Cancel calls dismiss. Only cancel also fires
 * a cancel listener, so a caller can tell the two choices apart by setting one.
 */
package com.fenmetra.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenmetra.R;

public class PurchaseGiftCardConfirmationDialaog extends Dialog {

	public interface onSelectListener {
		public void onSelect(String result);
	}

	private String amount = null;

	private TextView tv_text1 = null;

	private Activity mActivity = null;

	public PurchaseGiftCardConfirmationDialaog(Activity context, String amount) {
		super(context);
		
		this.amount=amount;
		
		mActivity = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.registration5_fragment);
		attachListeners();
		setView(amount);
	}

	/**
	 * The text is label + " " + amount. For example, an amount of "25" gives the label text
	 * followed by " 25", and a null amount shows as "null".
	 */
	private void setView(String amount) {

		tv_text1 = (TextView) findViewById(R.id.tv_text1);
		tv_text1.setText(mActivity.getString(R.string.lebel_text1)+" "+amount);

	}

	private void attachListeners() {
		Button okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();

			}
		});

		// dismiss skips any OnCancelListener and fires only dismiss listeners, unlike the OK
		// button's cancel.
		Button cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
