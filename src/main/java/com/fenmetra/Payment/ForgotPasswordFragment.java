/*
 * Collects a mobile number and starts payment-password recovery. initView looks up the views once
 * the activity is created, and the send button checks the field before a request goes out through
 * TaskManager, with this fragment as its IRequestCaller. getKeys and getValues supply that request
 * as two index-aligned arrays. getResponse then opens ForgotPassword_Validate_AuthCode_Fragment
 * and passes it the trimmed number under "mobile".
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
 * for password recovery Purpose
 */
public class ForgotPasswordFragment extends BaseFragment implements
		IRequestCaller {

	/**
	 * Bound in initView, so these stay null until onActivityCreated has run.
	 */
	private Button btn_sendAuthCode, btn_back;
	private EditText et_PhoneNumber;

	public ForgotPasswordFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no parent container there is nothing to attach to, so no layout is inflated and
		// null is returned.
		if (container == null) {
			return null;
		}
		// rootView is held by the base class and is the view initView searches; passing false
		// leaves attaching it to the fragment machinery.
		rootView = inflater.inflate(
				R.layout.forgot_password_layout, container, false);

		return rootView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here rather than in onCreateView, since rootView already exists at
		// this point.
		initView();
	}

	/**
	 * for initializing common Components
	 * 
	 */

	private void initView() {

		et_PhoneNumber = (EditText) rootView.findViewById(R.id.et_PhoneNumber);

		btn_sendAuthCode = (Button) rootView
				.findViewById(R.id.btn_sendAuthCode);
		btn_back = (Button) rootView.findViewById(R.id.btn_back);
		attachListeners();

	}

	/**
	 * for attaching listeners
	 * 
	 */

	private void attachListeners() {
		btn_sendAuthCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an empty field is rejected; the number's format is not checked here.
				if (et_PhoneNumber.getText().toString().length() == 0) {
					CommonUtilities
							.showMessageOkWithCallback(
									mActivity.getResources().getString(
											R.string.system_alert),
									"Please enter a valid Mobile Number",
									mActivity, new AlertDialogCallBack() {

										@Override
										public void onSubmit() {
											// Pressing OK on the alert puts the cursor back in the
											// number field.
											et_PhoneNumber.requestFocus();
										}

										@Override
										public void onCancel() {

										}
									});

				} else {
					// The keyboard is hidden before the request goes out.
					hideKeyboard();
					callService();
				}
			}
		});

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.onBackPressed();
			}
		});
	}

	/**
	 * for showing Validate Auth Code screen
	 */
	private void showValidateAuthCode() {
		ForgotPassword_Validate_AuthCode_Fragment validateAuthCode = new ForgotPassword_Validate_AuthCode_Fragment();

		Bundle bundle = new Bundle();
		// The trimmed number matches what getValues sent, and the next screen reads it back under
		// the "mobile" key.
		bundle.putString("mobile", et_PhoneNumber.getText().toString().trim());
		validateAuthCode.setArguments(bundle);

		mActivity.pushFragments("PAYMENT",
				validateAuthCode, true, true);
	}

	/**
	 * for calling Service
	 * 
	 */
	private void callService() {

		TaskManager tm = new TaskManager(this, mActivity);
		tm.callService();
	}

	@Override
	public void getResponse(String response) {
		// The response text is not read; any callback here moves on to the code screen.
		showValidateAuthCode();
	}

	@Override
	public String[] getKeys() {

		// Each key pairs with the entry at the same index in getValues, e.g. keys[2]
		// "mobileNumber" with the trimmed phone text, so both arrays must keep the same length and
		// order.
		String[] keys = { "method", Constants.GROUP_NUMBER, "mobileNumber" };

		return keys;
	}

	@Override
	public Object[] getValues() {
		// Index 0 names the server method, "forgotPaymentPassword".
		String value[] = {
				"forgotPaymentPassword",
				Constants.GROUP_NUMBER_VALUE,
				et_PhoneNumber.getText().toString().trim() };
		return value;
	}
}
