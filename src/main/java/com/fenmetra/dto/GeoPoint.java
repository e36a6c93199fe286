/*
 * Serializable holder for a latitude and longitude kept as strings; the fixed serialVersionUID
 * keeps saved forms readable.
 */
package com.fenmetra.dto;

import java.io.Serializable;

public class GeoPoint implements Serializable {
	private static final long serialVersionUID = 10006L;
	private String lat;
	private String lon;

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}
}
