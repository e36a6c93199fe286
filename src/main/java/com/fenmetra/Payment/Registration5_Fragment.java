/*
 * Inflates the registration5_fragment layout and does nothing more: no views are looked up and no
 * listeners or requests are set up. With no container, no view is made and null is returned.
 */
package com.fenmetra.Payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenmetra.R;
import com.fenmetra.base.BaseFragment;

public class Registration5_Fragment extends BaseFragment{

	private View rootView =null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(container == null) {
			return null;
		}

		rootView = inflater.inflate(R.layout.registration5_fragment, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
