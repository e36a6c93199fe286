/*
 * Holds a combo's title, price and image as plain strings, with a getter and setter for each and
 * no checks.
 */
package com.fenmetra.dto;

public class ComboItem {
	private String title;
	private String price;
	private String image;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
