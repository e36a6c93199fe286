/*
 * Serializable record of one store: identity, address, contact details, coordinates, distance,
 * opening hours and its menus. Every value is a string, coordinates and distance included, so
 * callers parse them when they need numbers. Only the seven day-hour getters replace null; every
 * other getter returns null when its setter never ran. The fixed serialVersionUID keeps stored or
 * passed copies readable while the fields stay the same.
 */
package com.fenmetra.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Day-hour getters return "" for an unset day; the store screens read their lengths.
 */
public class NearestStores implements Serializable {
	private static final long serialVersionUID = 10002L;
	private String merchantID;
	private String name;
	private String address;
	private String city;
	private String state;
	private String postcode;
	private String phone;
	private String lat;
	private String longitude;
	/**
	 * Distance is plain text; no unit is attached here.
	 */
	private String distance;
	/**
	 * hoursOfOperation is separate from the per-day fields and has no empty-string fallback.
	 */
	private String hoursOfOperation;
	private String mon_hours;
	private String tue_hours;
	private String wed_hours;
	private String thu_hours;
	private String fri_hours;
	private String sat_hours;
	private String sun_hours;
	/**
	 * This field holds whatever string the setter received; nothing here checks that it is a link.
	 */
	private String thumbnail_image;
	/**
	 * The setter stores the list itself and the getter returns it, so edits made through either
	 * side show in both.
	 */
	private ArrayList<Menu> menuList;

	public String getMerchantID() {
		return merchantID;
	}

	public void setMerchantID(String merchantID) {
		this.merchantID = merchantID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getHoursOfOperation() {
		return hoursOfOperation;
	}

	public void setHoursOfOperation(String hoursOfOperation) {
		this.hoursOfOperation = hoursOfOperation;
	}

	/**
	 * Example: when setMon_hours never ran or was given null, this returns "", so a length check
	 * on the result reads 0 instead of throwing.
	 */
	public String getMon_hours() {
		return mon_hours == null ? "" : mon_hours;
	}

	public void setMon_hours(String mon_hours) {
		this.mon_hours = mon_hours;
	}

	public String getTue_hours() {
		return tue_hours == null ? "" : tue_hours;
	}

	public void setTue_hours(String tue_hours) {
		this.tue_hours = tue_hours;
	}

	public String getWed_hours() {
		return wed_hours == null ? "" : wed_hours;
	}

	public void setWed_hours(String wed_hours) {
		this.wed_hours = wed_hours;
	}

	public String getThu_hours() {
		return thu_hours == null ? "" : thu_hours;
	}

	public void setThu_hours(String thu_hours) {
		this.thu_hours = thu_hours;
	}

	public String getFri_hours() {
		return fri_hours == null ? "" : fri_hours;
	}

	public void setFri_hours(String fri_hours) {
		this.fri_hours = fri_hours;
	}

	public String getSat_hours() {
		return sat_hours == null ? "" : sat_hours;
	}

	public void setSat_hours(String sat_hours) {
		this.sat_hours = sat_hours;
	}

	public String getSun_hours() {
		return sun_hours == null ? "" : sun_hours;
	}

	public void setSun_hours(String sun_hours) {
		this.sun_hours = sun_hours;
	}

	public String getThumbnail_image() {
		return thumbnail_image;
	}

	public void setThumbnail_image(String thumbnail_image) {
		this.thumbnail_image = thumbnail_image;
	}

	public ArrayList<Menu> getMenuList() {
		return menuList;
	}

	public void setMenuList(ArrayList<Menu> menuList) {
		this.menuList = menuList;
	}
}
