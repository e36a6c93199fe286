/*
 * Shows a form where the user views and updates their saved payment details: name, address, email,
 * card number and card expiry. On start it loads the stored user from preferences and asks the web
 * service for current payment info, which overwrites that user and fills the fields. Pressing
 * update checks each field in order and then sends a save request. On success the stored user is
 * rewritten with a masked card number. Both requests go through TaskManager with this fragment as
 * the caller, and the shared serviceType field decides which keys, values and response handling
 * apply.
 */
package com.fenmetra.Payment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmetra.R;
import com.fenmetra.base.BaseFragment;
import com.fenmetra.constants.Constants;
import com.fenmetra.dto.NewUser;
import com.fenmetra.utility.CommonUtilities;
import com.fenmetra.utility.CreditCardValidator;
import com.fenmetra.utility.PreferenceUtility;
import com.fenmetra.utility.interfaces.AlertDialogCallBack;
import com.fenmetra.webservice.TaskManager;
import com.fenmetra.webservice.interfaces.IRequestCaller;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.json.JSONObject;

public class PaymentInfoAlertFragment extends BaseFragment implements
		IRequestCaller {

	private EditText et_firstName, et_lastName, et_address1, et_address2,
			et_city, et_state, et_zip, et_email, et_ccno;
	private Button btn_account_management, btn_updateCreditCard, btn_back,
			btn_drop_expMonth, btn_drop_expYear;
	/**
	 * Month and year as strings, for example "03" and "2027"; empty until the fetch fills them or
	 * the picker sets them, and validation and the save payload read these rather than the expiry
	 * label.
	 */
	private String selectedMonth = "", selectedYear = "";
	/**
	 * Loaded from preferences in onCreateView, then overwritten field by field by the fetch
	 * response and again after a save; getValues reads its mobile number for both requests.
	 */
	private NewUser user = null;
	private TextView tv_expireDate, tv_success_message;

	private final int FETCH_PAYMENTINFO = 2;
	private final int SAVE_PAYMENTINFO = 1;
	/**
	 * Set just before each TaskManager call so getKeys, getValues and getResponse know which
	 * request is in flight; at -1 no case matches, so the first two return null and getResponse
	 * does nothing.
	 */
	private int serviceType = -1;
	private int mYear;
	private int mMonth;
	private int mDay;
	static final int DATE_DIALOG_ID = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a parent container no view is inflated.
		if (container == null) {
			return null;
		}
		rootView = inflater.inflate(
				R.layout.payment_info_alert_layout, container, false);
		user = PreferenceUtility.fetchUser(mActivity);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views must be bound before the fetch starts, because its response writes straight into
		// them through setPaymentInfoData.
		initView();
		callService_paymentdetails();
	}

	/**
	 * Function to initialize the UI's element
	 */
	private void initView() {
		et_firstName = (EditText) rootView.findViewById(R.id.et_firstName);
		et_lastName = (EditText) rootView.findViewById(R.id.et_lastName);
		et_address1 = (EditText) rootView.findViewById(R.id.et_address1);
		et_address2 = (EditText) rootView.findViewById(R.id.et_address2);
		et_city = (EditText) rootView.findViewById(R.id.et_city);
		et_state = (EditText) rootView.findViewById(R.id.et_state);
		et_zip = (EditText) rootView.findViewById(R.id.et_zip);
		et_email = (EditText) rootView.findViewById(R.id.et_email);
		et_ccno = (EditText) rootView.findViewById(R.id.et_ccno);
		tv_expireDate = (TextView) rootView.findViewById(R.id.tv_expireDate);
		btn_account_management = (Button) rootView
				.findViewById(R.id.btn_account_management);
		btn_updateCreditCard = (Button) rootView
				.findViewById(R.id.btn_updateCreditCard);
		btn_back = (Button) rootView.findViewById(R.id.btn_back);

		tv_success_message = (TextView) rootView
				.findViewById(R.id.tv_success_message);
		tv_success_message.setVisibility(View.GONE);
		attachListeners();
	}

	/**
	 *****************************************************************************
	 * Function to call the service which fetched the payment details of user *
	 *****************************************************************************
	 */
	private void callService_paymentdetails() {
		serviceType = FETCH_PAYMENTINFO;
		TaskManager tm = new TaskManager(this, mActivity);
		tm.callService();
	}

	/**
	 * Function to set the information to the corresponding view
	 */
	private void setPaymentInfoData() {
		if (user != null) {
			et_firstName.setText(user.getFirstName());
			et_lastName.setText(user.getLastName());
			et_address1.setText(user.getAddress1());
			// An empty address2 leaves the field as the layout defined it instead of writing an
			// empty string.
			if (user.getAddress2().length() > 0) {
				et_address2.setText(user.getAddress2());
			}
			et_city.setText(user.getCity());
			et_state.setText(user.getState());
			et_zip.setText(user.getPostcode());
			et_email.setText(user.getEmail());
			et_ccno.setText(user.getCardNo());
			// The month and year are kept even when empty, so validation will ask for an expiry
			// date until the user picks one.
			selectedMonth = user.getExpmonth();
			selectedYear = user.getExpYear();
			// The label changes only when both parts are present, for example "03/2027"; otherwise
			// it keeps its layout text.
			if (user.getExpmonth().length() > 0
					&& user.getExpYear().length() > 0) {
				tv_expireDate.setText(new StringBuilder()
						.append(user.getExpmonth()).append("/")
						.append(user.getExpYear()));
			}
		}
	}
	
	/**
	 * Function to parse the PaymentInfo using JSON
	 * @param response
	 */
	private void parsePaymentInfo(String response) {
		try { 
			JSONObject jsonObject = new JSONObject(response);
			// If "paymentInfo" is absent this becomes null, the first setter call throws, the
			// catch logs it, and the user keeps the values it had from preferences.
			jsonObject = jsonObject.optJSONObject("paymentInfo");
			user.setFirstName(jsonObject.optString("firstName"));
			user.setLastName(jsonObject.optString("lastName"));
			user.setAddress1(jsonObject.optString("address1"));
			user.setAddress2(jsonObject.optString("address2"));
			user.setCity(jsonObject.optString("city"));
			user.setState(jsonObject.optString("state"));
			user.setPostcode(jsonObject.optString("postcode"));
			user.setEmail(jsonObject.optString("email"));
			// Card fields pass through nullToEmpty so a literal "null" string in the response
			// never reaches the card field or the expiry label.
			user.setCardNo(nullToEmpty(jsonObject.optString("cardNumber")));
			user.setExpmonth(nullToEmpty(jsonObject.optString("expMonth")));
			user.setExpYear(nullToEmpty(jsonObject.optString("expYear")));
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}
	/**
	 * Function to turn the literal value "null" into an empty String
	 * @return String
	 * @param value
	 */
	private String nullToEmpty(String value){
	// Only the text "null" in any letter case becomes empty; null and every other string come back
	// as they were.
	if (value !=null 
			&& value.length()>0 
			&& value.equalsIgnoreCase("null")) {
		value = "";
	}
	return value;
	}
	
	/**
	 * Function to attached the listeners to the views
	 */
	private void attachListeners() {
		btn_updateCreditCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				validate();
			}
		});

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.onBackPressed();
			}
		});

		btn_account_management.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.onBackPressed();
			}
		});
		tv_expireDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onExpiryDateClick();
			}
		});
		// The drop-down button opens the same month/year picker as tapping the expiry label.
		rootView.findViewById(R.id.btn_drop).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onExpiryDateClick();
					}
				});
	}

	private String[] getMonthYear() {
		String expDate = tv_expireDate.getText().toString();
		// "03/2027" gives {"03", "2027"}, while an empty label gives a single empty element, so
		// the caller falls back to today's date.
		String value[] = expDate.split("/");
		return value;
	}

	private void onExpiryDateClick() {
		final Calendar c = Calendar.getInstance();
		String value[] = getMonthYear();
		if (value != null && value.length == 2) {
			// Calendar months count from zero and day 0 rolls back one day, so "03/2027" sets
			// April 0, which becomes 31 March 2027 and opens the picker on March of the stored
			// year.
			c.set(Integer.parseInt(value[1]), Integer.parseInt(value[0]), 0);
		}
		int cyear = c.get(Calendar.YEAR);
		int cmonth = c.get(Calendar.MONTH);
		int cday = c.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity,
				mDateSetListner, cyear, cmonth, cday);
		customDatePicker(datePickerDialog);
		datePickerDialog.show();
	}

	/**
	 * Hides the day column so the user picks only a month and year; it finds the private fields by
	 * name through reflection, so if no field matches nothing is hidden, and any failure is logged
	 * while the dialog still shows.
	 */
	private void customDatePicker(DatePickerDialog dialog) {
		try {
			/** Hide the day field of the dialog's date picker via reflection. **/
			Field[] datePickerDialogFields = dialog.getClass()
					.getDeclaredFields();

			for (Field datePickerDialogField : datePickerDialogFields) {
				if (datePickerDialogField.getName().equals("mDatePicker")) {
					datePickerDialogField.setAccessible(true);
					DatePicker datePicker = (DatePicker) datePickerDialogField
							.get(dialog);
					Field datePickerFields[] = datePickerDialogField.getType()
							.getDeclaredFields();

					for (Field datePickerField : datePickerFields) {
						// Both names are checked because the day view's field name differs between
						// DatePicker implementations.
						if ("mDayPicker".equals(datePickerField.getName())
								|| "mDaySpinner".equals(datePickerField
										.getName())) {
							datePickerField.setAccessible(true);
							View dayPicker = (View) datePickerField.get(datePicker);
							dayPicker.setVisibility(View.GONE);
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Validate the credit card; a masked number starting with "X" is accepted
	 * 
	 * @param cardno
	 */
	private boolean isValidCreditCard(String cardno) {
		if (cardno.length() == 0) {
			return false;
		} else if ((cardno.indexOf("X")) == 0) {
			return true;
		}
		CreditCardValidator validator = new CreditCardValidator();
		return validator.isCreditCardValid(cardno);
	}

	/**
	 * Perform the validation for input entry
	 */
	private void validate() {
		String firstName = et_firstName.getText().toString().trim();
		String lastName = et_lastName.getText().toString().trim();
		String address1 = et_address1.getText().toString().trim();
		String address2 = et_address2.getText().toString().trim();
		String city = et_city.getText().toString().trim();
		String state = et_state.getText().toString().trim();
		String zip = et_zip.getText().toString().trim();
		String email = et_email.getText().toString().trim();
		String ccno = et_ccno.getText().toString().trim();

		// Checks run in a fixed order and stop at the first failure; that alert's OK button moves
		// focus to the field at fault, and address2 is never checked.
		if (firstName.length() == 0) {
			CommonUtilities.showMessageOkWithCallback(mActivity
					.getResources().getString(R.string.system_alert),
					"Please enter your First Name", mActivity,
					new AlertDialogCallBack() {

						@Override
						public void onSubmit() {
							et_firstName.requestFocus();
						}

						@Override
						public void onCancel() {

						}
					});
		} else if (lastName.length() == 0) {
			CommonUtilities.showMessageOkWithCallback(mActivity
					.getResources().getString(R.string.system_alert),
					"Please enter your Last Name", mActivity,
					new AlertDialogCallBack() {

						@Override
						public void onSubmit() {
							et_lastName.requestFocus();
						}

						@Override
						public void onCancel() {

						}
					});
		} else if (address1.length() == 0) {
			CommonUtilities.showMessageOkWithCallback(mActivity
					.getResources().getString(R.string.system_alert),
					"Please enter your Street Address", mActivity,
					new AlertDialogCallBack() {

						@Override
						public void onSubmit() {
							et_address1.requestFocus();
						}

						@Override
						public void onCancel() {

						}
					});
		} else if (city.length() == 0) {
			CommonUtilities.showMessageOkWithCallback(mActivity
					.getResources().getString(R.string.system_alert),
					"Please enter your City", mActivity,
					new AlertDialogCallBack() {

						@Override
						public void onSubmit() {
							et_city.requestFocus();
						}

						@Override
						public void onCancel() {

						}
					});
		} else if (state.length() == 0) {
			CommonUtilities.showMessageOkWithCallback(mActivity
					.getResources().getString(R.string.system_alert),
					"Please enter your State / Province", mActivity,
					new AlertDialogCallBack() {

						@Override
						public void onSubmit() {
							et_state.requestFocus();
						}

						@Override
						public void onCancel() {

						}
					});
		} else if (!CommonUtilities.isValidPostcode(zip)) {
			CommonUtilities.showMessageOkWithCallback(mActivity
					.getResources().getString(R.string.system_alert),
					"Please enter your Zip / Postal Code", mActivity,
					new AlertDialogCallBack() {

						@Override
						public void onSubmit() {
							et_zip.requestFocus();
						}

						@Override
						public void onCancel() {

						}
					});
		} else if (email == null || email.length() == 0 || !CommonUtilities.isValidEmail(email)) {
			CommonUtilities.showMessageOkWithCallback(mActivity
					.getResources().getString(R.string.system_alert),
					"Please enter a valid Email address", mActivity,
					new AlertDialogCallBack() {

						@Override
						public void onSubmit() {
							et_email.requestFocus();
						}

						@Override
						public void onCancel() {

						}
					});
		} else if (!isValidCreditCard(ccno)) {
			CommonUtilities.showMessageOkWithCallback(mActivity
					.getResources().getString(R.string.system_alert),
					"Please enter a valid Credit Card", mActivity,
					new AlertDialogCallBack() {

						@Override
						public void onSubmit() {
							et_ccno.requestFocus();
						}

						@Override
						public void onCancel() {

						}
					});
		} else if (selectedMonth == null || selectedMonth.length() == 0
				|| selectedYear == null || selectedYear.length() == 0) {
			CommonUtilities.showMessageWithOk(
					"Please select the Expiration Date", mActivity);
		} else {
			// Reached only when every check above passed.
			callService();
		}
	}

	/******************************************************************************************
	 * Function to call to the web-service which saves the
	 * credit-card-information for user
	 ******************************************************************************************/
	private void callService() {
		serviceType = SAVE_PAYMENTINFO;
		TaskManager tm = new TaskManager(this, mActivity);
		tm.callService();
	}

	/*****************************************************************************************
	 * Function to be called when the data will be updated successfully on server
	 ****************************************************************************************/
	private void updateInfoCompleted() {
		// The alert opens first and the stored user is updated right after; pressing OK leaves the
		// screen.
		CommonUtilities.showMessageOkWithCallback("Your Payment Info has been updated successfully", mActivity,new AlertDialogCallBack() {

					@Override
					public void onSubmit() {
						mActivity.onBackPressed();
					}

					@Override
					public void onCancel() {

					}
				});
		// After a save the gift-card flag is set to true.
		user.setGiftCardEnabled(true);
		user.setFirstName(et_firstName.getText().toString().trim());
		user.setLastName(et_lastName.getText().toString().trim());
		user.setAddress1(et_address1.getText().toString().trim());
		user.setAddress2(et_address2.getText().toString().trim());
		user.setCity(et_city.getText().toString().trim());
		user.setState(et_state.getText().toString().trim());
		user.setPostcode(et_zip.getText().toString().trim());
		user.setEmail(et_email.getText().toString().trim());
		String ccno = et_ccno.getText().toString().trim();
		// Only the last four characters are kept, so "4111111111111111" is stored as
		// "XXXXXXXXXXXX1111"; Math.max keeps a number shorter than four characters whole instead
		// of letting substring get a negative index.
		user.setCardNo("XXXXXXXXXXXX" + ccno.substring(Math.max(0, ccno.length() - 4)));

		user.setExpmonth(selectedMonth);
		user.setExpYear(selectedYear);

		// Writing back to preferences means the next fetchUser, here or elsewhere, sees the masked
		// card and new address.
		PreferenceUtility.saveUser(mActivity, user);
	}

	@Override
	public void getResponse(String response) {
		// The response body is parsed only for a fetch; any response to a save counts as success.
		switch (serviceType) {
		case SAVE_PAYMENTINFO:
			updateInfoCompleted();
			break;
		case FETCH_PAYMENTINFO:
			parsePaymentInfo(response);
			setPaymentInfoData();
			break;
		}
	}

	@Override
	public String[] getKeys() {
		String[] keys = null;
		switch (serviceType) {
		case SAVE_PAYMENTINFO:
			// Key order must match getValues index by index: "method" pairs with the method name,
			// GROUP_NUMBER with its value, then the mobile number and, for a save, the payment
			// object.
			keys = new String[] { "method", Constants.GROUP_NUMBER,
					"mobileNumber", "paymentInfo" };
			break;
		case FETCH_PAYMENTINFO:
			keys = new String[] { "method", Constants.GROUP_NUMBER,
					"mobileNumber" };
			break;
		}
		return keys;
	}

	/**
	 * Builds the save payload from the current field text plus the picked month and year; the card
	 * number goes out as typed, so an untouched masked number is sent in its masked form.
	 */
	private JSONObject getPaymentInfo() {
		JSONObject mObj = new JSONObject();
		try {
			mObj.put("firstName", et_firstName.getText().toString().trim());
			mObj.put("lastName", et_lastName.getText().toString().trim());
			mObj.put("address1", et_address1.getText().toString().trim());
			mObj.put("address2", et_address2.getText().toString().trim());
			mObj.put("city", et_city.getText().toString().trim());
			mObj.put("state", et_state.getText().toString().trim());
			mObj.put("postcode", et_zip.getText().toString().trim());
			mObj.put("email", et_email.getText().toString().trim());
			mObj.put("cardNumber", et_ccno.getText().toString().trim());
			mObj.put("expMonth", selectedMonth);
			mObj.put("expYear", selectedYear);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mObj;
	}

	@Override
	public Object[] getValues() {
		Object[] values = null;
		switch (serviceType) {
		case SAVE_PAYMENTINFO:
			// Each entry lines up with the key at the same index in getKeys.
			values = new Object[] { "paymentInfo",
					Constants.GROUP_NUMBER_VALUE, user.getMobileNumber(),
					getPaymentInfo() };
			break;
		case FETCH_PAYMENTINFO:
			values = new Object[] { "getPaymentDetails",
					Constants.GROUP_NUMBER_VALUE, user.getMobileNumber() };
			break;
		}
		return values;
	}

	// the callback received when the user "sets" the date in the dialog
	DatePickerDialog.OnDateSetListener mDateSetListner = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Only the month and year are used later; updateDate turns them into the label and the
			// picked strings.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDate();
		}

	};

	void updateDate() {
		String month = "";
		// DatePicker months count from zero, so month 2 becomes 3 and then "03", while month 11
		// becomes "12" with no padding.
		int nextMonthAdd = mMonth + 1;
		if (nextMonthAdd < 10) {
			month = "0" + nextMonthAdd;
		} else {
			month = Integer.toString(mMonth + 1);
		}
		String year = Integer.toString(mYear);
		// The label and the picked strings are set together, so the label always shows what will
		// be saved.
		tv_expireDate.setText(new StringBuilder().append(month).append("/")
				.append(year));
		selectedMonth = month;
		selectedYear = year;
	}
}
