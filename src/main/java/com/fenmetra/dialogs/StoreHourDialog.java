/*
 * Shows one store's opening hours in a non-cancelable dialog. Each weekday from Monday to Sunday
 * gets its own TextView, filled from the NearestStores passed in, and the OK button cancels the
 * dialog.
 */
package com.fenmetra.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenmetra.R;
import com.fenmetra.dto.NearestStores;

public class StoreHourDialog extends Dialog {

	private Activity mActivity = null;
	private NearestStores store;

	public StoreHourDialog(Activity context, NearestStores store) {
		super(context);
		// Assigned before setView runs, because setView reads every weekday's hours from it.
		this.store = store;
		mActivity = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.find_store_hours);
		attachListeners();
		setView();
	}

	/**
	 * A null store throws NullPointerException on the first getter. The text is copied once at
	 * construction, so changes to store afterwards don't appear until a new dialog is built.
	 */
	private void setView() {
		TextView tv_mon = (TextView) findViewById(R.id.tv_Mon);
		tv_mon.setText(store.getMon_hours());

		TextView tv_tues = (TextView) findViewById(R.id.tv_Tues);
		tv_tues.setText(store.getTue_hours());

		TextView tv_wed = (TextView) findViewById(R.id.tv_Wed);
		tv_wed.setText(store.getWed_hours());

		TextView tv_thurs = (TextView) findViewById(R.id.tv_Thurs);
		tv_thurs.setText(store.getThu_hours());

		TextView tv_fri = (TextView) findViewById(R.id.tv_Fri);
		tv_fri.setText(store.getFri_hours());

		TextView tv_sat = (TextView) findViewById(R.id.tv_Sat);
		tv_sat.setText(store.getSat_hours());

		TextView tv_sun = (TextView) findViewById(R.id.tv_Sun);
		tv_sun.setText(store.getSun_hours());

	}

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
