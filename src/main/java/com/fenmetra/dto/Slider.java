package com.fenmetra.dto;

public class Slider {
	private String link;

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		if (!link.contains("http://") && !link.contains("https://"))
			link = "http://" + link;
		this.link = link;
	}
}
