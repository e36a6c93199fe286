/*
 * Serializable account record covering sign-in, contact and address details, a stored card with
 * expiry, balance and currency, auto-recharge settings, a gift-card switch and a rewards number.
 * Every field is a plain value with no validation; strings start as null and the two booleans as
 * false. The two array fields are filled through add methods that replace the array rather than
 * append to it.
 */
package com.fenmetra.dto;

import java.io.Serializable;

public class NewUser implements Serializable {
	/**
	 * The fixed serialVersionUID lets instances serialized earlier still deserialize while the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 10007L;
	private String mobileNumber;
	private String password;
	private String firstName;
	private String lastName;
	private String address1;
	private String address2;
	private String city;
	private String state;
	private String postcode;
	private String email;
	/**
	 * creditCardNumber and cardNo are separate fields; setting one never fills the other.
	 */
	private String creditCardNumber;
	private String cardNo;
	private String expmonth;
	private String expYear;
	/**
	 * currency is a free string, and nothing here ties it to cardBalance.
	 */
	private String currency;
	private String cardBalance;
	/**
	 * This stays false until setAutoRechargeFlagSet(true); the amount and level strings are kept
	 * regardless of the flag.
	 */
	private boolean autoRechargeFlagSet;
	private String autoRechargeAmount;
	private String autoRechargeLevel;
	private boolean giftCardEnabled;
	private String rewardsNumber;
	/**
	 * purchaseAmounts and rechargeThresholds stay null until their add method runs.
	 */
	private String[] purchaseAmounts;
	private String[] rechargeThresholds;

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCreditCardNumber() {
		return creditCardNumber;
	}

	public void setCreditCardNumber(String creditCardNumber) {
		this.creditCardNumber = creditCardNumber;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getExpmonth() {
		return expmonth;
	}

	public void setExpmonth(String expmonth) {
		this.expmonth = expmonth;
	}

	public String getExpYear() {
		return expYear;
	}

	public void setExpYear(String expYear) {
		this.expYear = expYear;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	// The getter keeps the spelling its callers use.
	public String getCardBalnace() {
		return cardBalance;
	}

	public void setCardBalance(String cardBalance) {
		this.cardBalance = cardBalance;
	}

	public boolean isAutoRechargeFlagSet() {
		return autoRechargeFlagSet;
	}

	public void setAutoRechargeFlagSet(boolean autoRechargeFlagSet) {
		this.autoRechargeFlagSet = autoRechargeFlagSet;
	}

	public String getAutoRechargeAmount() {
		return autoRechargeAmount;
	}

	public void setAutoRechargeAmount(String autoRechargeAmount) {
		this.autoRechargeAmount = autoRechargeAmount;
	}

	public String getAutoRechargeLevel() {
		return autoRechargeLevel;
	}

	public void setAutoRechargeLevel(String autoRechargeLevel) {
		this.autoRechargeLevel = autoRechargeLevel;
	}

	public boolean isGiftCardEnabled() {
		return giftCardEnabled;
	}

	public void setGiftCardEnabled(boolean giftCardEnabled) {
		this.giftCardEnabled = giftCardEnabled;
	}

	public String getRewardsNumber() {
		return rewardsNumber;
	}

	public void setRewardsNumber(String rewardsNumber) {
		this.rewardsNumber = rewardsNumber;
	}

	public String[] getPurchaseAmounts() {
		return purchaseAmounts;
	}

	/**
	 * Stores the caller's array itself and replaces any earlier one, so later writes to that array
	 * show through the getter. Example: a call with {"10"} followed by one with {"20","50"} leaves
	 * {"20","50"}, not three entries.
	 */
	public void addPurchaseAmounts(String[] purchaseAmounts) {
		this.purchaseAmounts = purchaseAmounts;
	}

	public String[] getRechargeThresholds() {
		return rechargeThresholds;
	}

	/**
	 * The same replace-not-append rule applies here: the last array passed wins and stays shared
	 * with the caller.
	 */
	public void addRechargeThresholds(String[] rechargeThresholds) {
		this.rechargeThresholds = rechargeThresholds;
	}
}
