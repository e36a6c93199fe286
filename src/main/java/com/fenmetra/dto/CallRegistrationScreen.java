/*
 * Static helpers. Each one builds a registration or payment fragment, stores the NewUser in its
 * arguments under the key "newuser", and pushes it onto the activity's "PAYMENT" stack through
 * pushFragments with both flags true. The key strings are the hand-off to each fragment, so a
 * renamed key breaks whatever reads it.
 */
package com.fenmetra.dto;

import android.os.Bundle;

import com.fenmetra.Payment.AutoRechargeSettingsAlertFragment;
import com.fenmetra.Payment.Registration2_Fragment;
import com.fenmetra.Payment.Registration3_Fragment;
import com.fenmetra.Payment.Registration4_Fragment;
import com.fenmetra.Payment.Registration6_Fragment;
import com.fenmetra.base.AppMainTabActivity;

public class CallRegistrationScreen {
	public static void showAuthCodeValidationFragment(NewUser newUser,
			AppMainTabActivity mActivity) {
		Registration2_Fragment fragment = new Registration2_Fragment();
		Bundle bundle = new Bundle();
		// putSerializable needs NewUser to be Serializable, because the Bundle may be written out
		// when the fragment's state is saved.
		bundle.putSerializable("newuser", newUser);
		// Arguments are set before pushFragments takes the fragment, because setArguments fails
		// once the fragment's state has been saved.
		fragment.setArguments(bundle);
		mActivity.pushFragments("PAYMENT", fragment, true, true);
	}
	public static void showRegistration3Form(NewUser newUser, AppMainTabActivity mActivity) {
		Registration3_Fragment fragment = new Registration3_Fragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("newuser", newUser);
		fragment.setArguments(bundle);
		mActivity.pushFragments("PAYMENT", fragment, true, true);
	}
	public static void showRegistration4Form(NewUser newUser, AppMainTabActivity mActivity) {
		Registration4_Fragment fragment = new Registration4_Fragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("newuser", newUser);
		fragment.setArguments(bundle);
		mActivity.pushFragments("PAYMENT", fragment, true, true);
	}
	/**
	 * Also passes two String arrays, under "rechargeThresholds" and "purchaseAmounts". Nothing
	 * here checks them for null or for matching lengths.
	 */
	public static void showAutoRechargeFragment(NewUser newUser, AppMainTabActivity mActivity,
			String[] rechargeThresholds,
			String[] purchaseAmounts) {
		AutoRechargeSettingsAlertFragment fragmnet = new AutoRechargeSettingsAlertFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("newuser", newUser);
		bundle.putStringArray("rechargeThresholds", rechargeThresholds);
		bundle.putStringArray("purchaseAmounts", purchaseAmounts);
		fragmnet.setArguments(bundle);
		mActivity.pushFragments("PAYMENT", fragmnet, true, true);
	}
	public static void showRegistartion6Fragment(NewUser newUser, AppMainTabActivity mActivity) {
		Registration6_Fragment fragment = new Registration6_Fragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("newuser", newUser);
		fragment.setArguments(bundle);
		mActivity.pushFragments("PAYMENT", fragment, true, true);	
	}
	
}
