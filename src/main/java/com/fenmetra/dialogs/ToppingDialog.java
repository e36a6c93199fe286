/*
 * Lists the toppings held in MyApplication.toppingList in a ListView through
 * ToppingListArrayAdapter, inside a dialog that back-press and outside touches can't close, only
 * its Cancel button.
 */
package com.fenmetra.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.fenmetra.R;
import com.fenmetra.adapter.ToppingListArrayAdapter;
import com.fenmetra.application.MyApplication;

public class ToppingDialog extends Dialog {

	private ListView list_toopings;

	private Activity mActivity = null;

	public ToppingDialog(Activity context) {
		super(context);

		mActivity = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.toppingdialog);

		// Here the list is filled before the listener is attached. Either order works, since both
		// steps only need the inflated layout.
		setView();
		attachListeners();
	}

	private void setView() {
		list_toopings = (ListView) findViewById(R.id.list_toopings);
		// Reads MyApplication.toppingList once, at construction. If that field is later pointed at
		// another list, this adapter never sees it.
		list_toopings
				.setAdapter(new ToppingListArrayAdapter(mActivity,
						android.R.id.list, MyApplication.toppingList));

	}

	private void attachListeners() {
		Button cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();

			}
		});
	}
}
