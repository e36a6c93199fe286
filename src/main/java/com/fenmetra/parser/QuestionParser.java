/*
 * Turns a survey JSON object into a Survey. Each object in its "survey" array becomes a Question,
 * and the top-level id and description are copied. The results also overwrite the static fields on
 * each call.
 */
package com.fenmetra.parser;

import android.util.Log;

import com.fenmetra.dto.Question;
import com.fenmetra.dto.Survey;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionParser {
    private static ArrayList<Question> qList = null;
    private static Survey survey = null;

    public static Survey parseQuestionJson(String jsonString) {
        JSONArray qJson = null;
        JSONObject dataJson = null;
        try {
            dataJson = new JSONObject(jsonString);
            qJson = dataJson.getJSONArray("survey");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A new list is made on every call, so a missing "survey" array gives a survey with no
        // questions.
        qList = new ArrayList<Question>();
        if (qJson != null) {
            for (int i = 0; i < qJson.length(); i++) {
                // Non-object elements are skipped, but numbering still follows the array index, so
                // the later questions keep their positions.
                JSONObject questionJson = qJson.optJSONObject(i);
                if (questionJson != null) {
                    // Element i is read with key "Q"+(i+1) and gets id i. For example, the third
                    // element (i=2) reads "Q3" and gets id 2.
                    Question question = parseQuestion(i + 1, questionJson);
                    question.setId(i);
                    qList.add(question);

                }
            }
        }
        Log.v("survey Size", qList.size() + "<<");
        survey = new Survey();
        // optString gives an empty string when a key is absent, so these setters never get null.
        survey.setSurveyId(dataJson.optString("survey_id"));
        survey.setSurveyDescription(dataJson.optString("surveyDescription"));
        survey.setQuestionList(qList);

        return survey;
    }

    /**
     * Missing keys become empty strings, so all answer slots A1 to A6 are always set.
     */
    private static Question parseQuestion(int questionNumber, JSONObject qJson) {
        Log.v("q ID", questionNumber + "<<");
        Question q = new Question();
        q.setQuestion(qJson.optString("Q" + questionNumber));
        q.setAns1(qJson.optString("A1"));
        q.setAns2(qJson.optString("A2"));
        q.setAns3(qJson.optString("A3"));
        q.setAns4(qJson.optString("A4"));
        q.setAns5(qJson.optString("A5"));
        q.setAns6(qJson.optString("A6"));

        return q;
    }
}
