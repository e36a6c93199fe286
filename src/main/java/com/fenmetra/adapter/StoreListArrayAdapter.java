/*
 * Shows nearby stores with name, address, city, state and distance, and filters them by postcode
 * against the search text held by FindFragment. The filter scans storeList, which starts as the
 * constructor's list and can be swapped by setStoreList. Matches go back to the fragment through
 * publishNewList rather than through the FilterResults object, so the fragment decides how the new
 * list is shown. Images load through the hosting AppMainTabActivity's imageLoader.
 */
package com.fenmetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmetra.Find.FindFragment;
import com.fenmetra.R;
import com.fenmetra.base.AppMainTabActivity;
import com.fenmetra.dto.NearestStores;
import com.fenmetra.utility.CommonUtilities;

import java.util.ArrayList;

public class StoreListArrayAdapter extends ArrayAdapter<NearestStores>
		implements Filterable {
	private Context context;
	private FindFragment findFragment = null;
	private ArrayList<NearestStores> storeList = null;

	public StoreListArrayAdapter(Context context, FindFragment mFindFragment,
			int textViewResourceId, ArrayList<NearestStores> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.findFragment = mFindFragment;
		this.storeList = objects;
	}

	public void setStoreList(ArrayList<NearestStores> list) {
		this.storeList = list;
	}

	public ArrayList<NearestStores> getStoreList() {
		return this.storeList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		NearestStores store = getItem(position);

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.store_list_row, null);
			holder = new ViewHolder();
			holder.txtLocationName = (TextView) convertView
					.findViewById(R.id.tv_locationName);
			holder.txtState = (TextView) convertView.findViewById(R.id.tv_state);
			holder.txtAddress = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_storeImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null item leaves a recycled row showing whatever it held before.
		if (store != null) {
			holder.txtLocationName.setText(store.getName());
			// For a store at 1 High St in Leeds, WY, this reads '1 High St, Leeds, WY', then on a
			// new line 'Distance from location', the trimmed distance and 'miles'.
			holder.txtAddress.setText(store.getAddress() + ", " + store.getCity()
					+ ", " + store.getState() + "\n" + "Distance from location "
					+ CommonUtilities.removeMoreDecimalPoint(store.getDistance())
					+ " miles");
			((AppMainTabActivity) context).imageLoader.DisplayImage(
					store.getThumbnail_image(), holder.imageView);
		}
		return convertView;
	}

	@Override
	public Filter getFilter() {
		// A new filter is built on every call, so no matches carry over between filtering runs.
		return new filterStores();
	}

	private class ViewHolder {
		TextView txtLocationName;
		TextView txtState;
		TextView txtAddress;
		ImageView imageView;
	}

	class filterStores extends Filter {
		/**
		 * Carries the matches from performFiltering, which Filter runs on a worker thread, to
		 * publishResults on the UI thread.
		 */
		ArrayList<NearestStores> filterStoreList;

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// The constraint argument is not used. The text comes from the fragment at the moment
			// the filter runs.
			CharSequence searchString = findFragment.getSearchString();
			NearestStores store;
			FilterResults result = new FilterResults();
			filterStoreList = new ArrayList<NearestStores>();
			// A length is never negative, so only the null check decides the branch. A null search
			// string passes the whole storeList through.
			if ((searchString != null && searchString.toString().length() > -1)) {
				for (int i = 0, l = storeList.size(); i < l; i++) {
					store = storeList.get(i);
					// This is a substring match. For example, '12' matches postcodes 12345 and
					// 41203, and an empty search matches every store.
					if (store.getPostcode().contains(searchString))
						filterStoreList.add(store);
				}

			} else {
				filterStoreList = storeList;
			}

			return result;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			findFragment.publishNewList(filterStoreList);
		}

	}

}
