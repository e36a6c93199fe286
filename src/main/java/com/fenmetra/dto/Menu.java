/*
 * Serializable titled menu holding a list of Item entries; the list is stored and returned as the
 * same object, not copied.
 */
package com.fenmetra.dto;

import java.io.Serializable;
import java.util.ArrayList;

public class Menu implements Serializable {
	private static final long serialVersionUID = 10004L;
	private String title;
	private ArrayList<Item> itemList;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<Item> getItemList() {
		return itemList;
	}

	public void setItemList(ArrayList<Item> itemList) {
		this.itemList = itemList;
	}
}
