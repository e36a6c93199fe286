package com.fenmetra.dto;

import java.io.Serializable;
import java.util.ArrayList;

public class Store implements Serializable {
	private static final long serialVersionUID = 10001L;
	private String merchant_id;
	private String store_image;
	private ArrayList<Menu> menuList;

	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public String getStore_image() {
		return store_image;
	}

	public void setStore_image(String image) {
		if (!image.contains("http://") && !image.contains("https://"))
			image = "http://" + image;
		this.store_image = image;
	}

	public ArrayList<Menu> getMenuList() {
		return menuList;
	}

	public void setMenuList(ArrayList<Menu> menuList) {
		this.menuList = menuList;
	}

	@Override
	public String toString() {
		// menuList is left out, so the output stays short however many menus the store has.
		return "Store [merchant_id=" + merchant_id + ", store_image="
				+ store_image + "]";
	}

}
