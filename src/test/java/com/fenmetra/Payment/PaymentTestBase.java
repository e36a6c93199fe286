/*
 * Shared helpers for the payment UI tests drive dialogs and drop-downs through Robolectric's
 * shadow dialogs, and they create accounts by posting JSON straight to the test server. The
 * waiting helpers poll with waitFor on the shown fragment and the latest dialog, so each one must
 * be called after the action that should produce that state. account() replays the sign-up calls
 * in server order through post(). Each call after the first carries the mobile number so the
 * server can find the account.
 */
package com.fenmetra.Payment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import android.widget.CheckBox;
import android.widget.TextView;

import com.fenmetra.AppTestBase;
import com.fenmetra.R;
import com.fenmetra.utility.MD5Utility;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

/** Helpers the PAYMENT tests share: dialogs, drop-downs and accounts made on the server. */
public abstract class PaymentTestBase extends AppTestBase {
	/**
	 * UI tests type this password as plain text, while account() sends only its MD5 hash.
	 */
	protected static final String PWD = "secret7";

	protected void waitShown(Class<?> type) {
		// The test also needs the view, because the fragment can be current before its view
		// exists, and view lookups would then fail.
		waitFor(() -> type.isInstance(shown()) && shown().getView() != null);
	}

	/** Waits for a message (not the loading dialog) and returns its texts. */
	protected String message() {
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// The loading ProgressDialog is excluded, so a spinner shown before the real alert
			// never ends the wait.
			return d != null && d.isShowing() && !(d instanceof ProgressDialog);
		});
		// The texts are joined with "|", so callers can test for a phrase with contains on one
		// string.
		return String.join("|", dialogTexts());
	}

	/** Waits until no loading dialog shows. */
	protected void loaded() {
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// The wait also ends when there is no dialog at all, since a null dialog is not an
			// instance of ProgressDialog.
			return !(d instanceof ProgressDialog && d.isShowing());
		});
	}

	/** Presses OK on the latest alert. */
	protected void ok() {
		// message() runs first so the click waits for a real alert rather than landing on the
		// loading dialog.
		message();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** Opens a drop-down and picks its index-th choice. */
	protected void pick(int id, int index) {
		click(id);
		// index is the zero-based position in the list dialog the drop-down opened.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
		settle();
	}

	/** Logs in from the PAYMENT tab and waits for the card screen. */
	protected void logIn(String mobile, String password, boolean remember) {
		tab("PAYMENT");
		waitShown(LoginFragmentTest.class);
		type(R.id.et_UserName, mobile);
		type(R.id.et_Password, password);
		((CheckBox) view(R.id.cb_remember)).setChecked(remember);
		click(R.id.btn_LogIn);
		waitCard();
	}

	/** Waits for the card screen with a card number; returns the number shown. */
	protected String waitCard() {
		waitFor(() -> shown() instanceof PaymentFragment && shown().getView() != null
				&& ((TextView) view(R.id.tv_cardNumber)).getText().length() > 0);
		return ((TextView) view(R.id.tv_cardNumber)).getText().toString();
	}

	/** Makes an account on the server up to the given step (5 = complete). */
	protected void account(String mobile, int steps) throws Exception {
		// Step 1 creates the login and has the server issue an auth code for this mobile.
		post("{method:createPaymentLogin,mobileNumber:'" + mobile + "',password:'" + MD5Utility.md5(PWD) + "'}");
		// The auth code is read only after createPaymentLogin, so the array is built after that
		// post. Index 0 is step 2, and so on up to index 3 for step 5.
		String[] rest = { "{method:validatePaymentAuthCode,authCode:'" + server.lastAuthCode(mobile) + "'}",
				"{method:paymentInfo,paymentInfo:{firstName:Ann,lastName:Lee,address1:'1 Main St',address2:'',city:York,"
						+ "state:NY,postcode:'10007',email:'a@b.co',cardNumber:'4111111111111111',expMonth:'05',expYear:'2030'}}",
				"{method:registerGC,cardNumber:'6012345600001001'}",
				"{method:linkRewardsToPayment,cardNumber:'7100200030004001'}" };
		// The loop posts steps - 1 entries, so steps 3 sends the code check and paymentInfo, and 5
		// sends all four. Each body gets the mobile number as its first key by rewriting its
		// opening "{method".
		for (int i = 0; i < steps - 1; i++)
			post(rest[i].replace("{method", "{mobileNumber:'" + mobile + "',method"));
	}

	protected void post(String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url("api")).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// JSONObject parses the lenient quoted and unquoted text and reserialises it as strict
			// JSON before sending.
			out.write(new JSONObject(json).toString().getBytes(StandardCharsets.UTF_8));
		}
		// Any reply without status "1" fails the test at the step the server refused, instead of
		// later in the UI.
		assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"status\":\"1\""));
	}
}
