/*
 * Shows menu items as rows with an upper-cased title and an image, reusing recycled rows through a
 * ViewHolder kept in each row's tag. Images load through the imageLoader of the hosting
 * AppMainTabActivity, so the context passed in must be that activity.
 */
package com.fenmetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmetra.R;
import com.fenmetra.base.AppMainTabActivity;
import com.fenmetra.dto.Item;

import java.util.ArrayList;
import java.util.Locale;

public class MenuItemArrayAdapter extends ArrayAdapter<Item> {
	private Context context;

	public MenuItemArrayAdapter(Context context, int textViewResourceId, ArrayList<Item> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Item item = getItem(position);
		ViewHolder holder;

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			// Passing parent with false gives the row the list's layout params without attaching
			// it, since the list attaches rows itself.
			convertView = mInflater.inflate(R.layout.item_list_row, parent, false);

			holder = new ViewHolder();
			holder.txtItemName = (TextView) convertView.findViewById(R.id.tv_itemName);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_itemImage);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A fixed locale keeps the casing the same on every device. Under a Turkish default, for
		// instance, 'i' would become a dotted capital.
		holder.txtItemName.setText(item.getTitle().toUpperCase(Locale.ENGLISH));
		((AppMainTabActivity) context).imageLoader.DisplayImage(item.getImage(), holder.imageView);

		return convertView;
	}

	private class ViewHolder {
		TextView txtItemName;
		ImageView imageView;
	}

}
