/*
 * UI tests for the rewards tab, covering balance lookup, the two-step registration form with its
 * field checks, and the store lookup by postcode or device location. The how-it-works dialog and
 * RewardParser are tested here as well. Private helpers fill the first form (fill), move on and
 * wait for every loading dialog to close (toNextStep, loaded), and choose in list dialogs (pick,
 * ok). Tests call at() to place the device before any lookup whose result depends on location.
 */
package com.fenmetra.Rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.fenmetra.AppTestBase;
import com.fenmetra.R;
import com.fenmetra.dto.Reward;
import com.fenmetra.parser.RewardParser;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

public class RewardsTest extends AppTestBase {

	@Test
	public void balanceShowsPointsCashNumberAndTransactions() {
		startApp();
		tab("REWARDS");
		// The surrounding spaces show that the number is trimmed before the lookup.
		type(R.id.et_rewardNumber, " 7100200030004001 ");
		click(R.id.btn_Balance);
		waitFor(() -> shown() instanceof BalanceRewardsFragment);
		List<String> texts = texts(shown().getView());
		// The number is shown grouped in fours. "120" points and "$5.00" are the server's data for
		// this member.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("7100 2000 3000 4001", "120", "$5.00",
				"Recent Transactions")));
		ListView list = view(android.R.id.list);
		// The server holds three transactions for this member. Row 2, the last, is a redemption
		// with a negative amount.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(Arrays.asList("2024-03-15", "Reward redeemed", "-5.00"),
				texts(list.getAdapter().getView(2, null, list)));
	}

	@Test
	public void balanceOfEmptyOrUnknownNumberShowsItsMessage() throws Exception {
		startApp();
		tab("REWARDS");
		// Spaces alone count as an empty number and bring up the prompt.
		type(R.id.et_rewardNumber, "   ");
		click(R.id.btn_Balance);
		assertEquals(Arrays.asList("Please enter your rewards number.", "OK"), dialogTexts());
		ok();
		type(R.id.et_rewardNumber, "7100200030000000");
		click(R.id.btn_Balance);
		waitFor(() -> dialogTexts().contains("Unknown rewards number"));
		// An unknown number leaves the user on the search screen.
		assertTrue(shown() instanceof RewardsFragment);
	}

	@Test
	public void registerThenCheckTheNewMembersBalance() throws Exception {
		startApp();
		tab("REWARDS");
		toNextStep("10007");
		click(R.id.btn_drop_favouriteLocation);
		// Stores near 10007 are listed in this order, so pick(1) chooses City Hall.
		assertEquals(Arrays.asList("Downtown", "City Hall"), dialogTexts());
		pick(1);
		type(R.id.et_CardNumber, "7100200030009999");
		type(R.id.et_password, "secret1");
		click(R.id.cb_sendemail);
		click(R.id.btn_register);
		waitFor(() -> dialogTexts().contains("Your rewards registration has been accepted."));
		JSONObject m = server.member("7100200030009999");
		// Each field the server stored is checked in one string. "05" comes from birth month
		// choice 4 in fill, "1002" is City Hall, and clicking cb_sendemail turned sendEmail to 1
		// while sendText stays 0.
		assertEquals("Cara Diaz 10007 6465550100 cara@example.com 05 1002 secret1 0 1",
				String.join(" ", m.getString("firstName"), m.getString("lastName"), m.getString("postcode"),
						m.getString("mobilePhone"), m.getString("email"), m.getString("birthdayMonth"),
						m.getString("favLocation"), m.getString("password"), m.getString("sendText"),
						m.getString("sendEmail")));
		ok();
		assertTrue(shown() instanceof RewardsFragment);
		type(R.id.et_rewardNumber, "7100200030009999");
		click(R.id.btn_Balance);
		waitFor(() -> shown() instanceof BalanceRewardsFragment);
		List<String> texts = texts(shown().getView());
		// A new member has 0 points, $0.00 and no transactions, so the transactions heading is
		// absent.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("7100 2000 3000 9999", "0", "$0.00")));
		assertFalse(texts.contains("Recent Transactions"));
		activity.onBackPressed();
		settle();
		assertTrue(shown() instanceof RewardsFragment);
	}

	@Test
	public void howItWorksOpensAndCloses() {
		startApp();
		tab("REWARDS");
		click(R.id.btn_howitworks_rewards);
		assertTrue(dialogTexts().get(0).startsWith("Register for rewards"));
		click(R.id.btn_ok);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void formChecksEachFieldInTurn() {
		startApp();
		tab("REWARDS");
		click(R.id.btn_RegisterRewards);
		// Each row holds the field to fill (empty for none), its value, and the field name the
		// next error must end with. Bad values such as "1000", "646555010" and "cara@" keep the
		// error on that field. The errors therefore walk the fields in order, and "K1A 0B1" passes
		// as a postcode.
		String[][] steps = { { "", "", "First Name" }, { "et_firstName", "Cara", "Last Name" },
				{ "et_lastName", "Diaz", "Zip / Postal Code" }, { "et_postcode", "1000", "Zip / Postal Code" },
				{ "et_postcode", "10007", "Mobile Number" }, { "et_postcode", "K1A 0B1", "Mobile Number" },
				{ "et_mobilephone", "646555010", "Mobile Number" },
				{ "et_mobilephone", "6465550100", "Email address" }, { "et_email", "cara@", "Email address" },
				{ "et_email", "cara@example.com", "Birthday Month" } };
		for (String[] step : steps) {
			if (step[0].length() > 0)
				type(activity.getResources().getIdentifier(step[0], "id", activity.getPackageName()), step[1]);
			click(R.id.btn_submit);
			// The second dialog text carries the message here, and it must end with the field
			// name.
			assertTrue(step[2], dialogTexts().get(1).endsWith(step[2]));
			ok();
			assertTrue(shown() instanceof RegisterRewardsFragment);
		}
		assertTrue(view(R.id.et_email).isFocused());
	}

	@Test
	public void nextStepNeedsALocationAPasswordAndAFreeNumber() throws Exception {
		startApp();
		// No store at the postcode nor near the device: the message shows, the loading closes and
		// back leads to another postcode.
		at(45.0, -74.0);
		tab("REWARDS");
		toNextStep("99999");
		assertTrue(dialogTexts().contains("No stores found."));
		ok();
		activity.onBackPressed();
		activity.onBackPressed();
		settle();
		toNextStep("10007");
		click(R.id.btn_register);
		// With no store chosen, the location message comes before any password check.
		assertEquals("Plese select Favorite Location", dialogTexts().get(0));
		ok();
		click(R.id.btn_drop_favouriteLocation);
		pick(0);
		click(R.id.btn_register);
		// Once a location is picked, the password is the next field checked.
		assertEquals("Please enter a valid Password", dialogTexts().get(1));
		ok();
		type(R.id.et_CardNumber, "7100200030004001");
		type(R.id.et_password, "secret1");
		click(R.id.btn_register);
		// A number that is already registered is refused, and the next-step screen stays.
		waitFor(() -> dialogTexts().contains("Rewards number 7100200030004001 is already registered"));
		assertTrue(shown() instanceof RewardRegistrationNextFragment);
	}

	@Test
	public void withLocationOffTheSettingsResultListsTheLocationsNearTheDevice() {
		startApp();
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// Turning off both providers makes the app offer the location settings instead of a device
		// lookup.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		tab("REWARDS");
		fill("K1A 0B1");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && dialogTexts().contains("Settings"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// The app started the settings screen for a result, which is handed back below.
		IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		// The location is set before the result returns, so the lookup that follows it finds the
		// Downtown area.
		at(40.7145, -74.0071);
		shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
		listsDowntownFirst();
	}

	@Test
	public void withoutTheFirstStepsDataTheNextStepListsTheLocationsNearTheDevice() {
		startApp();
		at(40.7145, -74.0071);
		tab("REWARDS");
		// Empty arguments give the next step no postcode from the first form, so it falls back to
		// the device location.
		Fragment next = new RewardRegistrationNextFragment();
		next.setArguments(new Bundle());
		activity.pushFragments("REWARDS", next, false, true);
		listsDowntownFirst();
	}

	@Test
	public void parserKeepsDatedTransactionsOnly() {
		// Entries with no date, with a null date, or that are not objects ("x") are dropped. Four
		// entries therefore give two, and index 1 is the "b" one.
		Reward r = RewardParser.parseRewardJson("{\"points\":\"7\",\"rewards\":\"1.50\",\"transactions\":["
				+ "{\"date\":\"2024-01-02\",\"amount\":\"3.00\",\"description\":\"a\"},{\"date\":null},\"x\","
				+ "{\"date\":\"2024-01-05\",\"amount\":\"4.00\",\"description\":\"b\"}]}");
		assertEquals("7 1.50 2", r.getPoints() + " " + r.getRewards() + " " + r.getTransactionList().size());
		assertEquals("2024-01-05 4.00 b", r.getTransactionList().get(1).getDate() + " "
				+ r.getTransactionList().get(1).getAmount() + " " + r.getTransactionList().get(1).getDescription());
		// Without a transactions array, the list is empty rather than null.
		r = RewardParser.parseRewardJson("{\"points\":\"0\",\"rewards\":\"0.00\"}");
		assertEquals("0 0", r.getPoints() + " " + r.getTransactionList().size());
	}

	/** Fills the form, goes on and waits for the locations near its postcode (or its message). */
	private void toNextStep(String postcode) {
		fill(postcode);
		waitFor(() -> shown() instanceof RewardRegistrationNextFragment);
		loaded();
	}

	/** Waits until no loading dialog shows. */
	private void loaded() {
		// Every shown dialog is checked, not only the latest, so a loading dialog under another
		// one still blocks.
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	/** Once the loading closes, the favourite locations start with the store nearest downtown. */
	private void listsDowntownFirst() {
		loaded();
		click(R.id.btn_drop_favouriteLocation);
		assertEquals("Downtown", dialogTexts().get(0));
	}

	/** Fills the form and goes on. */
	private void fill(String postcode) {
		click(R.id.btn_RegisterRewards);
		type(R.id.et_firstName, "Cara");
		type(R.id.et_lastName, "Diaz");
		type(R.id.et_postcode, postcode);
		type(R.id.et_mobilephone, "6465550100");
		type(R.id.et_email, "cara@example.com");
		click(R.id.btn_drop_birthMonth);
		// Choice 4 is saved as the birthday month "05".
		pick(4);
		click(R.id.btn_submit);
	}

	/** Picks a choice of the latest list dialog. */
	private void pick(int which) {
		ListView lv = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// performItemClick with the row's view and position goes through the list's item listener,
		// as a tap would.
		lv.performItemClick(lv.getAdapter().getView(which, null, lv), which, which);
		waitFor(() -> true);
	}

	private void ok() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
	}
}
