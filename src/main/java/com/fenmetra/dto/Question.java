/*
 * Holds one survey question with an int id and up to six answers. The answers can only be written
 * through setters and are read back solely as the filtered array from getAnswers.
 */
package com.fenmetra.dto;

import java.util.ArrayList;

public class Question {
	private int id;
	private String question;
	private String ans1;
	private String ans2;
	private String ans3;
	private String ans4;
	private String ans5;
	private String ans6;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public void setAns1(String ans1) {
		this.ans1 = ans1;
	}

	public void setAns2(String ans2) {
		this.ans2 = ans2;
	}

	public void setAns3(String ans3) {
		this.ans3 = ans3;
	}

	public void setAns4(String ans4) {
		this.ans4 = ans4;
	}

	public void setAns5(String ans5) {
		this.ans5 = ans5;
	}

	public void setAns6(String ans6) {
		this.ans6 = ans6;
	}

	/**
	 * The non-empty answers A1..A6 in order; a chosen index points into this array.
	 */
	public String[] getAnswers() {
		ArrayList<String> answers = new ArrayList<String>();
		for (String ans : new String[] { ans1, ans2, ans3, ans4, ans5, ans6 }) {
			// Null and empty answers are dropped and later ones shift down: ans1 "Yes", ans2 ""
			// and ans3 "No" give ["Yes", "No"].
			if (ans != null && ans.length() > 0)
				answers.add(ans);
		}
		return answers.toArray(new String[answers.size()]);
	}

	/**
	 * The array is rebuilt on each call. With the example above, getAnswer(1) is "No", and an
	 * index at or past the count throws ArrayIndexOutOfBoundsException.
	 */
	public String getAnswer(int index) {
		return getAnswers()[index];
	}
}
