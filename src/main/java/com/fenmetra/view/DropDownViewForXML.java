/*
 * A text field that offers a fixed set of choices in a list dialog. Choices come from a plain
 * string array, a flavor list or a location list. getChoices builds the names afresh from the
 * active source each time the field is tapped. The chosen text is written into the field before
 * the listener hears of the pick, so the listener can read the new text.
 */
package com.fenmetra.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenmetra.dto.FavoriteflavorDetails;
import com.fenmetra.dto.LocationDetails;

import java.util.ArrayList;

/**
 * A text field that opens its choices in a list dialog when tapped; a pick becomes its text and
 * goes to the OnItemClickListener with its position.
 */
public class DropDownViewForXML extends TextView implements View.OnClickListener {

	private String[] items = new String[0];
	private ArrayList<FavoriteflavorDetails> flavorItems;
	private ArrayList<LocationDetails> locationItems;
	private AdapterView.OnItemClickListener onItemClickListener;

	public DropDownViewForXML(Context context) {
		super(context);
		// The field registers itself as its own click listener, so an outside call to
		// setOnClickListener would replace the dropdown behaviour.
		setOnClickListener(this);
	}

	public DropDownViewForXML(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setItems(String[] items) {
		// A null array becomes an empty one, so getChoices never returns null and onClick can read
		// its length.
		this.items = items == null ? new String[0] : items;
		flavorItems = null;
		locationItems = null;
	}

	public void setFlavorItems(ArrayList<FavoriteflavorDetails> flavorItems) {
		// The plain items are kept, but they are ignored while a flavor list is set, because
		// getChoices checks the lists first.
		this.flavorItems = flavorItems;
		locationItems = null;
	}

	/** The list is kept by reference and read each time the choices open. */
	public void setLocationtItems(ArrayList<LocationDetails> locationItems) {
		this.locationItems = locationItems;
		flavorItems = null;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	/**
	 * The location list comes first, then the flavor list, then the plain array. Names are copied
	 * into a new array on each call, so changes to a list after it is set appear on the next tap.
	 */
	private String[] getChoices() {
		if (locationItems != null) {
			String[] names = new String[locationItems.size()];
			for (int i = 0; i < names.length; i++)
				names[i] = locationItems.get(i).getLocation_name();
			return names;
		}
		if (flavorItems != null) {
			String[] titles = new String[flavorItems.size()];
			for (int i = 0; i < titles.length; i++)
				titles[i] = flavorItems.get(i).getTitle();
			return titles;
		}
		return items;
	}

	@Override
	public void onClick(View v) {
		final String[] choices = getChoices();
		// With nothing to choose from, no dialog opens.
		if (choices.length == 0)
			return;
		new AlertDialog.Builder(getContext())
				.setItems(choices, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setText(choices[which]);
						// The index is passed as both position and id. The view argument is this
						// field, not a row of the list.
						if (onItemClickListener != null)
							onItemClickListener.onItemClick(((AlertDialog) dialog).getListView(),
									DropDownViewForXML.this, which, which);
					}
				})
				.show();
	}
}
