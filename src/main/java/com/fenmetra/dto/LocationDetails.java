/*
 * Pairs a location name with a merchant id; both are plain strings, set and read without checks.
 */
package com.fenmetra.dto;

public class LocationDetails {
	private String location_name;
	private String merchant_id;

	public String getLocation_name() {
		return location_name;
	}

	public void setLocation_name(String location_name) {
		this.location_name = location_name;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}
}
