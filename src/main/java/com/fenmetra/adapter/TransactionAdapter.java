/*
 * Binds Transaction items into list rows. getView reuses a recycled row when it is given one and
 * inflates transaction_list_row otherwise. It then fills the row's date, description and amount
 * views from the item at that position.
 */
package com.fenmetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenmetra.R;
import com.fenmetra.dto.Transaction;

import java.util.ArrayList;

/**
 * Rows of date, description and amount. The row layout is always transaction_list_row; the
 * resource id handed to the constructor is not used for inflating.
 */
public class TransactionAdapter extends ArrayAdapter<Transaction> {

	private LayoutInflater inflater;

	public TransactionAdapter(Context context, int resource, ArrayList<Transaction> objects) {
		super(context, resource, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already has the same layout, so only new rows are inflated. Passing the
		// parent with false gives the row the list's layout params without attaching it, because
		// the list attaches rows itself.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.transaction_list_row, parent, false);
		Transaction t = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_date)).setText(t.getDate());
		((TextView) convertView.findViewById(R.id.tv_description)).setText(t.getDescription());
		((TextView) convertView.findViewById(R.id.tv_amount)).setText(t.getAmount());
		return convertView;
	}
}
