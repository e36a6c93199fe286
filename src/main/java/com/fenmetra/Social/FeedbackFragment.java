/*
 * Shows a survey form whose questions come from a remote service, lets the user pick a store
 * location and answer, then posts the answers back. onActivityCreated shows a progress dialog and
 * starts the getSurvey request. getResponse parses the survey, builds the footer with comment,
 * phone and submit controls, and adds a header whose creation starts the store lookup that finally
 * dismisses the dialog. Both requests go through TaskManager with this fragment as caller, and
 * isSubmit and currentServiceIndex decide which keys, values and response handling apply, so they
 * must be set before each callService. answers[i] is sent as field A(i+1).
 */
package com.fenmetra.Social;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmetra.R;
import com.fenmetra.adapter.FeedbackAdapter;
import com.fenmetra.application.MyApplication;
import com.fenmetra.base.AppMainTabActivity;
import com.fenmetra.base.BaseListFragment;
import com.fenmetra.constants.Constants;
import com.fenmetra.dto.LocationDetails;
import com.fenmetra.dto.NearestStores;
import com.fenmetra.dto.NewUser;
import com.fenmetra.dto.Survey;
import com.fenmetra.parser.QuestionParser;
import com.fenmetra.utility.CommonUtilities;
import com.fenmetra.utility.FindFavoriteLocation;
import com.fenmetra.utility.PreferenceUtility;
import com.fenmetra.utility.interfaces.AlertDialogCallBack;
import com.fenmetra.view.DropDownViewForXML;
import com.fenmetra.webservice.TaskManager;
import com.fenmetra.webservice.interfaces.IRequestCaller;

import java.util.ArrayList;

public class FeedbackFragment extends BaseListFragment implements IRequestCaller {

	private Button btn_back, btn_Amountdrop;
	private EditText etComment, et_phone;
	private LinearLayout llheader, llfooter;
	private ListView listView;
	private String comments = "";
	private boolean isSubmit = false;
	private TextView tv_question = null;
	/**
	 * Chosen option index per question, with -1 meaning unanswered; getValues sends index+1, so an
	 * unset sixth slot goes out as "0".
	 */
	public int[] answers = { -1, -1, -1, -1, -1, -1 };

	/**
	 * Selects the request when not submitting: 1 is getSurvey, while 0 makes getKeys and getValues
	 * return null.
	 */
	private int currentServiceIndex = 0;

	private Survey survey;
	private ProgressDialog pDialog;
	private FeedbackAdapter adapter;

	private DropDownViewForXML dd_answer = null;
	/**
	 * Dropdown positions index straight into this list, so its order must match what the dropdown
	 * shows.
	 */
	private ArrayList<LocationDetails> possibleFavLocation = new ArrayList<LocationDetails>();
	private LocationDetails selectedLocation = null;
	private FindFavoriteLocation findfavlocation;
	private NewUser user;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (container == null) {
			// Currently in a layout without a container, so no reason to
			// create Fragment views
			return null;
		}
		rootView = inflater.inflate(R.layout.feedback_fragment_layout, container, false);

		user = PreferenceUtility.fetchUser(mActivity);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Let the window re-size while the keyboard is shown
		mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Order matters: initView finds listView and btn_back, which attachListeners uses, and the
		// dialog it shows stays up until the store list callback dismisses it.
		initView();
		attachListeners();
		fetchSurveyQuestions();
	}

	/**
	 * Initialize all view object of the layout
	 */
	private void initView() {

		listView = getListView();
		btn_back = (Button) rootView.findViewById(R.id.btn_back);

		// Not cancelable, so the screen stays blocked until the store lookup, started only after
		// the survey loads, reports back.
		pDialog = new ProgressDialog(mActivity);
		pDialog.setMessage("Loading...");
		pDialog.setCancelable(false);
		pDialog.show();
	}

	@SuppressLint("InflateParams")
	private View getHeaderView() {

		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated against listView with attachToRoot false so it gets list layout params;
		// addHeaderView attaches it later.
		View headerView = inflater.inflate(R.layout.feedback_favlocation_dropdown, listView, false);

		llheader = (LinearLayout) headerView.findViewById(R.id.llfavlocation);
		dd_answer = (DropDownViewForXML) headerView.findViewById(R.id.dd_answer);
		btn_Amountdrop = (Button) headerView.findViewById(R.id.btn_Amountdrop);
		tv_question = (TextView) headerView.findViewById(R.id.tv_question);
		tv_question.setText("Select Location*");

		// Usually still empty here; loadStoreList refills it and sets it again once stores arrive.
		dd_answer.setLocationtItems(possibleFavLocation);
		dd_answer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedLocation = possibleFavLocation.get(position);
			}
		});

		headerListener();
		return headerView;
	}

	private void headerListener() {

		// Location drop down list
		btn_Amountdrop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrow button forwards its tap to the dropdown as if the dropdown itself was
				// clicked.
				dd_answer.onClick(dd_answer);
			}
		});

		// The store lookup starts only once the header exists, so its results always have a
		// dropdown to fill.
		loadStoreList();
	}

	private void loadStoreList() {

		findfavlocation = new FindFavoriteLocation(mActivity, null, false);
		findfavlocation.setOnStoreListListener(new FindFavoriteLocation.OnStoreListListener() {

			@Override
			public void onStoreList(ArrayList<NearestStores> nStoreList, boolean isSearchByLatLong) {
				// The loading dialog closes either way; a null or empty result keeps the previous
				// locations.
				pDialog.dismiss();
				if (nStoreList == null || nStoreList.size() <= 0) {
					CommonUtilities.showMessageWithOk(mActivity.getString(R.string.no_stores_found), mActivity);
					return;
				}

				possibleFavLocation.clear();
				// Entries are rebuilt from MyApplication.storeList with each store's name and
				// merchant ID; the merchant ID is what getValues sends as location.
				for (NearestStores nearestStores : MyApplication.storeList) {
					LocationDetails location = new LocationDetails();
					location.setLocation_name(nearestStores.getName());
					location.setMerchant_id(nearestStores.getMerchantID());
					possibleFavLocation.add(location);
				}

				dd_answer.setLocationtItems(possibleFavLocation);
			}

		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Returning from the GPS settings screen
		if (requestCode == Constants.LOCATION_PROVIDER_GPS) {
			LocationManager service = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
			boolean enabled = false;
			try {
				// Any failure here is only logged, and the list is not reloaded.
				enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
				if (enabled == true) {
					// Stores reload only when GPS is on and the network is reachable; with GPS
					// still off nothing happens.
					if (CommonUtilities.checkConnectivity(mActivity))
						loadStoreList();
					else
						CommonUtilities.showMessageWithOk(mActivity.getString(R.string.network_unavailable), mActivity);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private void attachListeners() {

		// Show footer/header again once the keyboard is dismissed
		mActivity.setOnKeyboardAppearListener(new AppMainTabActivity.OnKeyboardAppearListener() {

			@Override
			public void OnKeyboardDismiss() {
				llfooter.setVisibility(View.VISIBLE);
				llheader.setVisibility(View.VISIBLE);
			}

			@Override
			public void OnKeyboardAppear() {
				if (etComment.hasFocus())
					CommonUtilities.getResolution(mActivity);
			}
		});

		if (listView != null) {
			listView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						hideKeyboard();
					}
					// Returning false leaves the touch unconsumed, so the list still scrolls and
					// delivers clicks.
					return false;
				}
			});
		}

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.onBackPressed();
			}
		});
	}

	private void fetchSurveyQuestions() {
		isSubmit = false;
		// Index 1 picks the getSurvey keys and values and the parsing branch in getResponse.
		currentServiceIndex = 1;
		fetchSurveyQuestionsService();
	}

	private void fetchSurveyQuestionsService() {
		// getKeys, getValues and getResponse of this fragment read isSubmit and
		// currentServiceIndex, so those flags must be set before this call.
		TaskManager manager = new TaskManager(this, mActivity);
		manager.callService();
	}

	private void submitSurvey() {
		if (selectedLocation == null || answers[0] < 0 || answers[1] < 0 || answers[2] < 0 || answers[3] < 0 || answers[4] < 0) {
			CommonUtilities.showMessageWithOk("Please answer all survey questions", mActivity);
			return;
		}
		// The question count decides whether the sixth answer matters: with 5 questions it is
		// ignored, with 6 or more answers[5] must be set, and with fewer than 5 the check always
		// fails. For example, size 6 with answers[5] = -1 shows the prompt.
		int size = survey.getQuestionList().size();
		if (!((size > 5 && answers[5] >= 0) || (size == 5))) {
			CommonUtilities.showMessageWithOk("Please answer all survey questions", mActivity);
			return;
		}

		hideKeyboard();
		// Makes getKeys and getValues return the submit arrays.
		isSubmit = true;
		submitSurveyService();
	}

	private void submitSurveyService() {
		TaskManager manager = new TaskManager(this, mActivity);
		manager.callService();
	}

	/**
	 * Handles both replies: while isSubmit is false the survey is parsed and the list built; while
	 * true, any response is treated as a successful submission.
	 */
	@Override
	public void getResponse(String response) {

		if (!isSubmit) {
			switch (currentServiceIndex) {

			case 1:
				survey = QuestionParser.parseQuestionJson(response);
				adapter = new FeedbackAdapter(mActivity, this, android.R.id.list, survey.getQuestionList());
				LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View footerView = inflater.inflate(R.layout.feedback_footer, listView, false);

				etComment = (EditText) footerView.findViewById(R.id.et_comments);
				et_phone = (EditText) footerView.findViewById(R.id.et_phone);

				Button btnSubmit = (Button) footerView.findViewById(R.id.btn_submit);
				llfooter = (LinearLayout) footerView.findViewById(R.id.llfooter);

				btnSubmit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The comment text is captured at tap time because getValues reads this
						// field, while the phone is read from its EditText directly.
						comments = etComment.getText().toString().trim();
						isSubmit = true;
						submitSurvey();
					}
				});

				// Header and footer are added before setAdapter, which older Android versions
				// require for ListView; building the header also starts the store lookup.
				listView.addHeaderView(getHeaderView());
				listView.addFooterView(footerView, null, true);

				listView.setAdapter(adapter);
				break;
			}

		} else {
			isSubmit = false;

			CommonUtilities.showMessageOkWithCallback("Your Feedback form has been submitted successfully", mActivity, new AlertDialogCallBack() {

				@Override
				public void onSubmit() {
					// Confirming the dialog leaves the screen; cancelling keeps it open.
					mActivity.onBackPressed();
				}

				@Override
				public void onCancel() {
				}
			});
		}
	}

	/**
	 * Keys pair by position with getValues: the submit set has 14 keys and 14 values, so a new key
	 * needs its value at the same index.
	 */
	@Override
	public String[] getKeys() {
		String[] keys = null;
		if (isSubmit) {
			keys = new String[] { "method", Constants.GROUP_NUMBER, "surveyID", "guestNumber", "A1", "A2", "A3", "A4", "A5", "A6", "Comments", "location", "type","rewardsNumber" };
		} else {
			switch (currentServiceIndex) {
			case 1:
				keys = new String[] { "method", Constants.GROUP_NUMBER };
				break;
			};
		}
		return keys;
	}

	@Override
	public Object[] getValues() {
		Object[] values = null;
		if (isSubmit) {
			// Answers go out one-based, so option index 2 is sent as "3"; guestNumber is always
			// empty and type always "1".
			values = new Object[] {
					"submitSurvey",
					Constants.GROUP_NUMBER_VALUE_REWARD,
					survey.getSurveyId(),
					"",
					"" + (answers[0] + 1),
					"" + (answers[1] + 1),
					"" + (answers[2] + 1),
					"" + (answers[3] + 1),
					"" + (answers[4] + 1),
					"" + (answers[5] + 1),
					comments,
					selectedLocation.getMerchant_id(),
					"1",
					et_phone.getText().toString()
			};
		} else {
			switch (currentServiceIndex) {
			case 0:
				values = null;
				break;
			case 1:
				values = new String[] { "getSurvey", Constants.GROUP_NUMBER_VALUE_REWARD };
				break;
			}
		}
		return values;
	}
}
