/*
 * Drives the payment sign-up wizard through the UI against the test server, screen by screen.
 * firstSteps fills the login, code and payment screens and stops on the gift card screen with its
 * loading closed. Each test then takes one branch: register an existing card with auto-recharge
 * and a rewards number, or buy a card, skip levels and join rewards near the postcode. loggedIn
 * then checks the card screen against the user saved in preferences. Each test uses its own mobile
 * number so that server accounts never collide.
 */
package com.fenmetra.Payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenmetra.R;
import com.fenmetra.dto.NewUser;
import com.fenmetra.utility.CommonUtilities;
import com.fenmetra.utility.PreferenceUtility;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RegistrationTest extends PaymentTestBase {

	/** Steps 1 to 3: login, code, payment info; leaves the gift card step showing. */
	private void firstSteps(String mobile) {
		startApp();
		tab("PAYMENT");
		click(R.id.btn_create_account);
		waitShown(Registration1_Fragment.class);
		type(R.id.et_phone, mobile);
		type(R.id.et_Password, PWD);
		click(R.id.btn_next);
		waitShown(Registration2_Fragment.class);
		// The code is read from the server's record for this mobile, so the previous screen's
		// request must already have reached it.
		type(R.id.et_verificationCode, server.lastAuthCode(mobile));
		click(R.id.btn_next);
		waitShown(Registration3_Fragment.class);
		int[] ids = { R.id.et_firstName, R.id.et_lastName, R.id.et_address1, R.id.et_city, R.id.et_state, R.id.et_zip,
				R.id.et_email, R.id.et_ccno };
		String[] values = { "Ann", "Lee", "1 Main St", "York", "NY", "10007", "ann@example.com", "4111111111111111" };
		for (int i = 0; i < ids.length; i++)
			type(ids[i], values[i]);
		click(R.id.tv_expireDate);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 4 is May and the field shows "05/2030".
		picker.updateDate(2030, 4, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("05/2030", ((TextView) view(R.id.tv_expireDate)).getText().toString().trim());
		click(R.id.btn_next);
		waitShown(Registration4_Fragment.class);
		// The test waits for step 4's loading dialog to close, so tests can type into the gift
		// card screen right away.
		loaded();
	}

	/** Waits for the card screen of the new account; returns the saved user. */
	private NewUser loggedIn(String balance) {
		waitFor(() -> shown() instanceof PaymentFragment && shown().getView() != null
				&& ((TextView) view(R.id.tv_cardNumber)).getText().length() > 0);
		// The balance is compared as exact text, with the dollar sign and two decimals.
		assertEquals(balance, ((TextView) view(R.id.tv_Balance)).getText().toString());
		NewUser user = PreferenceUtility.fetchUser(activity);
		// The screen shows the formatted form of the stored card number, so the raw number is
		// formatted before it is compared.
		assertEquals(CommonUtilities.getFotmattedRewardNumber(user.getCreditCardNumber()),
				((TextView) view(R.id.tv_cardNumber)).getText().toString());
		return user;
	}

	@Test
	public void registersAGiftCardSetsLevelsLinksRewardsAndLogsIn() {
		firstSteps("2125550100");
		type(R.id.et_cardNumber, "6012345600001001");
		click(R.id.btn_next);
		waitShown(AutoRechargeSettingsAlertFragment.class);
		// The assertions below expect amount choice 1 and add-amount choice 0 to save as "10"
		// each.
		pick(R.id.dd_amount, 1);
		pick(R.id.dd_addAmount, 0);
		((CheckBox) view(R.id.ch_giftCard)).setChecked(true);
		click(R.id.btn_setLevels);
		waitShown(Registration6_Fragment.class);
		type(R.id.et_rewardsNumber, "7100200030004001");
		click(R.id.btn_submit);
		// Submitting shows a confirmation alert, and the card screen appears only after it is
		// dismissed.
		ok();
		NewUser user = loggedIn("$25.00");
		assertEquals("6012345600001001", user.getCreditCardNumber());
		assertTrue(user.isAutoRechargeFlagSet());
		assertEquals("10", user.getAutoRechargeLevel());
		assertEquals("10", user.getAutoRechargeAmount());
		assertEquals("7100200030004001", user.getRewardsNumber());
	}

	@Test
	public void buysAGiftCardSkipsLevelsJoinsRewardsNearThePostcodeAndLogsIn() {
		firstSteps("2125550101");
		pick(R.id.dd_purchase_giftcard, 1);
		click(R.id.btn_purchase_giftcard);
		// message() joins all dialog texts, so the amount is found wherever it appears in the
		// dialog.
		assertTrue(message().contains("gift card for $25"));
		click(R.id.btn_ok);
		waitShown(AutoRechargeSettingsAlertFragment.class);
		click(R.id.btn_continue);
		waitShown(Registration6_Fragment.class);
		click(R.id.rb_rewardsCardNumber);
		pick(R.id.dd_birthMonth, 2);
		click(R.id.btn_drop_favouriteLocation);
		// The wait targets the store list, not the loading dialog shown while stores near the
		// postcode 10007 are fetched.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		assertEquals("[Downtown, City Hall]", dialogTexts().toString());
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		type(R.id.et_password, "rewards1");
		click(R.id.btn_submit);
		ok();
		NewUser user = loggedIn("$25.00");
		// The server issues the rewards number when joining, so it is compared with the server's
		// last one.
		assertEquals(server.lastRewardsNumber(), user.getRewardsNumber());
		// The server picks the purchased card's number, so only its "60" prefix is checked.
		assertTrue(user.getCreditCardNumber().startsWith("60"));
	}
}
