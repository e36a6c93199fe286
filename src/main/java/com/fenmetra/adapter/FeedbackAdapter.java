/*
 * Renders each feedback question as a row with its text and a dropdown of answers. The user's pick
 * is written straight into the FeedbackFragment's answers array, indexed by question id, and
 * getView reads the same array to show an earlier pick. That array must therefore be longer than
 * the largest question id. The adapter's own list field sits beside the ArrayAdapter's list and is
 * only read back through its getter.
 */
package com.fenmetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fenmetra.R;
import com.fenmetra.Social.FeedbackFragment;
import com.fenmetra.dto.Question;
import com.fenmetra.view.DropDownViewForXML;

import java.util.ArrayList;

public class FeedbackAdapter extends ArrayAdapter<Question> {
	private Context context;
	/**
	 * setQuestionList replaces only this field, not the list ArrayAdapter draws from, so getItem
	 * still returns the constructor's questions.
	 */
	private ArrayList<Question> questionList = null;
	private FeedbackFragment feedbackFragment = null;
	public FeedbackAdapter(Context context,FeedbackFragment fragment, int textViewResourceId, ArrayList<Question> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.questionList = objects;
		this.feedbackFragment = fragment;
	}
	public void setQuestionList(ArrayList<Question> list) {
		this.questionList = list;
	}
	
	public ArrayList<Question> getQuestionList() {
		return this.questionList;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Question question = getItem(position);

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call and convertView is discarded, so each row's
		// listeners always point at the current question.
		convertView = mInflater.inflate(R.layout.feedback_list_row, null);

		TextView tvQuestion = (TextView) convertView.findViewById(R.id.tv_question);
		final DropDownViewForXML answerDD = (DropDownViewForXML) convertView.findViewById(R.id.dd_answer);
		Button btn_Amountdrop = (Button) convertView.findViewById(R.id.btn_Amountdrop);
		
		// A negative value means unanswered. For example, -1 leaves the dropdown text as laid out,
		// while 2 shows the question's third answer.
		int indx = feedbackFragment.answers[question.getId()];
		
		String []answerArray = question.getAnswers();
		answerDD.setItems(answerArray);
		answerDD.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// This position is the index clicked in the dropdown and shadows getView's row
				// position.
				feedbackFragment.answers[question.getId()] = position;
			}
		});
		btn_Amountdrop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answerDD.onClick(answerDD);
			}
		});
		tvQuestion.setText(question.getQuestion()+"*");
		if(indx >= 0){
			answerDD.setText(question.getAnswer(indx));
		}
		return convertView;
	}
}
