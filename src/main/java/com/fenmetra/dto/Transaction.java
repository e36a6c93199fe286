/*
 * Serializable line item of date, amount and description, all strings; TransactionAdapter sets
 * each one straight into a TextView without formatting.
 */
package com.fenmetra.dto;

import java.io.Serializable;

public class Transaction implements Serializable {
	private static final long serialVersionUID = 10009L;
	private String date;
	private String amount;
	private String description;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
