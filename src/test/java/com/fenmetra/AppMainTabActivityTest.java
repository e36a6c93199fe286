package com.fenmetra;

import static org.junit.Assert.assertTrue;

import com.fenmetra.Find.FindFragment;
import com.fenmetra.Home.HomeFragment;
import com.fenmetra.Payment.LoginFragmentTest;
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
		tab("SOCIAL");
		assertTrue(shown() instanceof SocialFragment);

		click(R.id.btn_share);
		assertTrue(shown() instanceof ShareFragment);
		activity.onBackPressed();
		settle();
		assertTrue(shown() instanceof SocialFragment);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
