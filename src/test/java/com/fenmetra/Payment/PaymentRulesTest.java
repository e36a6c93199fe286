/*
 * Pins the payment forms' input rules and the server's refusals. It covers the plain checks for
 * passwords, emails, card numbers, amounts and MD5; how parseResponse reads a login answer; and
 * each form's refusal messages in the order the form checks its fields. refuses expects a local
 * message with no progress dialog, and serverRefuses expects the server's text while the screen
 * stays. checks walks the fields from bad to good so that each next message can appear, and
 * logInTo reaches an unfinished registration step by its step count.
 */
package com.fenmetra.Payment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.TextView;

import com.fenmetra.R;
import com.fenmetra.dto.NewUser;
import com.fenmetra.utility.CommonUtilities;
import com.fenmetra.utility.CreditCardValidator;
import com.fenmetra.utility.MD5Utility;
import com.fenmetra.utility.PreferenceUtility;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PaymentRulesTest extends PaymentTestBase {
	/**
	 * INFO, INFO_BAD, INFO_GOOD and INFO_MESSAGES line up by index; the ninth message has no field
	 * and asks for the expiration date, which no typing supplies.
	 */
	private static final int[] INFO = { R.id.et_firstName, R.id.et_lastName, R.id.et_address1, R.id.et_city,
			R.id.et_state, R.id.et_zip, R.id.et_email, R.id.et_ccno };
	private static final String[] INFO_BAD = { "", "", "", "", "", "1234", "ann@example", "4111111111111112" };
	/**
	 * The good zip is a postal code with a space, so the forms accept more than five-digit zips,
	 * while "1234" is refused.
	 */
	private static final String[] INFO_GOOD = { "Ann", "Lee", "1 Main St", "York", "NY", "K1A 0B1", "a@b.co",
			"4111111111111111" };
	private static final String[] INFO_MESSAGES = { "Please enter your First Name", "Please enter your Last Name",
			"Please enter your Street Address", "Please enter your City", "Please enter your State / Province",
			"Please enter your Zip / Postal Code", "Please enter a valid Email address",
			"Please enter a valid Credit Card", "Please select the Expiration Date" };

	/** The button shows this message at once, and no call starts. */
	private void refuses(int button, String text) {
		click(button);
		Dialog d = ShadowDialog.getLatestDialog();
		// Wrapping every text in bars lets the check match one whole dialog text and not a piece
		// of a longer one.
		String m = "|" + String.join("|", dialogTexts()) + "|";
		// A ProgressDialog would mean that a server call had started, so the message has to come
		// from a dialog of another kind.
		assertTrue(m, !(d instanceof ProgressDialog) && m.contains("|" + text + "|"));
		d.dismiss();
	}

	/** Each field in turn gets its bad value, is refused with its message, then gets its good one. */
	private void checks(int button, int[] ids, String[] bad, String[] good, String... messages) {
		// Field i gets its bad value before the press and its good one after it, so message i+1
		// can only appear once field i passes; indexes past ids involve no typing and check a rule
		// that has no text field.
		for (int i = 0; i < messages.length; i++) {
			if (i < ids.length)
				type(ids[i], bad[i]);
			refuses(button, messages[i]);
			if (i < ids.length)
				type(ids[i], good[i]);
		}
	}

	/** The server's error shows and the screen stays. */
	private void serverRefuses(int button, String text) {
		// The screen's class is recorded first so that the check after dismissing can tell that
		// the form was not left.
		Class<?> screen = shown().getClass();
		click(button);
		assertTrue(message().contains(text));
		ShadowDialog.getLatestDialog().dismiss();
		assertTrue(screen.isInstance(shown()));
	}

	private void logInTo(Class<?> step, String mobile, int steps) throws Exception {
		// steps sets how far registration got: 1 to 4 send the login to Registration2, 3, 4 and 6,
		// and 5 finishes it, as the tests here and in AccountTest use it.
		account(mobile, steps);
		waitShown(LoginFragmentTest.class);
		type(R.id.et_UserName, mobile);
		type(R.id.et_Password, PWD);
		click(R.id.btn_LogIn);
		// Logging into an unfinished account brings a message starting with "Please", which is
		// dismissed before the step shows.
		assertTrue(message().startsWith("Please"));
		ok();
		waitShown(step);
		loaded();
	}

	@Test
	public void passwordEmailCardAndAmountRules() {
		// "abc12" is refused, and so is a password equal to the mobile number, while "secret7"
		// passes.
		assertEquals("ok", CommonUtilities.isValidatePassWord("secret7", "2125550100"));
		assertFalse("ok".equals(CommonUtilities.isValidatePassWord("abc12", "2125550100")));
		assertFalse("ok".equals(CommonUtilities.isValidatePassWord("2125550100", "2125550100")));
		assertTrue(CommonUtilities.isValidEmail("ann@example.com"));
		assertFalse(CommonUtilities.isValidEmail("ann@example"));
		assertFalse(CommonUtilities.isValidEmail("ann example.com"));
		CreditCardValidator cards = new CreditCardValidator();
		assertTrue(cards.isCreditCardValid("4111111111111111"));
		assertFalse(cards.isCreditCardValid("4111111111111112"));
		// The card check takes digits only: spaces make even a passing number fail, and a run of
		// zeros fails too.
		assertFalse(cards.isCreditCardValid("4111 1111 1111 1111"));
		assertFalse(cards.isCreditCardValid("000000000000"));
		assertEquals("25.00", CommonUtilities.removeDollar("$25.00"));
		// removeDollar drops a leading "$" and leaves text without one unchanged.
		assertEquals("5", CommonUtilities.removeDollar("5"));
		// md5 returns lowercase hex, here the digest of "abc".
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utility.md5("abc"));
	}

	@Test
	public void parseResponseSortsAmountsAndReadsTheFlags() {
		NewUser user = new NewUser();
		LoginFragmentTest.parseResponse("{cardBalance:'7.50',cardNumber:'6012345600001001',currency:'$',"
				+ "autoRechargeFlag:'1',autoRechargeAmount:'25',autoRechargeLevel:'5',gift:'0',rewardsNumber:'71',"
				+ "purchaseAmounts:{a:'100',b:'25',c:'5'},rechargeThresholds:{x:'20',y:'10'},"
				+ "paymentInfo:{firstName:Ann,cardNumber:'XXXX1111',expMonth:'null',expYear:'2030'}}", user);
		// Amounts are sorted by value, not as text: "100", "25" and "5" become $5, $25 and $100,
		// each prefixed with the currency.
		assertArrayEquals(new String[] { "$5", "$25", "$100" }, user.getPurchaseAmounts());
		assertArrayEquals(new String[] { "$10", "$20" }, user.getRechargeThresholds());
		// autoRechargeFlag "1" sets the flag, while gift "0" counts as enabled and "1" as
		// disabled.
		assertTrue(user.isAutoRechargeFlagSet() && user.isGiftCardEnabled());
		// The expMonth value "null" reads as empty, hence the double space; the unquoted Ann is
		// read as the text Ann.
		assertEquals("7.50 6012345600001001 XXXX1111  2030 Ann 71 25 5", user.getCardBalnace() + " "
				+ user.getCreditCardNumber() + " " + user.getCardNo() + " " + user.getExpmonth() + " "
				+ user.getExpYear() + " " + user.getFirstName() + " " + user.getRewardsNumber() + " "
				+ user.getAutoRechargeAmount() + " " + user.getAutoRechargeLevel());
		// Parsing a second answer into the same user clears both flags, so each answer sets them
		// afresh.
		LoginFragmentTest.parseResponse("{currency:'$',autoRechargeFlag:'0',gift:'1',purchaseAmounts:{},rechargeThresholds:{},paymentInfo:{}}", user);
		assertFalse(user.isAutoRechargeFlagSet() || user.isGiftCardEnabled());
	}

	@Test
	public void loginErrorsShowTheServersMessageAndOpenTheUnfinishedStep() throws Exception {
		Class<?>[] steps = { Registration2_Fragment.class, Registration3_Fragment.class,
				Registration4_Fragment.class, Registration6_Fragment.class };
		startApp();
		tab("PAYMENT");
		type(R.id.et_UserName, "2125550199");
		type(R.id.et_Password, PWD);
		// An unknown number gets the server's refusal and stays on the login screen.
		serverRefuses(R.id.btn_LogIn, "Wrong mobile number or password");
		for (int i = 0; i < steps.length; i++) {
			// Numbers 2125550130 to 2125550133 get 1 to 4 steps; back returns to login before each
			// next number, except after the last, whose step is completed below.
			logInTo(steps[i], "212555013" + i, i + 1);
			if (i < steps.length - 1)
				activity.onBackPressed();
		}
		// Finishing the 153 route ends on the card screen with the card and balance from the server.
		type(R.id.et_rewardsNumber, "7100200030004001");
		click(R.id.btn_submit);
		ok();
		assertEquals("6012 3456 0000 1001", waitCard());
		assertEquals("$25.00", ((TextView) view(R.id.tv_Balance)).getText().toString());
	}

	@Test
	public void registrationFormsRefuseEmptyOrBadFields() throws Exception {
		startApp();
		tab("PAYMENT");
		// With both fields empty the combined message comes first; once the password is filled, an
		// empty number gets its own message.
		checks(R.id.btn_LogIn, new int[] { R.id.et_Password, R.id.et_UserName }, new String[] { "", "" },
				new String[] { PWD, "2125550140" }, "Please enter a valid Mobile Number and Password",
				"Please enter a valid Mobile Number");
		type(R.id.et_Password, "");
		// The password message shows only once the number passes.
		refuses(R.id.btn_LogIn, "Please enter a valid Password");
		click(R.id.btn_create_account);
		int[] reg1 = { R.id.et_phone, R.id.et_Password, R.id.et_Password };
		// The good password "2125550140" is itself the next bad value, since it equals the mobile
		// number, and PWD ends the chain.
		checks(R.id.btn_next, reg1, new String[] { "", "abc12", "2125550140" },
				new String[] { "2125550140", "2125550140", PWD }, "Please enter a valid Mobile Number",
				"Please enter a valid Password", "Please enter a valid Password");
		click(R.id.btn_next);
		waitShown(Registration2_Fragment.class);
		refuses(R.id.btn_next, "Please enter a valid Authorization Code");
		type(R.id.et_verificationCode, "x");
		serverRefuses(R.id.btn_next, "The verification code is not valid");
		type(R.id.et_verificationCode, server.lastAuthCode("2125550140"));
		click(R.id.btn_next);
		waitShown(Registration3_Fragment.class);
		// All eight info fields and then the expiration date are checked in order.
		checks(R.id.btn_next, INFO, INFO_BAD, INFO_GOOD, INFO_MESSAGES);
		activity.onBackPressed();

		logInTo(Registration4_Fragment.class, "2125550141", 3);
		// The amount check comes before the card number, which the server then rejects.
		refuses(R.id.btn_next, "You must select an Amount");
		refuses(R.id.btn_purchase_giftcard, "Please select an amount.");
		type(R.id.et_cardNumber, "6012345600009999");
		serverRefuses(R.id.btn_next, "Unknown gift card");
		activity.onBackPressed();

		logInTo(Registration6_Fragment.class, "2125550142", 4);
		refuses(R.id.btn_submit, "Please enter a valid Rewards Number");
		type(R.id.et_rewardsNumber, "7100200030009999");
		serverRefuses(R.id.btn_submit, "Unknown rewards number");
		click(R.id.rb_rewardsCardNumber);
		type(R.id.et_postcode, "1234");
		// The favourite-location button checks the postcode before anything else.
		refuses(R.id.btn_drop_favouriteLocation, "Please enter a valid Zip / Postal Code");
		// With the rewards-card option chosen, the form checks name, postcode, mobile, email,
		// birthday month and favourite location in that order.
		checks(R.id.btn_submit, new int[] { R.id.et_firstName, R.id.et_lastName, R.id.et_postcode,
				R.id.et_mobilephone, R.id.et_email }, new String[] { "", "", "1234", "212555", "a@b" },
				new String[] { "Ann", "Lee", "K1A0B1", "2125550142", "a@b.co" }, "Please enter your First Name",
				"Please enter your Last Name", "Please enter a valid Zip / Postal Code",
				"Please enter a valid Mobile Number", "Please enter a valid Email address",
				"Please select a Birthday Month");
		pick(R.id.dd_birthMonth, 0);
		refuses(R.id.btn_submit, "Plese select Favorite Location");
	}

	@Test
	public void accountFormsRefuseEmptyOrBadFields() throws Exception {
		account("2125550150", 5);
		startApp();
		tab("PAYMENT");
		click(R.id.tv_ForgotPassword);
		refuses(R.id.btn_sendAuthCode, "Please enter a valid Mobile Number");
		type(R.id.et_PhoneNumber, "2125550159");
		// An unknown number passes the local check, but the server refuses it.
		serverRefuses(R.id.btn_sendAuthCode, "No payment account for 2125550159");
		type(R.id.et_PhoneNumber, "2125550150");
		click(R.id.btn_sendAuthCode);
		waitShown(ForgotPassword_Validate_AuthCode_Fragment.class);
		refuses(R.id.btn_sendAuthCode, "Please enter a Verification Code");
		type(R.id.et_verificationCode, "x");
		serverRefuses(R.id.btn_sendAuthCode, "The reset code is not valid");
		type(R.id.et_verificationCode, server.lastAuthCode("2125550150"));
		click(R.id.btn_sendAuthCode);
		waitShown(ForgotPassword_Reset_Password_Fragment.class);
		// Here too the mobile number is refused as the new password.
		type(R.id.et_Password, "2125550150");
		refuses(R.id.btn_next, "Please enter a valid Password");
		// Three backs lead from the reset screen to the login screen.
		for (int i = 0; i < 3; i++) {
			activity.onBackPressed();
			settle();
		}
		logIn("2125550150", PWD, false);

		click(R.id.btn_add_value_card);
		refuses(R.id.btn_addValueGiftCard, "Please select a value to add to your account");
		pick(R.id.dd_amount, 0);
		click(R.id.btn_addValueGiftCard);
		// Cancelling the confirmation sends nothing, so the balance stays at $25.00.
		click(R.id.btn_cancel);
		activity.onBackPressed();
		waitCard();
		assertEquals("$25.00", ((TextView) view(R.id.tv_Balance)).getText().toString());

		click(R.id.btn_send_giftcard);
		// With no fields, checks only tests the amount rule.
		checks(R.id.btn_purchase_giftcard, new int[0], null, null, "Please select an amount to add to your account");
		pick(R.id.dd_amount, 0);
		checks(R.id.btn_purchase_giftcard, new int[] { R.id.et_friendsFirstName }, new String[] { "" },
				new String[] { "Bo" }, "Please enter your Friend's Name", "Please enter your Friend's Mobile Number");
		activity.onBackPressed();
		waitCard();

		click(R.id.btn_auto_recharge_settings);
		refuses(R.id.btn_setLevels, "You must select a amount");
		activity.onBackPressed();
		waitCard();

		click(R.id.btn_link_rewards);
		type(R.id.et_accnt_no, "");
		refuses(R.id.btn_update_rewards_number, "Please enter a valid Rewards Number");
		type(R.id.et_accnt_no, "7100200030009999");
		serverRefuses(R.id.btn_update_rewards_number, "Unknown rewards number");
		activity.onBackPressed();
		waitCard();

		click(R.id.btn_payment_info);
		loaded();
		// Only the first eight messages apply, because the loaded payment info already has an
		// expiration date.
		checks(R.id.btn_updateCreditCard, INFO, INFO_BAD, INFO_GOOD, Arrays.copyOf(INFO_MESSAGES, 8));
		// An entry starting with X passes the card check and leaves the stored masked number
		// ending in 1111.
		type(R.id.et_ccno, "X1111");
		click(R.id.btn_updateCreditCard);
		assertTrue(message().contains("updated successfully"));
		assertEquals("XXXXXXXXXXXX1111", PreferenceUtility.fetchUser(activity).getCardNo());
	}
}
