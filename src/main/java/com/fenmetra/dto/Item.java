package com.fenmetra.dto;

import java.io.Serializable;

public class Item implements Serializable {
	/**
	 * A fixed serialVersionUID lets saved Items load again after compatible class changes.
	 * Changing it makes previously serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 10003L;
	private String title;
	private String description;
	private String image;
	private String price;
	private String nutration_details_image;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		if (image.length() != 0) {
			if (!image.contains("http://") && !image.contains("https://")) {
				image = "http://" + image;
			}
		}
		this.image = image;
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

	public String getNutration_details_image() {
		return nutration_details_image;
	}

	public void setNutration_details_image(String nutration_details_image) {
		// Same normalization as setImage, with the same empty-string and null behavior.
		if (nutration_details_image.length() != 0) {
			if (!nutration_details_image.contains("http://") && !nutration_details_image.contains("https://")) {
				nutration_details_image = "http://" + nutration_details_image;
			}
		}
		this.nutration_details_image = nutration_details_image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "Item [title=" + title + ", description=" + description
				+ ", nutration_details_image=" + nutration_details_image
				+ " image=" + image + ", price=" + price + "]";
	}
}
