/*
 * Last step of payment-password recovery: takes a new password for the mobile number handed over
 * in the arguments, checks it, and sends it through TaskManager with this fragment as
 * IRequestCaller. doSubmitNewPassword runs isValidInput before callService, so nothing is sent for
 * a rejected password. When getResponse fires, a success alert is shown, and its OK replaces the
 * whole "PAYMENT" fragment stack with a fresh PaymentFragment.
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
import com.fenmetra.utility.MD5Utility;
import com.fenmetra.utility.interfaces.AlertDialogCallBack;
import com.fenmetra.webservice.TaskManager;
import com.fenmetra.webservice.interfaces.IRequestCaller;

/**
 * for showing and taking Reset Password for payment module
 */
public class ForgotPassword_Reset_Password_Fragment extends BaseFragment
		implements IRequestCaller {

	private Button btnBack;
	private Button btn_next;
	private EditText et_pwd;

	/**
	 * Set from the "mobile" argument and stays null if none was given; it is then passed on as-is
	 * to both the check and the request.
	 */
	private String mobileNumber;

	public ForgotPassword_Reset_Password_Fragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}

		// Arguments are read before inflating, so mobileNumber is set by the time the buttons can
		// be pressed.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mobileNumber = bundle.getString("mobile");
		}

		rootView = inflater.inflate(R.layout.reset_password_fragment,
				container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView needs rootView, which onCreateView has already set.
		initView();

	}

	/**
	 * for Initializing common Components
	 * 
	 */

	private void initView() {

		btnBack = (Button) rootView.findViewById(R.id.btn_back);
		btn_next = (Button) rootView.findViewById(R.id.btn_next);

		et_pwd = (EditText) rootView.findViewById(R.id.et_Password);

		attachListeners();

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
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doSubmitNewPassword();
			}
		});

	}

	/**
	 * for validating given Input
	 * 
	 * @param password the entered password
	 * @return true if the password is accepted
	 */

	private boolean isValidInput(String password) {

		boolean isValidFormat = false;

		// The utility's result counts as a pass only when it equals "ok" ignoring case; any other
		// string shows the same generic alert. The mobile number is given to the check along with
		// the password.
		if (!CommonUtilities.isValidatePassWord(password, mobileNumber)
				.equalsIgnoreCase("ok")) {
			CommonUtilities.showMessageOkWithCallback(mActivity.getResources()
					.getString(R.string.system_alert),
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
			isValidFormat = true;
		}

		// This is false whenever the alert was shown, so the caller skips the request.
		return isValidFormat;
	}

	/**
	 * for submitting the new password
	 */

	private void doSubmitNewPassword() {

		// Trimmed once here; getValues trims the field again, so the hashed value matches the one
		// checked as long as the text is unchanged.
		String pwd = et_pwd.getText().toString().trim();

		if (isValidInput(pwd)) {

			hideKeyboard();
			callService();

		}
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
	 * for completion of Password Reset process
	 * 
	 */

	private void completedPassWordReset() {

		CommonUtilities.showMessageOkWithCallback(
				"Your Password has been reset successfully", mActivity,
				new AlertDialogCallBack() {

					@Override
					public void onSubmit() {

						// The stack is cleared before the push, so the recovery screens do not
						// remain beneath PaymentFragment.
						mActivity.clearAllFragment("PAYMENT");

						PaymentFragment paymentFragment = new PaymentFragment();
						mActivity.pushFragments("PAYMENT",
								paymentFragment, true, true);

					}

					@Override
					public void onCancel() {

					}
				});
	}

	@Override
	public void getResponse(String response) {

		// The response body is not inspected; any callback leads to the success alert.
		completedPassWordReset();
	}

	@Override
	public String[] getKeys() {
		// Index-aligned with getValues: "password" at index 3 pairs with the MD5 of the trimmed
		// field text, never the plain text.
		String[] keys = { "method", Constants.GROUP_NUMBER, "mobileNumber",
				"password" };

		return keys;
	}

	@Override
	public Object[] getValues() {
		// "resetPaymentPassword" names the server method; mobileNumber is the one received from
		// the code-validation screen.
		String[] values = { "resetPaymentPassword",
				Constants.GROUP_NUMBER_VALUE, mobileNumber,
				MD5Utility.md5(et_pwd.getText().toString().trim()) };
		return values;
	}

}
