/*
 * Shows a mobile-number and password login form, validates it, and sends a payment login request
 * through TaskManagerLogin, which is given this fragment as its IRequestCaller. The request is
 * built from getKeys and getValues. The reply is handled in getResponse. On success the reply is
 * parsed into a NewUser and saved to preferences, then a PaymentFragment is pushed with the sorted
 * purchase and threshold lists. On failure the server message is shown and may route to a
 * registration step by error code. When the arguments carry a NewUser, the form is filled and
 * submitted at once.
 */
package com.fenmetra.Payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmetra.R;
import com.fenmetra.base.BaseFragment;
import com.fenmetra.constants.Constants;
import com.fenmetra.dialogs.HowitWorksDialog;
import com.fenmetra.dto.CallRegistrationScreen;
import com.fenmetra.dto.NewUser;
import com.fenmetra.utility.CommonUtilities;
import com.fenmetra.utility.MD5Utility;
import com.fenmetra.utility.PreferenceUtility;
import com.fenmetra.utility.interfaces.AlertDialogCallBack;
import com.fenmetra.webservice.TaskManagerLogin;
import com.fenmetra.webservice.interfaces.IRequestCaller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragmentTest extends BaseFragment implements
		IRequestCaller {

	private Button btn_login, btn_howitworks, btn_create_account;
	private TextView tv_ForgotPassword;
	private CheckBox cb_remember;
	private EditText et_username, et_pwd;
	/**
	 * User handed in through the "newuser" argument; when set, autoLogin submits its credentials
	 * without waiting for a tap.
	 */
	private NewUser user = null;
	/**
	 * Static so that the static parseResponse can fill them. They hold the lists from the last
	 * parse, which loginCompleted reads right after parsing; PaymentFragment's call to
	 * parseResponse overwrites them as well.
	 */
	private static String[] thresholdArray, purchaseArray;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			// Currently in a layout without a container, so no reason to create
			// our view.
			return null;
		}
		rootView = inflater.inflate(R.layout.login_fragment_test,
				container, false);

		Bundle bundle = getArguments();
		if (bundle != null) {
			// A bundle without this key leaves user null, so no automatic login happens.
			user = (NewUser) bundle.getSerializable("newuser");
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {
		btn_login = (Button) rootView.findViewById(R.id.btn_LogIn);
		btn_howitworks = (Button) rootView.findViewById(R.id.btn_howitworks);
		tv_ForgotPassword = (TextView) rootView
				.findViewById(R.id.tv_ForgotPassword);
		cb_remember = (CheckBox) rootView.findViewById(R.id.cb_remember);
		et_username = (EditText) rootView.findViewById(R.id.et_UserName);
		et_pwd = (EditText) rootView.findViewById(R.id.et_Password);
		btn_create_account = (Button) rootView
				.findViewById(R.id.btn_create_account);
		// Listeners are attached first, and autoLogin runs last because it needs both text fields
		// already found.
		attachListeners();
		autoLogin();
	}

	/**
	 * If a user was passed in the arguments, its login credentials are
	 * populated and the login service is called.
	 */
	private void autoLogin() {
		if (user != null) {
			// The credentials go into the text fields rather than straight into the request,
			// because getValues and loginCompleted read them back from these fields.
			et_username.setText(user.getMobileNumber());
			et_pwd.setText(user.getPassword());
			submitLoginData();
		}
	}

	/** To Attach Listeners for All Members of Fragment */
	private void attachListeners() {
		
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both values are trimmed, so a field holding only spaces counts as empty in
				// doLogin.
				String username = et_username.getText().toString().trim();
				String pwd = et_pwd.getText().toString().trim();
				doLogin(username, pwd);
			}
		});
		
	
		btn_howitworks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HowitWorksDialog dialog = new HowitWorksDialog(mActivity);
				dialog.show();
			}
		});

		tv_ForgotPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ForgotPasswordFragment fragment = new ForgotPasswordFragment();
				mActivity.pushFragments("PAYMENT", fragment, true,
						true);
			}
		});

		btn_create_account.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Registration1_Fragment fragment = new Registration1_Fragment();
				mActivity.pushFragments("PAYMENT", fragment, true,
						true);
			}
		});

	}

	/**
	 * this method will validate input and submit data by making service call
	 * for login
	 * */
	private void doLogin(String username, String pwd) {
		// The checks run in this order so that one dialog covers every missing field: both empty
		// gives the combined message, otherwise the first empty field is reported. Pressing OK
		// moves focus to the field that needs filling; for example, a filled username with a blank
		// password reaches the third branch and focuses et_pwd.
		if ("".equals(username) && "".equals(pwd))
			CommonUtilities.showMessageOkWithCallback(mActivity.getResources()
					.getString(R.string.system_alert),
					"Please enter a valid Mobile Number and Password",
					mActivity, new AlertDialogCallBack() {

						@Override
						public void onSubmit() {
							et_username.requestFocus();
						}

						@Override
						public void onCancel() {
						}
					});
		else if ("".equals(username))
			CommonUtilities.showMessageOkWithCallback(mActivity.getResources()
					.getString(R.string.system_alert),
					"Please enter a valid Mobile Number", mActivity,
					new AlertDialogCallBack() {

						@Override
						public void onSubmit() {
							et_username.requestFocus();
						}

						@Override
						public void onCancel() {
						}
					});
		else if ("".equals(pwd))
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
		else
			submitLoginData();
	}

	/**
	 * this method will submit data after input is valid by making service call
	 * for login
	 * */
	private void submitLoginData() {
		hideKeyboard();
		callService();
	}

	/**
	 * this method will make service call for login
	 * */
	private void callService() {

		// Passing this fragment as the IRequestCaller is what ties the request to getKeys,
		// getValues and getResponse below.
		TaskManagerLogin tm = new TaskManagerLogin(LoginFragmentTest.this, mActivity);
		tm.callService();
	}

	/**
	 * Called only from getResponse after status "1", so response is the raw success JSON. The
	 * saved user is rebuilt from the trimmed form fields plus the parsed reply, and the
	 * remember-me choice is stored alongside it.
	 */
	private void loginCompleted(String response) {
		if (response != null) {
			final NewUser user = new NewUser();
			user.setMobileNumber(et_username.getText().toString().trim());
			user.setPassword(et_pwd.getText().toString().trim());
			parseResponse(response, user);
			PreferenceUtility.saveUser(mActivity, user);
			PreferenceUtility.saveRememberMe(mActivity, cb_remember.isChecked());
		}

		// The arrays were just set by parseResponse; if a list was empty, its array stays null and
		// PaymentFragment receives null for that key. The keys "purchase" and "rewards" must match
		// the ones PaymentFragment.setData reads.
		PaymentFragment fragment = new PaymentFragment();
		Bundle bundle = new Bundle();
		bundle.putStringArray("purchase", purchaseArray);
		bundle.putStringArray("rewards", thresholdArray);
		fragment.setArguments(bundle);
		mActivity.pushFragments("PAYMENT", fragment, true, true);
		mActivity.onBackPressed();

	}

	@Override
	public void getResponse(final String response) {
		try {
			JSONObject json = new JSONObject(response);
			// Status is compared as trimmed text, so " 1" also counts as success. A missing status
			// reads as empty text and falls to the error path.
			if (json.optString("status").trim().equals("1")) {
				loginCompleted(response);
			} else {
				// Captured before the dialog so that the callback can route on it after OK is
				// pressed.
				final String errorCode = json.optString("errorCode");
				CommonUtilities.showMessageOkWithCallback(
						json.optString("message"), mActivity,
						new AlertDialogCallBack() {

							@Override
							public void onSubmit() {
								// A fresh NewUser built from the typed credentials goes to the
								// registration step that the error code selects. Codes other than
								// 150 to 153 only close the dialog.
								NewUser user = new NewUser();
								user.setMobileNumber(et_username.getText()
										.toString().trim());
								user.setPassword(et_pwd.getText().toString()
										.trim());

								if (errorCode
										.equalsIgnoreCase("150")) {
									CallRegistrationScreen
											.showAuthCodeValidationFragment(
													user, mActivity);
								} else if (errorCode
										.equalsIgnoreCase("151")) {
									CallRegistrationScreen.showRegistration3Form(user, mActivity);
								} else if (errorCode
										.equalsIgnoreCase("152")) {
									CallRegistrationScreen.showRegistration4Form(user, mActivity);
								} else if (errorCode
										.equalsIgnoreCase("153")) {
									CallRegistrationScreen.showRegistartion6Fragment(user, mActivity);
								}

							}

							@Override
							public void onCancel() {
							}
						});
			}
		} catch (Exception e) {
			// Malformed JSON or any failure while handling the reply is only printed; no dialog or
			// navigation follows.
			e.printStackTrace();
		}
	}

	/**
	 * Fills user from a success reply and rebuilds the static purchaseArray and thresholdArray.
	 * Both arrays are reset to null first, so a reply with an empty list never keeps the previous
	 * list.
	 */
	public static void parseResponse(final String response, NewUser user) {
		try {
			List<String> purchaseListData = new ArrayList<String>();
			List<String> thresholdListData = new ArrayList<String>();
			purchaseArray = null;
			thresholdArray = null;
			JSONObject object = new JSONObject(response);
			user.setCardBalance(object.optString("cardBalance"));
			user.setCreditCardNumber(object.optString("cardNumber"));
			user.setCardNo(object.optString("cardNo"));
			user.setCurrency(object.optString("currency"));
			// optString returns text even for a missing key, so the flag is true only when the
			// value is "1", in any case.
			String autoRechargeFlag = object.optString("autoRechargeFlag");
			if(autoRechargeFlag!= null)
			{
				user.setAutoRechargeFlagSet(autoRechargeFlag.equalsIgnoreCase("1"));
			}			
			user.setAutoRechargeAmount(object.optString("autoRechargeAmount"));
			user.setAutoRechargeLevel(object.optString("autoRechargeLevel"));
			if(object.optString("gift") != null)
			{
			// Gift-card access is enabled when "gift" is "0". Any other value, including the empty
			// text for a missing key, disables it.
			user.setGiftCardEnabled(object.optString("gift").equalsIgnoreCase("0"));
			}
			
			JSONObject jsonPurchase = object.optJSONObject("purchaseAmounts");
			JSONObject jsonThresholds = object.optJSONObject("rechargeThresholds");
			try {
				// Only the values are collected, in key order; the keys themselves are discarded.
				Iterator<String> iter = jsonPurchase.keys();
				while (iter.hasNext()) {
					String key = iter.next();
					purchaseListData.add(jsonPurchase.get(key).toString());
				}

				if (purchaseListData != null && purchaseListData.size() > 0) {
					// Sorted numerically rather than as text, so "5", "10", "20" come out in that
					// order instead of "10", "20", "5".
					Collections.sort(purchaseListData, new Comparator<String>() {
						@Override
						public int compare(String lhs, String rhs) {
							return Float.parseFloat(lhs) > Float.parseFloat(rhs) ? 1
									: Float.parseFloat(lhs) < Float
											.parseFloat(rhs) ? -1 : 0;
						}
					});

					// The currency prefix is added only after sorting, because prefixed strings
					// could no longer be parsed as numbers. With currency "$", the sorted list
					// becomes "$5", "$10", "$20".
					for (int i = 0; i < purchaseListData.size(); i++) {
						purchaseListData.set(
								i,
								user.getCurrency()
										+ purchaseListData.get(i));
					}
					purchaseArray = purchaseListData
							.toArray(new String[purchaseListData.size()]);
				}

				// Thresholds go through the same collect, sort and prefix steps as the purchase
				// amounts.
				Iterator<String> thresholdIter = jsonThresholds.keys();
				while (thresholdIter.hasNext()) {
					String thresholdKey = thresholdIter.next();
					thresholdListData.add(jsonThresholds.get(thresholdKey).toString());

				}

				if (thresholdListData != null && thresholdListData.size() > 0) {
					Collections.sort(thresholdListData, new Comparator<String>() {

						@Override
						public int compare(String lhs, String rhs) {
							return Float.parseFloat(lhs) > Float
									.parseFloat(rhs) ? 1
									: Float.parseFloat(lhs) < Float
											.parseFloat(rhs) ? -1 : 0;
						}
					});

					for (int i = 0; i < thresholdListData.size(); i++) {
						thresholdListData.set(
								i,
								user.getCurrency()
										+ thresholdListData.get(i));
					}
					thresholdArray = thresholdListData.toArray(new String[thresholdListData
							.size()]);
				}

			} catch (JSONException e1) {
				// A JSONException here leaves any array not yet built as null, and parsing
				// continues with the fields below.
				e1.printStackTrace();
			}

			user.addPurchaseAmounts(purchaseArray);
			user.addRechargeThresholds(thresholdArray);
			user.setRewardsNumber(object.optString("rewardsNumber"));
			// Billing details come from the nested paymentInfo object. Its cardNumber replaces the
			// cardNo set from the top-level reply, and the card fields pass through nullToEmpty.
			JSONObject jsonpaymentinfo = object.optJSONObject("paymentInfo");

			user.setFirstName(jsonpaymentinfo.optString("firstName"));
			user.setLastName(jsonpaymentinfo.optString("lastName"));
			user.setAddress1(jsonpaymentinfo.optString("address1"));
			user.setAddress2(jsonpaymentinfo.optString("address2"));
			user.setCity(jsonpaymentinfo.optString("city"));
			user.setState(jsonpaymentinfo.optString("state"));
			user.setPostcode(jsonpaymentinfo.optString("postcode"));
			user.setEmail(jsonpaymentinfo.optString("email"));
			user.setCardNo(nullToEmpty(jsonpaymentinfo.optString("cardNumber")));
			user.setExpmonth(nullToEmpty(jsonpaymentinfo.optString("expMonth")));
			user.setExpYear(nullToEmpty(jsonpaymentinfo.optString("expYear")));

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Turns the literal text "null", in any case, into an empty string and returns every other
	 * value unchanged, including null and empty. Android's optString yields that text for a JSON
	 * null value.
	 */
	public static String nullToEmpty(String value) {
		return ((value != null && value.length() > 0 && value
				.equalsIgnoreCase("null")) ? "" : value);
	}

	@Override
	public String[] getKeys() {
		// Paired with getValues by position, so both arrays must keep the same order and length.
		String keys[] = { "mobileNumber", "password", "method",
				Constants.GROUP_NUMBER };
		return keys;
	}

	@Override
	public Object[] getValues() {
		// Reads the form at send time. The password is sent as the MD5 of the trimmed text, never
		// as typed, and "paymentLogin" names the method.
		Object values[] = { et_username.getText().toString().trim(),
				MD5Utility.md5(et_pwd.getText().toString().trim()),
				"paymentLogin", Constants.GROUP_NUMBER_VALUE };
		return values;
	}

}
