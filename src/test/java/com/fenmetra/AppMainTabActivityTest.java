/*
 * Drives the main tab activity against the stub server. The test checks which fragment each tab
 * shows first, that a registration flow on PAYMENT leaves back on FIND popping FIND's own stack,
 * and that back on a tab's root fragment finishes the activity. Each step settles or waits before
 * asserting, so fragment transactions and requests have run.
 */
package com.fenmetra;

import static org.junit.Assert.assertTrue;

import com.fenmetra.Find.FindFragment;
import com.fenmetra.Find.StoresMapFragment;
import com.fenmetra.Home.HomeFragment;
import com.fenmetra.Payment.LoginFragmentTest;
import com.fenmetra.Payment.Registration2_Fragment;
import com.fenmetra.Rewards.RewardsFragment;
import com.fenmetra.Social.ShareFragment;
import com.fenmetra.Social.SocialFragment;

import org.junit.Test;

public class AppMainTabActivityTest extends AppTestBase {

	@Test
	public void startsWithFiveTabsAndBackPopsWithinATab() {
		startApp();
		assertTrue(shown() instanceof HomeFragment);
		tab("FIND");
		assertTrue(shown() instanceof FindFragment);
		tab("PAYMENT");
		assertTrue(shown() instanceof LoginFragmentTest);
		tab("REWARDS");
		assertTrue(shown() instanceof RewardsFragment);

		// A registration step's back applies on PAYMENT only: on FIND back pops FIND's own stack.
		tab("FIND");
		// Pushes the map onto FIND's stack, so back has something to pop later.
		click(R.id.btn_map);
		tab("PAYMENT");
		click(R.id.btn_create_account);
		// The seven-character password differs from the phone number, so it would pass both checks
		// in isValidatePassWord.
		type(R.id.et_phone, "2125550160");
		type(R.id.et_Password, "secret7");
		click(R.id.btn_next);
		// Reaching the second registration step can take more than one settle, so the test polls
		// until that fragment shows.
		waitFor(() -> shown() instanceof Registration2_Fragment);
		tab("FIND");
		// Returning to FIND shows the fragment that tab showed last, not its root.
		assertTrue(shown() instanceof StoresMapFragment);
		activity.onBackPressed();
		settle();
		assertTrue(shown() instanceof FindFragment);

		tab("SOCIAL");
		assertTrue(shown() instanceof SocialFragment);

		click(R.id.btn_share);
		assertTrue(shown() instanceof ShareFragment);
		activity.onBackPressed();
		settle();
		assertTrue(shown() instanceof SocialFragment);
		// At SocialFragment there is nothing left to pop, so back closes the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
