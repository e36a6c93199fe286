/*
 * Serializable rewards summary holding points, rewards and rewards number as strings, plus a list
 * of Transaction entries of the kind TransactionAdapter shows. The list is kept by reference and
 * is null until set.
 */
package com.fenmetra.dto;

import java.io.Serializable;
import java.util.ArrayList;

public class Reward implements Serializable {
	private static final long serialVersionUID = 10008L;
	private String points;
	private String rewards;
	private String rewardsNumber;
	private ArrayList<Transaction> transactionList;

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getRewards() {
		return rewards;
	}

	public void setRewards(String rewards) {
		this.rewards = rewards;
	}

	public String getRewardsNumber() {
		return rewardsNumber;
	}

	public void setRewardsNumber(String rewardsNumber) {
		this.rewardsNumber = rewardsNumber;
	}

	public ArrayList<Transaction> getTransactionList() {
		return transactionList;
	}

	public void setTransactionList(ArrayList<Transaction> transactionList) {
		this.transactionList = transactionList;
	}
}
