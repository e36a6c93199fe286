/*
 * Third registration step, which collects name, address, email, card number and a month/year
 * expiry, checks them in a fixed order, and submits them. The expiry is chosen in a
 * DatePickerDialog whose day column is hidden by reflection, and the picked month and year go into
 * both the label and NewUser at once. The typed fields are copied into NewUser only when every
 * check passes. After that, a TaskManager is started with this fragment as its IRequestCaller.
 * getValues builds the payment JSON from NewUser, not from the views, and getResponse opens the
 * fourth form.
 */
package com.fenmetra.Payment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmetra.R;
import com.fenmetra.application.MyApplication;
import com.fenmetra.base.BaseFragment;
import com.fenmetra.constants.Constants;
import com.fenmetra.dto.CallRegistrationScreen;
import com.fenmetra.dto.NewUser;
import com.fenmetra.utility.CommonUtilities;
import com.fenmetra.utility.CreditCardValidator;
import com.fenmetra.utility.FontUtility;
import com.fenmetra.utility.interfaces.AlertDialogCallBack;
import com.fenmetra.webservice.TaskManager;
import com.fenmetra.webservice.interfaces.IRequestCaller;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.json.JSONObject;

public class Registration3_Fragment extends BaseFragment implements
		IRequestCaller {
	private Button btnBack;
	private EditText et_firstName;
	private EditText et_lastName;
	private Button btn_next;
	private EditText et_address1;
	private EditText et_address2;
	private EditText et_city;
	private EditText et_state;
	private EditText et_zip;
	private EditText et_email;
	private EditText et_ccno;
	private TextView tv_expireDate;
	/**
	 * These hold the last values from the picker; mMonth is zero-based as DatePicker reports it,
	 * and updateDate adds one when formatting.
	 */
	private int mDay;
	private int mMonth;
	private int mYear;
	private NewUser newUser;
	static final int DATE_DIALOG_ID = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}

		Bundle bundle = getArguments();
		if (bundle != null) {
			// newUser is read only when arguments exist; updateDate, validate and getValues all
			// use it.
			newUser = (NewUser) bundle.getSerializable("newuser");
		}
		MyApplication.isRegistrationBackPress = true;
		rootView = inflater.inflate(
				R.layout.registration3_fragment, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// ADJUST_RESIZE makes the window resize when the soft keyboard opens, instead of the
		// keyboard covering this long form.
		mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initView();
	}

	private void initView() {
		btnBack = (Button) rootView.findViewById(R.id.btn_back);
		btn_next = (Button) rootView.findViewById(R.id.btn_next);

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

		FontUtility.changeAllTextViewsFont(getActivity(),
				(TextView) rootView.findViewById(R.id.tv_header),
				"chevin_bold.ttf");

		FontUtility.changeAllTextViewsFont(getActivity(),
				(TextView) rootView.findViewById(R.id.tv_step_header),
				"chevin_bold.ttf");

		FontUtility.changeAllTextViewsFont(getActivity(),
				(TextView) rootView.findViewById(R.id.tv_accnt_header),
				"chevin_bold.ttf");
		attachListeners();
	}

	private void attachListeners() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mActivity.onBackPressed();
			}
		});

		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				validate();
			}
		});

		// The label and the drop-down button below both open the same picker.
		tv_expireDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onExpiryDateClick();
			}
		});

		rootView.findViewById(R.id.btn_drop).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onExpiryDateClick();
					}
				});
	}

	private String[] getMonthYear() {
		// Expects the "MM/YYYY " text written by updateDate, whose trailing space is removed by
		// the trim in onExpiryDateClick. Text without a slash gives one part, which the caller
		// treats as no date chosen.
		return tv_expireDate.getText().toString().split("/");
	}

	private void onExpiryDateClick() {
		final Calendar c = Calendar.getInstance();
		String[] value = getMonthYear();
		if (value != null && value.length == 2) {
			// The label month is one-based but Calendar months are zero-based; passing it
			// unchanged with day 0 makes the lenient Calendar roll back to the last day of the
			// month before. For "03/...", month index 3 (April) with day 0 becomes the last day of
			// March, so the picker opens on March.
			c.set(Integer.parseInt(value[1].trim()), Integer.parseInt(value[0].trim()), 0);
		}
		// Start the picker at the chosen expiry date, or today if none is set
		int cyear = c.get(Calendar.YEAR);
		int cmonth = c.get(Calendar.MONTH);
		int cday = c.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity,
				mDateSetListner, cyear, cmonth, cday);
		customDatePicker(datePickerDialog);
		datePickerDialog.show();
	}

	DatePickerDialog.OnDateSetListener mDateSetListner = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The picked values are stored and formatted at once, so NewUser holds the expiry even
			// before Next is pressed.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDate();
		}
	};

	void updateDate() {
		// mMonth is zero-based, so index 0 becomes "01" and 11 becomes "12"; months below ten are
		// padded to two digits.
		int localMonth = mMonth + 1;
		String expMonth = localMonth < 10 ? "0" + localMonth : Integer
				.toString(localMonth);
		String localYear = Integer.toString(mYear);
		tv_expireDate.setText(new StringBuilder().append(expMonth).append("/")
				.append(localYear).append(" "));
		// validate's expiry check passes once these two values are set and non-empty.
		newUser.setExpmonth(expMonth);
		newUser.setExpYear(localYear);
	}

	private void customDatePicker(DatePickerDialog datePickerDialog) {
		try {

			// Only the dialog's own class is searched, since getDeclaredFields skips superclasses.
			// If no matching field is found, nothing is hidden. Any exception from the reflection
			// is swallowed by the catch below, leaving the dialog as it was built.
			Field[] datePickerDialogFields = datePickerDialog.getClass()
					.getDeclaredFields();

			for (Field datePickerDialogField : datePickerDialogFields) {
				if (datePickerDialogField.getName().equals("mDatePicker")) {

					datePickerDialogField.setAccessible(true);

					DatePicker datePicker = (DatePicker) datePickerDialogField
							.get(datePickerDialog);

					Field[] datePickerFields = datePickerDialogField.getType()
							.getDeclaredFields();

					// Either name is accepted, and whichever field exists in the running
					// DatePicker is hidden.
					for (Field datePickerField : datePickerFields) {

						// hide the day field so only month and year can be picked
						if ("mDayPicker".equals(datePickerField.getName())
								|| "mDaySpinner"
										.equals(datePickerField.getName())) {

							datePickerField.setAccessible(true);
							View dayPicker = (View) datePickerField.get(datePicker);
							dayPicker.setVisibility(View.GONE);
						}
					}
				}
			}

		} catch (Exception ex) {
		}
	}

	private void validate() {
		String firstName = et_firstName.getText().toString().trim();
		String lastName = et_lastName.getText().toString().trim();
		String email = et_email.getText().toString().trim();
		String address1 = et_address1.getText().toString().trim();
		String address2 = et_address2.getText().toString().trim();
		String state = et_state.getText().toString().trim();
		String zip = et_zip.getText().toString().trim();
		String ccno = et_ccno.getText().toString().trim();
		String city = et_city.getText().toString().trim();

		if (firstName.length() == 0) {
			CommonUtilities.showMessageOkWithCallback(mActivity.getResources()
					.getString(R.string.system_alert),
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
			CommonUtilities.showMessageOkWithCallback(mActivity.getResources()
					.getString(R.string.system_alert),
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
			CommonUtilities.showMessageOkWithCallback(mActivity.getResources()
					.getString(R.string.system_alert),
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
			CommonUtilities.showMessageOkWithCallback(mActivity.getResources()
					.getString(R.string.system_alert),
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
			CommonUtilities.showMessageOkWithCallback(mActivity.getResources()
					.getString(R.string.system_alert),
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
			CommonUtilities.showMessageOkWithCallback(mActivity.getResources()
					.getString(R.string.system_alert),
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
		} else if (email.length() == 0 || !CommonUtilities.isValidEmail(email)) {
			CommonUtilities.showMessageOkWithCallback(mActivity.getResources()
					.getString(R.string.system_alert),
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
		} else if (ccno.length() == 0
				|| !new CreditCardValidator().isCreditCardValid(ccno)) {
			CommonUtilities.showMessageOkWithCallback(mActivity.getResources()
					.getString(R.string.system_alert),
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
		} else if (newUser.getExpmonth() == null
				|| newUser.getExpmonth().length() == 0
				|| newUser.getExpYear() == null
				|| newUser.getExpYear().length() == 0) {
			// The expiry has no text field to focus, so a plain OK dialog is used; the values
			// checked come from NewUser, set by updateDate.
			CommonUtilities.showMessageWithOk(
					"Please select the Expiration Date", mActivity);
		} else {
			// Values reach NewUser only after every check passes, and getValues builds the payment
			// JSON from NewUser rather than from the views.
			newUser.setFirstName(firstName);
			newUser.setLastName(lastName);
			newUser.setAddress1(address1);
			newUser.setAddress2(address2);
			newUser.setPostcode(zip);
			newUser.setState(state);
			newUser.setCity(city);
			newUser.setEmail(email);
			newUser.setCreditCardNumber(ccno);
			hideKeyboard();
			TaskManager tm = new TaskManager(this, mActivity);
			tm.callService();
		}
	}

	@Override
	public void getResponse(String response) {
		// The response text is ignored; each call opens step four with the same NewUser.
		CallRegistrationScreen.showRegistration4Form(newUser, mActivity);
	}

	@Override
	public String[] getKeys() {
		// "paymentInfo" here pairs with the JSON object at index 3 of getValues, so keys and
		// values must keep the same length and order.
		String[] keys = new String[] { "method", Constants.GROUP_NUMBER,
				"mobileNumber", "paymentInfo" };
		return keys;
	}

	private JSONObject getPaymentInfo() {
		// If a put throws, the exception is dropped and the object is returned holding only the
		// keys added before it.
		JSONObject info = null;
		try {
			info = new JSONObject();
			info.put("firstName", newUser.getFirstName());
			info.put("lastName", newUser.getLastName());
			info.put("address1", newUser.getAddress1());
			info.put("address2", newUser.getAddress2());
			info.put("city", newUser.getCity());
			info.put("state", newUser.getState());
			info.put("postcode", newUser.getPostcode());
			info.put("email", newUser.getEmail());
			info.put("cardNumber", newUser.getCreditCardNumber());
			info.put("expMonth", newUser.getExpmonth());
			info.put("expYear", newUser.getExpYear());
		} catch (Exception e) {
		}
		return info;
	}

	@Override
	public Object[] getValues() {
		// The array is Object[] because its last entry is a JSONObject rather than a String; the
		// first entry is the value paired with the "method" key.
		Object[] values = new Object[] { "paymentInfo",
				Constants.GROUP_NUMBER_VALUE, newUser.getMobileNumber(),
				getPaymentInfo() };
		return values;
	}
}
