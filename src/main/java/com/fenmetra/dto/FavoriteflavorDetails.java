/*
 * Holds a single title string with a plain getter and setter.
 */
package com.fenmetra.dto;

public class FavoriteflavorDetails {
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
