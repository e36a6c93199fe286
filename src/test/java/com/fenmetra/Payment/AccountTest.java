/*
 * Exercises the actions of the logged-in card screen against the test server: adding value,
 * sending a gift card, auto-recharge levels, payment info and the rewards number. Each result is
 * checked on screen and in the user stored by PreferenceUtility. start creates the account,
 * launches the app and logs in with remember me set, so every test begins on the card screen.
 */
package com.fenmetra.Payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenmetra.R;
import com.fenmetra.utility.PreferenceUtility;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends PaymentTestBase {

	private void start(String mobile) throws Exception {
		// A step count of 5 means a finished registration, so login lands on the card screen and
		// not on a registration step.
		account(mobile, 5);
		startApp();
		logIn(mobile, PWD, true);
	}

	private String text(int id) {
		// Works for any TextView, including the dropdowns, whose text is the chosen amount.
		return ((TextView) view(id)).getText().toString();
	}

	@Test
	public void addValueShowsAndSavesTheNewBalance() throws Exception {
		start("2125550120");
		click(R.id.btn_add_value_card);
		waitShown(AddValueAccountFragment.class);
		pick(R.id.dd_amount, 0);
		// btn_addValueGiftCard asks for confirmation, and btn_ok gives it before anything is sent.
		click(R.id.btn_addValueGiftCard);
		click(R.id.btn_ok);
		// From the $25.00 that a new account shows, the first amount brings the balance to $35.00,
		// on screen and in the stored user alike.
		assertTrue(message().contains("Your current balance is $35.00"));
		ok();
		waitCard();
		assertEquals("$35.00", text(R.id.tv_Balance));
		assertEquals("35.00", PreferenceUtility.fetchUser(activity).getCardBalnace());
	}

	@Test
	public void sendsAGiftCardAndItsHelpDialogsOpenAndClose() throws Exception {
		start("2125550121");
		click(R.id.btn_send_giftcard);
		waitShown(SendGiftFragment.class);
		// Each help dialog closes with its own btn_ok.
		for (int id : new int[] { R.id.btn_howitworks_send_giftCard, R.id.btn_oops }) {
			click(id);
			Dialog help = ShadowDialog.getLatestDialog();
			assertTrue(help.isShowing());
			click(R.id.btn_ok);
			assertFalse(help.isShowing());
		}
		pick(R.id.dd_amount, 1);
		type(R.id.et_friendsFirstName, "Bo");
		type(R.id.et_friendPhoneNumber, "7185550100");
		click(R.id.btn_purchase_giftcard);
		// The confirmation names the amount picked, $25 at index 1 of the user's amounts.
		assertTrue(message().contains("$25"));
		click(R.id.btn_ok);
		assertEquals("Your gift card has been sent successfully.|OK", message());

		// With no user stored the fallback amounts are offered, and the server refuses the gift.
		PreferenceUtility.saveUser(activity, null);
		activity.pushFragments("PAYMENT", new SendGiftFragment(), false, true);
		settle();
		pick(R.id.dd_amount, 1);
		type(R.id.et_friendsFirstName, "Bo");
		type(R.id.et_friendPhoneNumber, "7185550100");
		click(R.id.btn_purchase_giftcard);
		assertTrue(message().contains("$15.00"));
		click(R.id.btn_ok);
		assertTrue(message().startsWith("No payment account"));
	}

	@Test
	public void autoRechargeSettingsAreSavedAndShownAfterTheNextLogin() throws Exception {
		start("2125550122");
		click(R.id.btn_auto_recharge_settings);
		// Index 2 and index 3 are $20 and $100; they come back after logout and a fresh login, so
		// they are restored from the login answer and not only from the device.
		pick(R.id.dd_amount, 2);
		pick(R.id.dd_addAmount, 3);
		((CheckBox) view(R.id.cb_giftCard)).setChecked(true);
		click(R.id.btn_setLevels);
		assertTrue(message().contains("saved successfully"));
		ok();
		waitCard();
		click(R.id.btn_logout);
		logIn("2125550122", PWD, false);
		click(R.id.btn_auto_recharge_settings);
		assertEquals("$20", text(R.id.dd_amount));
		assertEquals("$100", text(R.id.dd_addAmount));
		assertTrue(((CheckBox) view(R.id.cb_giftCard)).isChecked());

		// Opened without arguments, the levels screen offers the stored user's amounts and sends nothing.
		activity.pushFragments("PAYMENT", new AutoRechargeSettingsAlertFragment(), false, true);
		settle();
		assertTrue(shown() instanceof AutoRechargeSettingsAlertFragment);
		assertEquals("$5 $100", text(R.id.dd_amount) + " " + text(R.id.dd_addAmount));
	}

	@Test
	public void paymentInfoIsFetchedShownAndUpdated() throws Exception {
		start("2125550123");
		click(R.id.btn_payment_info);
		waitShown(PaymentInfoAlertFragment.class);
		loaded();
		// The card number comes back masked down to its last four digits.
		assertEquals("Ann Lee 1 Main St 10007 a@b.co XXXXXXXXXXXX1111 05/2030", text(R.id.et_firstName) + " "
				+ text(R.id.et_lastName) + " " + text(R.id.et_address1) + " " + text(R.id.et_zip) + " "
				+ text(R.id.et_email) + " " + text(R.id.et_ccno) + " " + text(R.id.tv_expireDate));
		type(R.id.et_city, "Albany");
		type(R.id.et_ccno, "5555555555554444");
		click(R.id.btn_updateCreditCard);
		assertTrue(message().contains("updated successfully"));
		ok();
		// Only the last four digits of the new card are stored.
		assertEquals("XXXXXXXXXXXX4444", PreferenceUtility.fetchUser(activity).getCardNo());
		click(R.id.btn_payment_info);
		loaded();
		// Reopening fetches the info again and shows the changed city and card.
		assertEquals("Albany XXXXXXXXXXXX4444", text(R.id.et_city) + " " + text(R.id.et_ccno));
	}

	@Test
	public void linksARewardsNumberRefreshesAndLogsOut() throws Exception {
		start("2125550124");
		click(R.id.btn_link_rewards);
		// The rewards number from the login answer fills the field.
		assertEquals("7100200030004001", text(R.id.et_accnt_no));
		type(R.id.et_accnt_no, "7100200030004002");
		click(R.id.btn_update_rewards_number);
		assertTrue(message().contains("accepted"));
		ok();
		waitCard();
		assertEquals("7100200030004002", PreferenceUtility.fetchUser(activity).getRewardsNumber());
		// The account changes on the server directly, so only the refresh button can bring the new
		// $35.00 balance onto the screen.
		post("{method:registerGC,mobileNumber:'2125550124',cardNumber:'6012345600001002'}");
		click(R.id.btn_refersh_login_response);
		waitFor(() -> text(R.id.tv_Balance).equals("$35.00"));
		click(R.id.btn_logout);
		waitShown(LoginFragmentTest.class);
		// Logout also removes the stored user.
		assertNull(PreferenceUtility.fetchUser(activity));
	}
}
