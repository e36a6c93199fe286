/*
 * Shows toppings as rows of title, price and description, reusing recycled rows through a
 * ViewHolder kept in each row's tag. Rows come from the list given to ArrayAdapter's constructor.
 * toppingList begins as that list, and setToppingList replaces only this field, so getToppingList
 * may then return a list other than the one drawn.
 */
package com.fenmetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenmetra.R;
import com.fenmetra.dto.Topping;

import java.util.ArrayList;

public class ToppingListArrayAdapter extends ArrayAdapter<Topping> {
	private Context context;
	private ArrayList<Topping> toppingList = null;
	public ToppingListArrayAdapter(Context context,int textViewResourceId, ArrayList<Topping> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.toppingList = objects;
	}
	public void setToppingList(ArrayList<Topping> list) {
		this.toppingList = list;
	}
	
	public ArrayList<Topping> getToppingList() {
		return this.toppingList;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Topping topping = getItem(position);
		ViewHolder holder;
		
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			// Only a fresh inflate builds a holder. Recycled rows fetch theirs from the tag, which
			// avoids repeating the findViewById lookups.
			convertView = mInflater.inflate(R.layout.topping_list_row, null);
		
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.tv_toppingTitle);
			holder.txtAmount = (TextView) convertView.findViewById(R.id.tv_toppingAmount);
			holder.txtDescription = (TextView) convertView.findViewById(R.id.tv_description);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// All three fields are set on each call, so a recycled row never keeps text from its
		// previous topping.
		holder.txtName.setText(topping.getTitle());
		holder.txtAmount.setText(topping.getPrice());
		holder.txtDescription.setText(topping.getDescription());
		
		return convertView;
    }
	private class ViewHolder {
        TextView txtName;
        TextView txtAmount;
        TextView txtDescription;
    }
}
