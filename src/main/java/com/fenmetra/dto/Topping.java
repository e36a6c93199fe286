/*
 * Serializable topping with a title, price and description, all strings; because the price stays
 * text, any sum or comparison needs the caller to parse it.
 */
package com.fenmetra.dto;

import java.io.Serializable;

public class Topping implements Serializable {
	private static final long serialVersionUID = 10005L;
	private String title;
	private String price;
	private String description;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
