/*
 * Groups a survey's id and description with its ordered Question list; the list is held by
 * reference and is null until setQuestionList runs.
 */
package com.fenmetra.dto;

import java.util.ArrayList;

public class Survey {
	private String surveyId;
	private String surveyDescription;
	private ArrayList<Question> questionList;

	public String getSurveyId() {
		return surveyId;
	}

	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}

	public void setSurveyDescription(String surveyDescription) {
		this.surveyDescription = surveyDescription;
	}

	public ArrayList<Question> getQuestionList() {
		return questionList;
	}

	public void setQuestionList(ArrayList<Question> questionList) {
		this.questionList = questionList;
	}
}
