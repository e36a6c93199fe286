/*
 * Shows one store's menu as a list and opens a detail fragment for the tapped entry. The store
 * comes in as a serialized argument under "store" and is read in onCreateView. onActivityCreated
 * then wires the views and publishes the store's menu list. Tapping a row pushes MenuItemFragment
 * onto the "FIND" stack, with the chosen Menu under "menu".
 */
package com.fenmetra.Find;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.fenmetra.R;
import com.fenmetra.adapter.MenuListArrayAdapter;
import com.fenmetra.base.BaseListFragment;
import com.fenmetra.dto.Menu;
import com.fenmetra.dto.NearestStores;

import java.util.ArrayList;

public class StoreMenuFragment extends BaseListFragment {

	private View rootView;
	private ListView listView;
	private Button btnBack;

	private FragmentActivity mFragmentActivity;
	private NearestStores store;
	private MenuListArrayAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no parent container, no view is made and the arguments are not read.
		if (container == null) {
			return null;
		} else {
			store = (NearestStores) getArguments().getSerializable("store");
			rootView = inflater.inflate(R.layout.store_menu_fragment_layout,
					container, false);
			return rootView;
		}
	}

	private void initView() {
		listView = getListView();
		btnBack = (Button) rootView.findViewById(R.id.btn_back);
		attachListeners();
	}

	private void attachListeners() {
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mFragmentActivity.onBackPressed();
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set before publishNewList, which hands it to the adapter, and before the back button can
		// call onBackPressed on it.
		mFragmentActivity = getActivity();
		initView();
		this.publishNewList(store.getMenuList());
	}

	public void publishNewList(ArrayList<Menu> newList) {
		// A null list leaves the list without an adapter, so no rows can be tapped.
		if (newList != null) {
			mAdapter = new MenuListArrayAdapter(mFragmentActivity, this,
					android.R.id.list, newList);
			listView.setAdapter(mAdapter);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The position indexes the adapter's list, so this is the Menu from the list last
		// published.
		Menu menu = mAdapter.getItem(position);
		MenuItemFragment fragment = new MenuItemFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("menu", menu);
		fragment.setArguments(bundle);
		mActivity.pushFragments("FIND", fragment, true, true);
	}
}
