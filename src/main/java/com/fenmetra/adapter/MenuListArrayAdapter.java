/*
 * Lists store menus as rows with a lower-cased title and an image, reusing recycled rows through a
 * ViewHolder in each row's tag. Rows come from the list handed to ArrayAdapter's constructor.
 * menuList starts as that same list, and setMenuList swaps only this field, so it changes what
 * getMenuList returns but not which rows are drawn. The context must be an AppMainTabActivity for
 * its image loader.
 */
package com.fenmetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmetra.Find.StoreMenuFragment;
import com.fenmetra.R;
import com.fenmetra.base.AppMainTabActivity;
import com.fenmetra.dto.Menu;

import java.util.ArrayList;
import java.util.Locale;

public class MenuListArrayAdapter extends ArrayAdapter<Menu> {
	private Context context;
	private StoreMenuFragment storeMenuFragment = null;
	private ArrayList<Menu> menuList = null;
	public MenuListArrayAdapter(Context context,StoreMenuFragment fragment,  int textViewResourceId, ArrayList<Menu> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.storeMenuFragment = fragment;
		this.menuList = objects;
	}
	public void setMenuList(ArrayList<Menu> list) {
		this.menuList = list;
	}
	
	public ArrayList<Menu> getMenuList() {
		return this.menuList;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Menu menu = getItem(position);
		ViewHolder holder;
		
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			// Inflating against parent without attaching gives the row the list's layout params.
			convertView = mInflater.inflate(R.layout.menu_list_row, parent, false);
		
			holder = new ViewHolder();
			holder.txtMenuName = (TextView) convertView.findViewById(R.id.tv_menuName);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_menuImage);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Locale.ENGLISH keeps lower-casing independent of the device language, so 'PIZZA' always
		// becomes 'pizza'.
		holder.txtMenuName.setText(menu.getTitle().toLowerCase(Locale.ENGLISH));
		((AppMainTabActivity)context).imageLoader.DisplayImage("", holder.imageView);
		
		return convertView;
    }
	private class ViewHolder {
        TextView txtMenuName;
        ImageView imageView;
    }
}
