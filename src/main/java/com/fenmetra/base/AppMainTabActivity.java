/*
 * Hosts every tab screen in one activity: the TabHost supplies only the tab strip, and fragment
 * transactions swap the real screen into realtabcontent. Each tab name keys its own Stack in
 * mStacks, and pushFragments, popFragments and onBackPressed keep the top of the current tab's
 * stack equal to the fragment on show. Fragments report back through the three listener
 * interfaces, holding one listener of each kind at a time. At startup two service calls fill the
 * slider string and the saved store and topping lists, then notify whichever listener is set.
 */
package com.fenmetra.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TabHost;

import com.fenmetra.Find.FindFragment;
import com.fenmetra.Home.HomeFragment;
import com.fenmetra.Payment.PaymentFragment;
import com.fenmetra.R;
import com.fenmetra.Rewards.RewardsFragment;
import com.fenmetra.Social.SocialFragment;
import com.fenmetra.application.MyApplication;
import com.fenmetra.constants.Constants;
import com.fenmetra.dto.Store;
import com.fenmetra.imagepicker.BasePickerActivity;
import com.fenmetra.parser.StoreDBParser;
import com.fenmetra.utility.PreferenceUtility;
import com.fenmetra.webservice.TaskManagerFindStore;
import com.fenmetra.webservice.TaskManagerSliderImage;
import com.fenmetra.webservice.interfaces.IRequestCaller;
import com.fenmetra.webservice.interfaces.SliderRequestCaller;
import com.imageLoader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/**
 * The app's only screen: five tabs, each with its own back stack of fragments. On start it loads
 * the home slider data and the store details for the whole app.
 */
public class AppMainTabActivity extends BasePickerActivity implements TabHost.OnTabChangeListener {

	public interface OnSliderUpdateListener {
		void onComplete();
	}

	public interface OnStoreUpdateFinished {
		void OnUpdateFinished();
	}

	public interface OnKeyboardAppearListener {
		void OnKeyboardAppear();

		void OnKeyboardDismiss();
	}

	/**
	 * The array order is the tab order, and TABS[0] is shown first; each name is also a key into
	 * mStacks and a tag that rootFragment tests.
	 */
	private static final String[] TABS = { "HOME", "FIND", "PAYMENT", "REWARDS", "SOCIAL" };

	public ImageLoader imageLoader;
	private TabHost mTabHost;
	/**
	 * One stack per tab, created in onCreate; a tag outside TABS finds null here, so callers must
	 * pass one of those names.
	 */
	private HashMap<String, Stack<Fragment>> mStacks = new HashMap<String, Stack<Fragment>>();
	private String mCurrentTab;
	private OnSliderUpdateListener sliderUpdateListener;
	private OnStoreUpdateFinished storeUpdateFinished;
	private OnKeyboardAppearListener keyboardAppearListener;
	private int lastHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_main_tab_activity);
		imageLoader = new ImageLoader(this);

		// Without "remember me" the user logs in again on every start.
		if (!PreferenceUtility.fetchRememberMe(this)) {
			PreferenceUtility.saveUser(this, null);
		}

		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		for (String tab : TABS) {
			mStacks.put(tab, new Stack<Fragment>());
			mTabHost.addTab(mTabHost.newTabSpec(tab).setIndicator(tab).setContent(new TabHost.TabContentFactory() {

				@Override
				public View createTabContent(String tag) {
					return new View(AppMainTabActivity.this);
				}
			}));
		}
		// The first addTab already made HOME current before this listener existed, so no change
		// event fired for it; the explicit call below pushes HOME's root.
		mTabHost.setOnTabChangedListener(this);
		onTabChanged(TABS[0]);

		final View main = findViewById(R.id.ll_main);
		main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				int height = main.getHeight();
				// Example: heights of 1800 then 1100 report OnKeyboardAppear, and a return to 1800
				// reports OnKeyboardDismiss; the first pass, with lastHeight 0, only records the
				// height.
				if (keyboardAppearListener != null && lastHeight != 0 && height != lastHeight) {
					if (height < lastHeight) {
						keyboardAppearListener.OnKeyboardAppear();
					} else {
						keyboardAppearListener.OnKeyboardDismiss();
					}
				}
				lastHeight = height;
			}
		});

		loadSliderData();
		loadStoreDetails();
	}

	@Override
	public void onTabChanged(String tabId) {
		mCurrentTab = tabId;
		Stack<Fragment> stack = mStacks.get(tabId);
		// A tab's first visit pushes its root fragment; a later visit re-shows the top without
		// pushing it again, so the stack keeps one entry per screen.
		if (stack.isEmpty()) {
			pushFragments(tabId, rootFragment(tabId), false, true);
		} else {
			pushFragments(tabId, stack.lastElement(), false, false);
		}
	}

	private Fragment rootFragment(String tab) {
		if (tab.equals("FIND")) {
			return new FindFragment();
		} else if (tab.equals("PAYMENT")) {
			return new PaymentFragment();
		} else if (tab.equals("REWARDS")) {
			return new RewardsFragment();
		} else if (tab.equals("SOCIAL")) {
			return new SocialFragment();
		}
		return new HomeFragment();
	}

	/**
	 * Shows the fragment in the tab; with shouldAdd it also goes on that tab's back stack.
	 */
	public void pushFragments(String tag, Fragment fragment, boolean shouldAnimate, boolean shouldAdd) {
		if (shouldAdd) {
			mStacks.get(tag).push(fragment);
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (shouldAnimate) {
			ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		ft.replace(R.id.realtabcontent, fragment);
		// commitAllowingStateLoss lets the swap run even after the activity has saved its state,
		// though such a change may not survive a restore.
		ft.commitAllowingStateLoss();
	}

	public void clearAllFragment(String tag) {
		mStacks.get(tag).clear();
	}

	/**
	 * onBackPressed calls this only when the stack holds two or more entries, so lastElement still
	 * has a fragment after the pop; the slide animations run in the reverse direction of a push.
	 */
	private void popFragments() {
		Stack<Fragment> stack = mStacks.get(mCurrentTab);
		stack.pop();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
		ft.replace(R.id.realtabcontent, stack.lastElement());
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		// While the registration flag is set, back on PAYMENT drops the whole payment stack and
		// restarts at a fresh PaymentFragment; the flag is not reset here.
		if (MyApplication.isRegistrationBackPress && mCurrentTab.equals("PAYMENT")) {
			clearAllFragment("PAYMENT");
			pushFragments("PAYMENT", new PaymentFragment(), false, true);
		} else if (mStacks.get(mCurrentTab).size() <= 1) {
			finish();
		} else {
			popFragments();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Requests that a fragment started come back to it through the fragment manager.
		if ((requestCode >> 16) == 0 && !mStacks.get(mCurrentTab).isEmpty()) {
			// The support fragment manager stores a fragment's index in the upper 16 bits of its
			// request codes and routes those itself. A code of 3 gives 3 >> 16 == 0 and goes to
			// the current tab's top fragment, while 0x10003 gives 1 and is left to super.
			mStacks.get(mCurrentTab).lastElement().onActivityResult(requestCode, resultCode, data);
		}
	}

	public void setOnSliderUpdateListener(OnSliderUpdateListener listener) {
		sliderUpdateListener = listener;
	}

	public void setOnStoreUpdateFinished(OnStoreUpdateFinished listener) {
		storeUpdateFinished = listener;
	}

	public void setOnKeyboardAppearListener(OnKeyboardAppearListener listener) {
		keyboardAppearListener = listener;
	}

	private void loadSliderData() {
		Constants.URL_SERVICE = Constants.URL_FIND_STORE_NEW;
		new TaskManagerSliderImage(new SliderRequestCaller() {

			@Override
			public void getSliderResponse(String sliderResponse) {
				// The response is stored before the listener call, so a screen that registers
				// later can still read it from MyApplication.
				MyApplication.sliderListData = sliderResponse;
				if (sliderUpdateListener != null) {
					sliderUpdateListener.onComplete();
				}
			}

			@Override
			public String[] getKeys() {
				return new String[] { "method" };
			}

			@Override
			public Object[] getValues() {
				return new Object[] { "getSliderImages" };
			}
		}, this).callService();
	}

	private void loadStoreDetails() {
		MyApplication.isUpdateFinished = false;
		Constants.URL_SERVICE = Constants.URL_FIND_STORE_NEW;
		new TaskManagerFindStore(new IRequestCaller() {

			@Override
			public void getResponse(String response) {
				ArrayList<Store> stores = StoreDBParser.parseStoreDetails(response);
				// A null parse keeps the previously saved store and topping lists; toppings are
				// parsed from the same response only when stores parsed.
				if (stores != null) {
					PreferenceUtility.saveStoreList(AppMainTabActivity.this, stores);
					PreferenceUtility.saveToppingList(AppMainTabActivity.this, StoreDBParser.parseToppings(response));
				}
				// The flag is set and the listener called whatever the parse result, so screens
				// waiting on this load are released.
				MyApplication.isUpdateFinished = true;
				if (storeUpdateFinished != null) {
					storeUpdateFinished.OnUpdateFinished();
				}
			}

			@Override
			public String[] getKeys() {
				return new String[] { "method" };
			}

			@Override
			public Object[] getValues() {
				return new Object[] { "getStoreDetails" };
			}
		}, this).callService();
	}
}
