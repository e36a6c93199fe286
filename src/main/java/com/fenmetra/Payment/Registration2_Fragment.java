/*
 * Second registration step, where the user types a verification code that must not be blank after
 * trimming before it is sent. The NewUser passed in under the "newuser" argument is carried
 * through unchanged, and its mobile number goes into the request with the code. The fragment is
 * handed to a TaskManager as its IRequestCaller. getKeys and getValues describe the request as two
 * parallel arrays, and getResponse moves on to the third registration form.
 */
package com.fenmetra.Payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmetra.R;
import com.fenmetra.application.MyApplication;
import com.fenmetra.base.BaseFragment;
import com.fenmetra.constants.Constants;
import com.fenmetra.dto.CallRegistrationScreen;
import com.fenmetra.dto.NewUser;
import com.fenmetra.utility.CommonUtilities;
import com.fenmetra.utility.FontUtility;
import com.fenmetra.utility.interfaces.AlertDialogCallBack;
import com.fenmetra.webservice.TaskManager;
import com.fenmetra.webservice.interfaces.IRequestCaller;

public class Registration2_Fragment extends BaseFragment implements
		IRequestCaller {
	private Button btnBack;
	private EditText et_verificationCode;
	private Button btn_next;
	private NewUser newUser;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		// The flag is static on the application class and is set each time this view is created;
		// nothing here clears it.
		MyApplication.isRegistrationBackPress = true;
		newUser = (NewUser) getArguments().getSerializable("newuser");
		rootView = inflater.inflate(
				R.layout.registration2_fragment, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are bound only once the activity exists, because initView needs the rootView
		// inflated in onCreateView and needs getActivity for the fonts.
		initView();
	}

	private void initView() {
		btnBack = (Button) rootView.findViewById(R.id.btn_back);
		btn_next = (Button) rootView.findViewById(R.id.btn_next);

		et_verificationCode = (EditText) rootView
				.findViewById(R.id.et_verificationCode);

		FontUtility.changeAllTextViewsFont(getActivity(),
				(TextView) rootView.findViewById(R.id.tv_header),
				"chevin_bold.ttf");

		FontUtility.changeAllTextViewsFont(getActivity(),
				(TextView) rootView.findViewById(R.id.tv_step_header),
				"chevin_bold.ttf");

		attachListeners();
	}

	private void doSubmitVerificationCode() {
		hideKeyboard();
		TaskManager tm = new TaskManager(this, mActivity);
		tm.callService();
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
	}

	private void validate() {
		String verificationCode = et_verificationCode.getText().toString()
				.trim();

		// Only emptiness is checked, so any non-blank text is submitted; for example, "  12 " is
		// sent as "12".
		if (!"".equals(verificationCode)) {
			doSubmitVerificationCode();
		} else {
			CommonUtilities.showMessageOkWithCallback(mActivity.getResources()
					.getString(R.string.system_alert),
					"Please enter a valid Authorization Code", mActivity,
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

	@Override
	public void getResponse(String response) {
		// The response text is not examined; each call here opens step three with the same NewUser
		// object.
		CallRegistrationScreen.showRegistration3Form(newUser, mActivity);
	}

	@Override
	public String[] getKeys() {
		// Each key pairs with the value at the same index in getValues, so both arrays must keep
		// the same length and order.
		String[] keys = new String[] { "method", Constants.GROUP_NUMBER,
				"mobileNumber", "authCode" };
		return keys;
	}

	@Override
	public Object[] getValues() {
		// The code is read from the field again rather than passed on from validate, so the
		// trimmed text at request time is what gets sent.
		String[] values = new String[] { "validatePaymentAuthCode",
				Constants.GROUP_NUMBER_VALUE, newUser.getMobileNumber(),
				et_verificationCode.getText().toString().trim() };
		return values;
	}
}
