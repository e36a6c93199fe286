/*
 * Middle step of payment-password recovery: the user types the code sent for the mobile number
 * received under "mobile", and a non-empty code is posted through TaskManager with this fragment
 * as IRequestCaller. validate gates the request, and doSubmitVerificationCode hides the keyboard
 * and sends it. getResponse hands the same mobile number on to
 * ForgotPassword_Reset_Password_Fragment. getKeys and getValues describe the request as two arrays
 * matched by index.
 */
package com.fenmetra.Payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.fenmetra.R;
import com.fenmetra.base.BaseFragment;
import com.fenmetra.constants.Constants;
import com.fenmetra.utility.CommonUtilities;
import com.fenmetra.utility.interfaces.AlertDialogCallBack;
import com.fenmetra.webservice.TaskManager;
import com.fenmetra.webservice.interfaces.IRequestCaller;

/**
 * for validating Auth Code for user
 */
public class ForgotPassword_Validate_AuthCode_Fragment extends BaseFragment
		implements IRequestCaller {

	private EditText et_verificationCode;
	private Button btnBack, btn_sendAuthCode;

	/**
	 * Null when no arguments were supplied; in that case null is both sent and forwarded.
	 */
	private String mobileNumber;

	public ForgotPassword_Validate_AuthCode_Fragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}

		// Read in onCreateView, so the number is known before any button can be clicked.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mobileNumber = bundle.getString("mobile");
		}

		rootView = inflater.inflate(R.layout.validate_forgot_password_code_layout, container,
				false);
		return rootView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are bound only after onCreateView has produced rootView.
		initView();
	}

	/**
	 * for initializing the common Components
	 * 
	 */

	private void initView() {
		btnBack = (Button) rootView.findViewById(R.id.btn_back);
		btn_sendAuthCode = (Button) rootView
				.findViewById(R.id.btn_sendAuthCode);

		et_verificationCode = (EditText) rootView
				.findViewById(R.id.et_verificationCode);
		attachListeners();
	}

	/**
	 * for submitting Verification Code
	 */

	private void doSubmitVerificationCode() {

		// Called only from validate, after the code has been checked as non-empty.
		hideKeyboard();
		callService();

	}

	/**
	 * for calling Service
	 * 
	 */

	private void callService() {

		TaskManager tm = new TaskManager(this, mActivity);
		tm.callService();
	}

	/**
	 * for attaching the listener
	 * 
	 */
	private void attachListeners() {

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mActivity.onBackPressed();
			}
		});
		btn_sendAuthCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// validate verification code from server
				validate();
			}
		});

	}

	/**
	 * for validation of given Input's
	 */
	private void validate() {
		String verificationCode = et_verificationCode.getText().toString()
				.trim();

		// The code is trimmed first, so a code of only spaces counts as empty and shows the alert.
		if (!"".equals(verificationCode)) {
			doSubmitVerificationCode();
		} else {
			CommonUtilities.showMessageOkWithCallback(
					mActivity.getResources().getString(R.string.system_alert),
					"Please enter a Verification Code", mActivity,
					new AlertDialogCallBack() {

						@Override
						public void onSubmit() {
							et_verificationCode.requestFocus();
						}

						@Override
						public void onCancel() {

						}
					});

		}

	}

	/**
	 * for showing Reset Password Screen
	 */

	private void showResetPassword() {
		ForgotPassword_Reset_Password_Fragment resetPassword = new ForgotPassword_Reset_Password_Fragment();

		Bundle bundle = new Bundle();
		// The number is forwarded unchanged, since this screen has no phone field to re-read it
		// from.
		bundle.putString("mobile", mobileNumber);
		resetPassword.setArguments(bundle);

		mActivity.pushFragments("PAYMENT", resetPassword,
				true, true);
	}

	@Override
	public void getResponse(String response) {

		// Any response, whatever its text, leads to the reset screen.
		showResetPassword();
	}

	@Override
	public String[] getKeys() {
		// Paired by position with getValues; "authCode" at index 3 takes the trimmed code text.
		String[] keys = { "method", Constants.GROUP_NUMBER, "mobileNumber",
				"authCode" };

		return keys;
	}

	@Override
	public Object[] getValues() {
		// Reads the code field at call time, so the sent value is whatever the field holds then.
		String value[] = {
				"validateForgotPaymentPasswordCode",
				Constants.GROUP_NUMBER_VALUE,
				mobileNumber,
				et_verificationCode.getText().toString().trim() };
		return value;
	}

}
