/*
 * Groups a named list of Items with a list of ComboItems. Both lists start empty and both setters
 * ignore null, so the getters never return null.
 */
package com.fenmetra.dto;

import java.util.ArrayList;

public class GroupEntity {

	private String Name;

	private ArrayList<Item> itemCollection = new ArrayList<Item>();

	private ArrayList<ComboItem> comboItemCollection = new ArrayList<ComboItem>();

	public GroupEntity(String name) {
		Name = name;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public ArrayList<Item> getItemCollection() {
		return itemCollection;
	}

	/**
	 * Keeps the caller's list itself, so later changes made through either reference show up on
	 * both sides.
	 */
	public void setItemCollection(ArrayList<Item> groupItemCollection) {
		if (groupItemCollection != null) {
			this.itemCollection = groupItemCollection;
		}
	}

	public ArrayList<ComboItem> getComboItemCollection() {
		return comboItemCollection;
	}

	public void setComboItemCollection(ArrayList<ComboItem> comboItemCollection) {
		if (comboItemCollection != null) {
			this.comboItemCollection = comboItemCollection;
		}
	}

}
