/*
 * Covers login from the PAYMENT tab: the help dialog, what a login shows and prints, how remember
 * me decides whether a restart asks to log in again, and the forgotten-password path that uses the
 * server's auth code.
 */
package com.fenmetra.Payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmetra.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends PaymentTestBase {

	@Test
	public void showsTheCardAndRememberMeDecidesWhetherANewStartAsksAgain() throws Exception {
		account("2125550110", 5);
		startApp();
		tab("PAYMENT");
		click(R.id.btn_howitworks);
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		click(R.id.btn_ok);
		assertFalse(help.isShowing());
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Standard output is swapped for a buffer only around the login and restored in finally,
		// so the check below sees only what the login printed.
		System.setOut(new PrintStream(log, true));
		try {
			logIn("2125550110", PWD, false);
		} finally {
			System.setOut(out);
		}
		assertFalse("the login answer is not logged", log.toString().contains("a@b.co"));
		// The card number is shown in groups of four digits.
		assertEquals("6012 3456 0000 1001", ((TextView) view(R.id.tv_cardNumber)).getText().toString());
		assertEquals("$25.00", ((TextView) view(R.id.tv_Balance)).getText().toString());
		waitFor(() -> ((ImageView) view(R.id.iv_barcode)).getDrawable() != null);
		// After a login without remember me, a restart asks to log in again; after one with it,
		// the next start goes straight to the card.
		startApp();
		logIn("2125550110", PWD, true);
		startApp();
		tab("PAYMENT");
		assertEquals("6012 3456 0000 1001", waitCard());
	}

	@Test
	public void forgotPasswordSetsANewOneToLogInWith() throws Exception {
		account("2125550111", 5);
		startApp();
		tab("PAYMENT");
		waitShown(LoginFragmentTest.class);
		click(R.id.tv_ForgotPassword);
		type(R.id.et_PhoneNumber, "2125550111");
		click(R.id.btn_sendAuthCode);
		waitShown(ForgotPassword_Validate_AuthCode_Fragment.class);
		// The code comes from the test server, which records the last one it issued for each
		// number.
		type(R.id.et_verificationCode, server.lastAuthCode("2125550111"));
		click(R.id.btn_sendAuthCode);
		waitShown(ForgotPassword_Reset_Password_Fragment.class);
		type(R.id.et_Password, "newpass9");
		click(R.id.btn_next);
		assertTrue(message().contains("reset successfully"));
		ok();
		logIn("2125550111", "newpass9", false);
	}
}
