/*
 * Collects a rewards sign-up form, checks it, and passes the accepted values as JSON text to the
 * next registration step. onCreateView inflates the layout and stores it in rootView, and
 * onActivityCreated then binds the views, fills the four dropdowns and attaches listeners, so
 * initView must run only after rootView is set. Dropdown listeners record choices in the selected*
 * fields, and submit reads those fields together with the trimmed text of the edit fields.
 * doSubmit calls isAllInputValid, which on success rebuilds the shared rewardsRegistration object,
 * and doSubmit then serializes that object into the arguments of RewardRegistrationNextFragment.
 */
package com.fenmetra.Rewards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.fenmetra.R;
import com.fenmetra.application.MyApplication;
import com.fenmetra.base.BaseFragment;
import com.fenmetra.dialogs.HowitWorksRewardDialog;
import com.fenmetra.dto.FavoriteflavorDetails;
import com.fenmetra.utility.CommonUtilities;
import com.fenmetra.utility.interfaces.AlertDialogCallBack;
import com.fenmetra.view.DropDownViewForXML;

import java.util.ArrayList;

import org.json.JSONObject;

public class RegisterRewardsFragment extends BaseFragment {

	private Button btn_back, btn_howitworks_rewards, btn_submit, btn_drop_favouriteLocation, btn_drop_birthMonth;
	private Button btn_drop_anniversarymonth, btn_drop_favouriteFlavour;
	private EditText et_firstName, et_lastName, et_email, et_password, et_address, et_city, et_state, et_postcode;
	private EditText et_country, et_homephone, et_mobilephone, et_rewardsCardNumber;
	private DropDownViewForXML dd_favouriteLocation, dd_birthMonth, dd_favouriteFlavour, dd_anniversary;
	private ScrollView sc_rewards_reg;
	private RadioButton rb_gender;
	private CheckBox cb_linktomap, cb_sendemail, cb_sendtext;

	private JSONObject rewardsRegistration = null;

	/**
	 * Two-digit codes stored for the birth month, matched by index to ss_birthMonth_text, which
	 * the dropdown displays; picking position 2, shown as "March", stores "03", so both arrays
	 * must keep the same length and order.
	 */
	private String[] ss_birthMonth = { "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12" };

	private String[] ss_birthMonth_text = { "January", "February", "March", "April", "May", "June", "July", "August",
			"September", "October", "November", "December" };

	/**
	 * Labels shown in the location dropdown; the listener copies the chosen label itself into
	 * selectedLocation.
	 */
	private String[] ss_favouriteLocation = { "Sample One", "Sample two" };

	/**
	 * The same list object is handed to the flavour dropdown and indexed by the click listener, so
	 * the displayed position and the stored FavoriteflavorDetails stay aligned.
	 */
	private ArrayList<FavoriteflavorDetails> ss_favouriteFlavour = new ArrayList<FavoriteflavorDetails>();

	/**
	 * The anniversary dropdown shows these codes directly, so the displayed text and the stored
	 * value are the same.
	 */
	private String[] ss_anniversarymonth = { "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12" };

	private int currentServiceIndex = 0;

	/**
	 * Empty means no birth month has been picked yet, and validation refuses to submit in that
	 * state.
	 */
	private String selectedMonth = "";

	private String selectedLocation = "";

	/**
	 * Stays null until a flavour is picked; submit then sends an empty title.
	 */
	private FavoriteflavorDetails selectedFlavour = null;

	private String selectedAnniversarymonth = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View v = null;
		if (container == null) {
			// We have different layouts, and in one of them this
			// fragment's containing frame doesn't exist.  The fragment
			// may still be created from its saved state, but there is
			// no reason to try to create its view hierarchy because it
			// won't be displayed.  Note this is not needed -- we could
			// just run the code below, where we would create and return
			// the view hierarchy; it would just never be used.
			return null;

		}

		MyApplication.isRegistrationBackPress = false;

		v = inflater.inflate(R.layout.rewards_register_layout,
				container, false);

		rootView = v;

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With ADJUST_RESIZE the window shrinks when the soft keyboard opens, so the scroll view
		// can still bring the lower form fields into view.
		mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initView();
	}

	private void initView() {

		btn_back = (Button) rootView.findViewById(R.id.btn_back);
		btn_submit = (Button) rootView.findViewById(R.id.btn_submit);
		btn_howitworks_rewards = (Button) rootView.findViewById(R.id.btn_howitworks_rewards);

		et_firstName = (EditText) rootView.findViewById(R.id.et_firstName);
		et_lastName = (EditText) rootView.findViewById(R.id.et_lastName);
		et_email = (EditText) rootView.findViewById(R.id.et_email);

		et_password = (EditText) rootView.findViewById(R.id.et_password);

		et_address = (EditText) rootView.findViewById(R.id.et_address);
		et_city = (EditText) rootView.findViewById(R.id.et_city);
		et_state = (EditText) rootView.findViewById(R.id.et_state);
		et_postcode = (EditText) rootView.findViewById(R.id.et_postcode);
		et_country = (EditText) rootView.findViewById(R.id.et_country);
		et_homephone = (EditText) rootView.findViewById(R.id.et_homephone);
		et_mobilephone = (EditText) rootView.findViewById(R.id.et_mobilephone);
		et_rewardsCardNumber = (EditText) rootView.findViewById(R.id.et_rewardsCardNumber);

		dd_birthMonth = (DropDownViewForXML) rootView.findViewById(R.id.dd_birthMonth);
		dd_favouriteLocation = (DropDownViewForXML) rootView.findViewById(R.id.dd_favouriteLocation);
		dd_favouriteFlavour = (DropDownViewForXML) rootView.findViewById(R.id.dd_favouriteFlavour);
		dd_anniversary = (DropDownViewForXML) rootView.findViewById(R.id.dd_anniversary);

		btn_drop_favouriteLocation = (Button) rootView.findViewById(R.id.btn_drop_favouriteLocation);
		btn_drop_birthMonth = (Button) rootView.findViewById(R.id.btn_drop_birthMonth);
		btn_drop_favouriteFlavour = (Button) rootView.findViewById(R.id.btn_drop_favouriteFlavour);
		btn_drop_anniversarymonth = (Button) rootView.findViewById(R.id.btn_drop_anniversarymonth);
		sc_rewards_reg = (ScrollView) rootView.findViewById(R.id.sc_rewards_reg);

		// The birth month dropdown is given month names, while its click listener stores the code
		// at the same index from ss_birthMonth.
		dd_birthMonth.setItems(ss_birthMonth_text);
		dd_favouriteFlavour.setFlavorItems(ss_favouriteFlavour);

		dd_favouriteLocation.setItems(ss_favouriteLocation);
		dd_anniversary.setItems(ss_anniversarymonth);

		cb_linktomap = (CheckBox) rootView.findViewById(R.id.cb_linktomp);
		cb_sendtext = (CheckBox) rootView.findViewById(R.id.cb_sendtext);
		cb_sendemail = (CheckBox) rootView.findViewById(R.id.cb_sendemail);

		attachListeners();
	}

	/**
	 * Joins resource strings in argument order, adding a space after each one, so two ids give "A
	 * B " with a trailing space and no ids give an empty string.
	 */
	private String getStrings(int... ids) {
		String str = "";
		for (int i : ids) {
			str += getResources().getString(i) + " ";
		}
		return str;
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, showing one alert whose OK moves
	 * focus to that field. Only firstName, lastName, postcode, mobilephone, email and birthMonth
	 * are checked or stored. The other keys are written as empty strings. Returns true only when
	 * every check passes.
	 */
	private boolean isAllInputValid(String firstName, String lastName, String email, String zip,
	                                String fav_locale, String birthMonth, String password, String favoriteFlavor,
	                                String address, String city, String state, String postcode, String country,
	                                String homephone, String mobilephone, String anniversaryMonth,
	                                String rewardsCardNumber) {
		// Only the final else branch sets this to true, so any failed check leaves it false and
		// skips building the JSON.
		boolean isvalidData = false;

		if (firstName.length() == 0) {
			CommonUtilities.showMessageOkWithCallback(mActivity.getResources().getString(R.string.system_alert),
					"Please enter your First Name", mActivity, new AlertDialogCallBack() {

						@Override
						public void onSubmit() {
							et_firstName.requestFocus();
						}

						@Override
						public void onCancel() {

						}
					});
		} else if (lastName.length() == 0) {
			CommonUtilities.showMessageOkWithCallback(mActivity.getResources().getString(R.string.system_alert),
					"Please enter your Last Name", mActivity, new AlertDialogCallBack() {

						@Override
						public void onSubmit() {
							et_lastName.requestFocus();
						}

						@Override
						public void onCancel() {

						}
					});
		} else if (!CommonUtilities.isValidPostcode(postcode)) {
			// The postcode rule lives entirely in CommonUtilities.isValidPostcode; the zip
			// argument is never checked.
			CommonUtilities.showMessageOkWithCallback(mActivity.getResources().getString(R.string.system_alert),
					"Please enter a valid Zip / Postal Code", mActivity, new AlertDialogCallBack() {

						@Override
						public void onSubmit() {
							et_postcode.requestFocus();
						}

						@Override
						public void onCancel() {

						}
					});
		} else if (mobilephone.length() != 10) {
			// Only the length is tested, after trimming: exactly 10 characters passes whatever
			// they are, so "(555)12345" passes and a 9-digit number fails.
			CommonUtilities.showMessageOkWithCallback(mActivity.getResources().getString(R.string.system_alert),
					"Please enter a valid Mobile Number", mActivity, new AlertDialogCallBack() {

						@Override
						public void onSubmit() {
							et_mobilephone.requestFocus();
						}

						@Override
						public void onCancel() {

						}
					});
		} else if (email.length() == 0 || !CommonUtilities.isValidEmail(email)) {
			// An empty email gets the same message as a malformed one.
			CommonUtilities.showMessageOkWithCallback(mActivity.getResources().getString(R.string.system_alert),
					"Please enter a valid Email address", mActivity, new AlertDialogCallBack() {

						@Override
						public void onSubmit() {
							et_email.requestFocus();
						}

						@Override
						public void onCancel() {

						}
					});
		} else if (selectedMonth.length() == 0) {
			// This tests the selectedMonth field, not the birthMonth parameter; submit passes the
			// same value, so they agree. OK does nothing because there is no text field to focus.
			CommonUtilities.showMessageOkWithCallback(mActivity.getResources().getString(R.string.system_alert),
					"Please select a Birthday Month", mActivity, new AlertDialogCallBack() {

						@Override
						public void onSubmit() {

						}

						@Override
						public void onCancel() {

						}
					});
		} else {
			isvalidData = true;
		}

		if (isvalidData) {
			try {

				// A new object is built on each successful check, replacing any earlier one, so a
				// second submit never carries over values from the first.
				rewardsRegistration = new JSONObject();

				// Always "0", whatever the state of the link checkbox.
				rewardsRegistration.put("linkToMPP", "0");

				rewardsRegistration.put("rewardsCardNumber", "");

				rewardsRegistration.put("firstName", firstName);
				rewardsRegistration.put("lastName", lastName);
				rewardsRegistration.put("address", "");
				rewardsRegistration.put("city", "");
				rewardsRegistration.put("state", "");
				rewardsRegistration.put("postcode", postcode);
				rewardsRegistration.put("country", "");
				rewardsRegistration.put("homePhone", "");
				rewardsRegistration.put("mobilePhone", mobilephone);

				rewardsRegistration.put("email", email);

				// This holds the two-digit code from ss_birthMonth, such as "03" for March, not
				// the month name.
				rewardsRegistration.put("birthdayMonth", birthMonth);
				rewardsRegistration.put("anniversaryMonth", "");
				rewardsRegistration.put("favLocation", "");
				rewardsRegistration.put("password", "");

				rewardsRegistration.put("gender", "");

				rewardsRegistration.put("favoriteFlavor1", "");

				rewardsRegistration.put("sendText", "");
				rewardsRegistration.put("sendEmail", "");

			} catch (Exception e) {
				// The exception is only printed; the method still returns true, and
				// rewardsRegistration may then hold only the keys added before the failure.
				System.out.println("exception " + e.toString());
			}
		}
		return isvalidData;
	}

	/**
	 * Looks up the checked button of rg_gender and returns 1 when it is rb_male, otherwise 0.
	 */
	private int getGender() {
		return ((RadioButton) rootView.findViewById(((RadioGroup) rootView.findViewById(R.id.rg_gender)).getCheckedRadioButtonId())).getId() == R.id.rb_male
				? 1 : 0;
	}

	private void attachListeners() {

		// Hides the keyboard when a touch on the form ends; returning false leaves the event
		// unconsumed, so the scroll view still scrolls.
		sc_rewards_reg.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					hideKeyboard();
				}
				return false;
			}
		});

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.onBackPressed();
			}
		});

		btn_howitworks_rewards.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HowitWorksRewardDialog h = new HowitWorksRewardDialog(mActivity);
				h.show();

			}
		});

		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When checkConnectivity returns false, this listener reads nothing and submits
				// nothing.
				if (CommonUtilities.checkConnectivity(mActivity)) {
					String firstName = et_firstName.getText().toString().trim();
					String lastName = et_lastName.getText().toString().trim();
					String email = et_email.getText().toString().trim();
					// zip is always empty; the postal code entered by the user travels in postcode
					// instead.
					String zip = "";
					String location = selectedLocation;
					String birthMonth = selectedMonth;
					String password = et_password.getText().toString().trim();
					String flavour = "";
					// Without a chosen flavour, the empty default is passed on.
					if (selectedFlavour != null)
						flavour = selectedFlavour.getTitle();

					String address = et_address.getText().toString().trim();
					String city = et_city.getText().toString().trim();
					String state = et_state.getText().toString().trim();
					String postcode = et_postcode.getText().toString().trim();
					String country = et_country.getText().toString().trim();
					String homephone = et_homephone.getText().toString().trim();
					String mobilephone = et_mobilephone.getText().toString().trim();
					String anniversaryMonth = selectedAnniversarymonth;
					String rewardsCardNumber = et_rewardsCardNumber.getText().toString().trim();

					doSubmit(firstName, lastName, email, zip, location, birthMonth,
							password, flavour, address, city, state, postcode,
							country, homephone, mobilephone, anniversaryMonth, rewardsCardNumber);
				}
			}

		});

		dd_birthMonth.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
			                        int position, long arg3) {
				// The position is turned into a two-digit code, not the displayed month name.
				selectedMonth = ss_birthMonth[position];
			}
		});

		dd_favouriteFlavour.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
			                        int position, long arg3) {
				// The whole details object is kept; submit later sends only its title.
				selectedFlavour = ss_favouriteFlavour.get(position);
			}
		});

		dd_favouriteLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
			                        int position, long arg3) {
				selectedLocation = ss_favouriteLocation[position];
			}
		});

		dd_anniversary.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
			                        int position, long arg3) {
				selectedAnniversarymonth = ss_anniversarymonth[position];
			}
		});

		btn_drop_favouriteLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each arrow button calls the dropdown's own onClick with the dropdown as the
				// view, so tapping the arrow opens the same list as tapping the field.
				dd_favouriteLocation.onClick(dd_favouriteLocation);
			}
		});
		btn_drop_favouriteFlavour.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dd_favouriteFlavour.onClick(dd_favouriteFlavour);
			}
		});
		btn_drop_birthMonth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dd_birthMonth.onClick(dd_birthMonth);
			}
		});
		btn_drop_anniversarymonth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dd_anniversary.onClick(dd_anniversary);
			}
		});
	}

	/**
	 * Forwards all form values to validation and moves on only when it passes; on failure the user
	 * stays on this screen with the alert from isAllInputValid.
	 */
	private void doSubmit(String firstName, String lastName, String email, String zip,
	                      String location, String birthMonth, String password, String flavour,
	                      String address, String city, String state, String postcode, String country,
	                      String homephone, String mobilephone, String anniversaryMonth,
	                      String rewardsCardNumber) {

		if (isAllInputValid(firstName, lastName, email, zip, location, birthMonth,
				password, flavour, address, city, state, postcode, country,
				homephone, mobilephone, anniversaryMonth, rewardsCardNumber)) {
			currentServiceIndex = 2;
			RewardRegistrationNextFragment fragment = new RewardRegistrationNextFragment();

			Bundle arg = new Bundle();
			// This depends on isAllInputValid having just rebuilt rewardsRegistration; the next
			// fragment receives the JSON as text under "key", not as an object.
			arg.putString("key", rewardsRegistration.toString());
			fragment.setArguments(arg);

			// The new fragment is handed to the activity under the "REWARDS" tag, and this form
			// stays behind it, so the back button on the next screen can return here.
			mActivity.pushFragments("REWARDS", fragment, true, true);

		}
	}
}
