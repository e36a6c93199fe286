/*
 * First registration screen: it takes a mobile number and a password, checks them, and sends a
 * "createPaymentLogin" request through TaskManager with this fragment supplying the keys and
 * values. The password goes out through MD5Utility.md5, while the plain phone and password are
 * kept in a new NewUser. When the service replies, that user is handed to the auth-code screen
 * through CallRegistrationScreen.
 */
package com.fenmetra.Payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.fenmetra.R;
import com.fenmetra.application.MyApplication;
import com.fenmetra.base.BaseFragment;
import com.fenmetra.constants.Constants;
import com.fenmetra.dto.CallRegistrationScreen;
import com.fenmetra.dto.NewUser;
import com.fenmetra.utility.CommonUtilities;
import com.fenmetra.utility.MD5Utility;
import com.fenmetra.utility.interfaces.AlertDialogCallBack;
import com.fenmetra.webservice.TaskManager;
import com.fenmetra.webservice.interfaces.IRequestCaller;

import org.json.JSONException;
import org.json.JSONObject;

public class Registration1_Fragment extends BaseFragment implements
		IRequestCaller {
	private Button btnBack, btn_next;
	private EditText et_phone, et_pwd;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		// Resets the shared MyApplication.isRegistrationBackPress flag each time this screen's
		// view is built.
		MyApplication.isRegistrationBackPress = false;
		rootView = inflater.inflate(R.layout.registration1_fragment, container, false);
		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Resize mode shrinks the window when the keyboard opens, so the lower inputs and the next
		// button stay reachable.
		mActivity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initView();
	}
	/**
	 * set view by their id
	 */
	private void initView() {
		btnBack = (Button) rootView.findViewById(R.id.btn_back);
		btn_next = (Button) rootView.findViewById(R.id.btn_next);
		et_phone = (EditText) rootView.findViewById(R.id.et_phone);
		et_pwd = (EditText) rootView.findViewById(R.id.et_Password);
		attachListeners();
	}
	/**
	 * set listener
	 */
	private void attachListeners() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.onBackPressed();
			}
		});
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSubmitLoginCredential();
			}
		});
	}
	/*************************************************************************
	 * Function To validate the phone number and password *
	 * 
	 * @param String
	 *            phonenumber - to be validate *
	 * @param String
	 *            password - to be validate *
	 * @return boolean - contain true or false value after validation
	 ************************************************************************/
	private boolean isValidInput(String phonenumber, String password) {
		boolean isVerify = false;
		// The password check runs first and also receives the phone number; its result counts as a
		// pass only when it equals "ok" in any letter case, and any other string means fail.
		String isValidPassword = CommonUtilities.isValidatePassWord(password,
				phonenumber);
		// The phone is only checked for being non-empty, and its alert takes priority over a
		// password failure.
		if (phonenumber.length() == 0) {
			CommonUtilities.showMessageOkWithCallback(mActivity
					.getResources().getString(R.string.system_alert),
					"Please enter a valid Mobile Number", mActivity,
					new AlertDialogCallBack() {

						@Override
						public void onSubmit() {
							et_phone.requestFocus();
						}

						@Override
						public void onCancel() {

						}
					});
		} else if (!isValidPassword.equalsIgnoreCase("ok")) {
			CommonUtilities.showMessageOkWithCallback(mActivity
					.getResources().getString(R.string.system_alert),
					"Please enter a valid Password", mActivity,
					new AlertDialogCallBack() {

						@Override
						public void onSubmit() {
							et_pwd.requestFocus();
						}

						@Override
						public void onCancel() {

						}
					});
		} else {
			isVerify = true;
		}
		return isVerify;
	}
	/*************************************************************************
	 * Function To do the password validation and call the web-service*
	 ************************************************************************/
	private void doSubmitLoginCredential() {
		String phoneNumber = et_phone.getText().toString().trim();
		String pwd = et_pwd.getText().toString().trim();
		if (isValidInput(phoneNumber, pwd)) {
			// The keyboard is hidden only once input is valid, right before the request is sent.
			hideKeyboard();
			TaskManager tm = new TaskManager(this, mActivity);
			tm.callService();
		}
	}
	/*************************************************************************
	 * Function Called when response received from web-service *
	 * 
	 * @param String
	 *            response - received from web-service
	 ************************************************************************/
	@Override
	public void getResponse(String response) {
		JSONObject obj = null;
		try {
			// A body that is not valid JSON is logged and leaves obj null, so authCode stays
			// empty.
			obj = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String authCode = "";
		if (obj != null) {
			authCode = obj.optString("authCode");
		}
		// The next screen is always shown once any response arrives, with the plain phone and
		// password read again from the fields.
		NewUser user = new NewUser();
		user.setMobileNumber(et_phone.getText().toString().trim());
		user.setPassword(et_pwd.getText().toString().trim());
		CallRegistrationScreen.showAuthCodeValidationFragment(user, mActivity);
	}
	/*************************************************************************
	 * Function called to return keys *
	 * 
	 * @return String[] - will be used to call the service *
	 ************************************************************************/
	@Override
	public String[] getKeys() {
		String[] keys = new String[] { "method", Constants.GROUP_NUMBER,
				"mobileNumber", "password" };
		return keys;
	}
	/*************************************************************************
	 * Function called to return values *
	 * 
	 * @return Object[] - will be used to call the service *
	 ************************************************************************/
	@Override
	public Object[] getValues() {
		// Entries line up with getKeys by index; the trimmed password passes through
		// MD5Utility.md5 before sending, and the array is a String[] typed as Object[].
		Object[] values = new String[] { "createPaymentLogin",
				Constants.GROUP_NUMBER_VALUE,
				et_phone.getText().toString().trim(),
				MD5Utility.md5(et_pwd.getText().toString().trim()) };
		return values;
	}
}
