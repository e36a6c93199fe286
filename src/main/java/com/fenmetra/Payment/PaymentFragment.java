/*
 * Shows the card holder's card number, balance and a barcode image of that number, and offers
 * buttons for the payment screens. The user is read from preferences; when none is saved,
 * checkForLogin pushes LoginFragmentTest instead, forwarding any "newuser" argument. With a user
 * present, the screen is drawn from stored data at once. It is then refreshed by a paymentLogin
 * request whose success reply is parsed by LoginFragmentTest.parseResponse, saved, and drawn
 * again. The value, gift and auto-recharge buttons need the user's gift-card flag; without it, an
 * alert leads to payment info.
 */
package com.fenmetra.Payment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmetra.R;
import com.fenmetra.application.MyApplication;
import com.fenmetra.base.BaseFragment;
import com.fenmetra.constants.Constants;
import com.fenmetra.dto.NewUser;
import com.fenmetra.utility.CommonUtilities;
import com.fenmetra.utility.MD5Utility;
import com.fenmetra.utility.PreferenceUtility;
import com.fenmetra.utility.interfaces.AlertDialogCallBack;
import com.fenmetra.webservice.TaskManagerLogin;
import com.fenmetra.webservice.interfaces.IRequestCaller;

import org.json.JSONObject;

public class PaymentFragment extends BaseFragment implements
		IRequestCaller {

	private ImageView iv_barcode = null;
	private Button btn_add_value_card, btn_send_giftcard, btn_payment_info,
			btn_auto_recharge_settings, btn_link_rewards, btnLogout,
			btn_refersh_login_response;
	private TextView tv_cardNumber, tv_Balance;

	private NewUser user = null;

	/**
	 * Sorted, currency-prefixed lists passed by LoginFragmentTest under "purchase" and "rewards".
	 */
	private String purchase[], thresholds[];

	/**
	 * Barcode view heights in pixels, chosen by getHeight from the device density.
	 */
	private final int hdpi_height = 225;
	private final int xhdpi_height = 500;
	private final int xxhdpi_height = 750;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (container == null) {
			// Currently in a layout without a container, so no reason to create
			// our view.
			return null;
		}
		MyApplication.isRegistrationBackPress = false;
		rootView = inflater.inflate(R.layout.payment_fragment_layout,
				container, false);
		// Read here and again in checkForLogin, which replaces it with the latest saved user.
		user = PreferenceUtility.fetchUser(mActivity);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		init();
		// Must run before the user check below because it reloads user. When nothing is saved,
		// user may still come from the "newuser" argument, in which case the drawing and refresh
		// below run as well.
		checkForLogin(false);
		if (user != null) {
			setData();
			// Sends a paymentLogin request with the stored credentials from getValues to refresh
			// what setData just showed.
			callPaymentLoginService();
		}

	}

	private void init() {

		btn_add_value_card = (Button) rootView
				.findViewById(R.id.btn_add_value_card);
		btn_send_giftcard = (Button) rootView
				.findViewById(R.id.btn_send_giftcard);
		btn_auto_recharge_settings = (Button) rootView
				.findViewById(R.id.btn_auto_recharge_settings);
		btn_payment_info = (Button) rootView.findViewById(R.id.btn_payment_info);
		btn_link_rewards = (Button) rootView.findViewById(R.id.btn_link_rewards);
		btn_refersh_login_response = (Button) rootView
				.findViewById(R.id.btn_refersh_login_response);
		btnLogout = (Button) rootView.findViewById(R.id.btn_logout);
		iv_barcode = (ImageView) rootView.findViewById(R.id.iv_barcode);
		tv_cardNumber = (TextView) rootView.findViewById(R.id.tv_cardNumber);
		tv_Balance = (TextView) rootView.findViewById(R.id.tv_Balance);
		// The barcode spans the width minus 50-pixel side margins, at the density-based height
		// from getHeight.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, getHeight());
		param.gravity = Gravity.CENTER_HORIZONTAL;
		param.setMargins(50, 0, 50, 0);
		iv_barcode.setLayoutParams(param);
		attachListeners();
	}

	private void callPaymentLoginService() {
		TaskManagerLogin tm = new TaskManagerLogin(PaymentFragment.this, mActivity);
		tm.callService();
	}

	/***
	 * when no credit card available show alert msg on proiding performing
	 * payments tasks
	 * 
	 */
	private void showPaymentInfoAlertFragment() {
		CommonUtilities.showMessageOkWithCallback(
						"You need a credit card on file to perform the requested function.",
						mActivity, new AlertDialogCallBack() {

							@Override
							public void onSubmit() {
								startFragment(new PaymentInfoAlertFragment());
							}

							@Override
							public void onCancel() {

							}
						});
	}

	/** To Attach Listeners for All Members of Fragment */
	private void attachListeners() {

		btn_add_value_card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// user is null-checked because checkForLogin can leave it unset. Without the
				// gift-card flag, the alert is shown instead.
				if (user != null && user.isGiftCardEnabled()) {
					startFragment(new AddValueAccountFragment());
				} else {
					showPaymentInfoAlertFragment();
				}

			}
		});

		btn_send_giftcard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (user != null && user.isGiftCardEnabled()) {
					startFragment(new SendGiftFragment());
				} else {
					showPaymentInfoAlertFragment();
				}

			}
		});

		btn_auto_recharge_settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (user != null  && user.isGiftCardEnabled()) {
					startFragment(new AutoRechargeSettingsFragment());
				} else {
					showPaymentInfoAlertFragment();
				}

			}
		});

		btn_payment_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startFragment(new PaymentInfoAlertFragment());
			}
		});

		btn_link_rewards.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startFragment(new LinkRewardFragment());
			}
		});

		btnLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the saved user first makes checkForLogin find none. Passing true stops
				// it from reusing the "newuser" argument, so the login form opens empty.
				PreferenceUtility.saveUser(mActivity, null);
				checkForLogin(true);
			}
		});

		btn_refersh_login_response.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callService();
			}
		});

	}

	/**
	 * this method will make service call for login
	 * */
	private void callService() {

		TaskManagerLogin tm = new TaskManagerLogin(PaymentFragment.this, mActivity);
		tm.callService();
	}

	/**
	 * this method will re direct to the selected fragment
	 * 
	 * */
	private void startFragment(Fragment fragment) {
		mActivity.pushFragments("PAYMENT", fragment, false, true);
	}

	private void checkForLogin(boolean isLogOut) {
		user = PreferenceUtility.fetchUser(mActivity);
		if (user == null) {
			Fragment fragment = new LoginFragmentTest();
			// The argument user is forwarded only on a normal load, not after logout, so
			// LoginFragmentTest can log in with it automatically.
			if (getArguments() != null && !isLogOut) {
				user = (NewUser) getArguments().getSerializable("newuser");
				Bundle bundle = new Bundle();
				bundle.putSerializable("newuser", user);
				fragment.setArguments(bundle);
			}
			mActivity.pushFragments("PAYMENT", fragment, false, false);
		} else {
			Log.v("User", user.toString());
		}

	}

	private int getWidth() {
		int screenWidth = 0;
		int deviceDensity = CommonUtilities.getDeviceDensity(mActivity);
		if (deviceDensity < 320) {
			screenWidth = 300;
		} else if ((deviceDensity < 400) & (deviceDensity >= 320)) {
			screenWidth = 600;
		} else {
			screenWidth = 800;
		}
		return screenWidth;
	}

	/**
	 * Maps density to height: below 320 gives 225, 320 to 399 gives 500, and 400 or above gives
	 * 750. For example, a density of 480 yields 750.
	 */
	private int getHeight() {
		int height = 0;
		int deviceDensity = CommonUtilities.getDeviceDensity(mActivity);
		if (deviceDensity < 320) {
			height = hdpi_height;
		} else if ((deviceDensity < 400) & (deviceDensity >= 320)) {
			height = xhdpi_height;
		} else {
			height = xxhdpi_height;
		}
		return height;
	}

	private void setData() {
		// The barcode is drawn square, at the height its view is given.
		int size = getHeight();
		// Width and height both take getHeight's value, so at density 320 the request asks for a
		// 500 by 500 image with 20 padding.
		String extra = "&width=" + size + "&height=" + size + "&padding=20";
		
		tv_cardNumber.setText(CommonUtilities.getFotmattedRewardNumber(user.getCreditCardNumber()));
		// The balance always shows a "$" prefix, not the currency from the reply.
		tv_Balance.setText("$" + user.getCardBalnace());

		// The barcode encodes the same card number shown above, as horizontal code128.
		String url = Constants.URL_BARCODE + "?"
				+ "codetype=code128"
				+ extra + "&text="
				+ user.getCreditCardNumber() + "&orientation=horizontal";
		 mActivity.imageLoader.DisplayImage(url, iv_barcode);
		// Arguments without these keys give null arrays, for example when this screen was not
		// pushed by LoginFragmentTest.
		Bundle bundle = getArguments();
		if (bundle != null) {
			purchase = bundle.getStringArray("purchase");
			System.out.println("purchase   " + purchase);
			thresholds = bundle.getStringArray("rewards");
		}

	}

	@Override
	public void getResponse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			// Only a success reply updates the screen; any other status is ignored here, unlike in
			// LoginFragmentTest.
			if (json.optString("status").trim().equals("1")) {
				// parseResponse writes into the current user and also overwrites
				// LoginFragmentTest's static lists.
				LoginFragmentTest.parseResponse(response, user);
				PreferenceUtility.saveUser(mActivity, user);
				setData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String[] getKeys() {
		String keys[] = { "mobileNumber", "password", "method",
				Constants.GROUP_NUMBER };
		return keys;
	}

	@Override
	public Object[] getValues() {
		// Unlike the login form, the credentials come from the saved user, so user must be set
		// before any request. The password is hashed the same way.
		Object values[] = { user.getMobileNumber(),
				MD5Utility.md5(user.getPassword()), "paymentLogin",
				Constants.GROUP_NUMBER_VALUE };
		return values;
	}

}
