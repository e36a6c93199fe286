/*
 * Links a rewards card number to the payment account. The stored user is loaded from preferences,
 * its current rewards number prefills the field, and the update button sends a non-empty number
 * through TaskManager with this fragment as IRequestCaller. On getResponse the new number is
 * written into the user object and saved back to preferences, then a confirmation alert appears
 * whose OK leaves the screen. getKeys and getValues give the request as index-matched arrays built
 * from the stored user's mobile number and the field text.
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
import com.fenmetra.dto.NewUser;
import com.fenmetra.utility.CommonUtilities;
import com.fenmetra.utility.PreferenceUtility;
import com.fenmetra.utility.interfaces.AlertDialogCallBack;
import com.fenmetra.webservice.TaskManager;
import com.fenmetra.webservice.interfaces.IRequestCaller;

/**
 * for linking the rewards card with payment module
 */
public class LinkRewardFragment extends BaseFragment implements IRequestCaller {
	private EditText et_accnt_no;
	private Button btn_update_rewards_number;
	private Button btn_back, btn_account_management;
	/**
	 * Loaded in onCreateView and null when no user is stored; in that case the prefill in initView
	 * falls back to an empty field.
	 */
	private NewUser user = null;

	public LinkRewardFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}

		rootView = inflater.inflate(R.layout.payment_link_rewards_account,
				container, false);
		// Fetched together with the view so initView can fill the field straight away.
		user = PreferenceUtility.fetchUser(mActivity);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	/**
	 * for initializing common Components
	 * 
	 */
	private void initView() {
		et_accnt_no = (EditText) rootView.findViewById(R.id.et_accnt_no);

		btn_update_rewards_number = (Button) rootView
				.findViewById(R.id.btn_update_rewards_number);
		btn_back = (Button) rootView.findViewById(R.id.btn_back);
		btn_account_management = (Button) rootView
				.findViewById(R.id.btn_account_management);

		// Shows the number already linked, or an empty field when there is no stored user.
		et_accnt_no.setText(user != null ? user.getRewardsNumber() : "");
		attachListeners();

	}

	/**
	 * for attaching Listeners on Components
	 * 
	 */
	private void attachListeners() {

		btn_update_rewards_number.setOnClickListener(new View.OnClickListener() {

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
		// Goes back the same way as btn_back.
		btn_account_management.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.onBackPressed();
			}
		});

	}

	/**
	 * for validating the Input user Given
	 */
	private void validate() {
		String account_number = et_accnt_no.getText().toString().trim();
		// Checked after trimming, so blank or space-only input is rejected; the number's format is
		// not checked.
		if (account_number.length() == 0) {
			CommonUtilities.showMessageOkWithCallback(mActivity.getResources()
					.getString(R.string.system_alert),
					"Please enter a valid Rewards Number", mActivity,
					new AlertDialogCallBack() {

						@Override
						public void onSubmit() {
							et_accnt_no.requestFocus();
						}

						@Override
						public void onCancel() {

						}
					});
		} else {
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

	@Override
	public void getResponse(String response) {
		// The saved number is re-read from the field at response time and trimmed the same way as
		// in getValues.
		user.setRewardsNumber(et_accnt_no.getText().toString().trim());
		// Written back to preferences so later fetchUser calls see the new rewards number.
		PreferenceUtility.saveUser(mActivity, user);

		CommonUtilities.showMessageOkWithCallback(CommonUtilities.getStrings(
				mActivity, R.string.rewards_card_number_accepted), mActivity,
				new AlertDialogCallBack() {
					@Override
					public void onSubmit() {
						// Leaves the screen only after the user acknowledges the alert.
						mActivity.onBackPressed();
					}

					@Override
					public void onCancel() {
					}
				});
		
	}

	@Override
	public String[] getKeys() {
		// Matched by index with getValues: "cardNumber" at index 3 gets the trimmed field text.
		String[] keys = { "method", Constants.GROUP_NUMBER, "mobileNumber",
				"cardNumber" };

		return keys;
	}

	@Override
	public Object[] getValues() {
		// The group value here is GROUP_NUMBER_VALUE_REWARD rather than the GROUP_NUMBER_VALUE
		// used by the password requests, still sent under the GROUP_NUMBER key. The mobile number
		// comes from the stored user, not from input.
		String value[] = {
				"linkRewardsToPayment",
				Constants.GROUP_NUMBER_VALUE_REWARD, user.getMobileNumber(),
				et_accnt_no.getText().toString().trim() };
		return value;
	}
}
