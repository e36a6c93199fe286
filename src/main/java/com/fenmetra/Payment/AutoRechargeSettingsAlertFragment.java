/*
 * Lets a user choose auto-recharge settings during a registration flow: an on/off flag, a recharge
 * threshold and a recharge amount. The user and both option arrays come from the fragment
 * arguments when present, otherwise from the stored user. Both drop-downs are pre-set to the first
 * threshold and the fourth purchase amount. Set Levels sends the checkbox state and both
 * selections through TaskManager. getResponse, like the Continue button, moves on to the next
 * registration screen with the same user.
 */
package com.fenmetra.Payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.fenmetra.R;
import com.fenmetra.application.MyApplication;
import com.fenmetra.base.BaseFragment;
import com.fenmetra.constants.Constants;
import com.fenmetra.dto.CallRegistrationScreen;
import com.fenmetra.dto.NewUser;
import com.fenmetra.utility.CommonUtilities;
import com.fenmetra.utility.PreferenceUtility;
import com.fenmetra.utility.interfaces.AlertDialogCallBack;
import com.fenmetra.view.DropDownViewForXML;
import com.fenmetra.webservice.TaskManager;
import com.fenmetra.webservice.interfaces.IRequestCaller;

public class AutoRechargeSettingsAlertFragment extends BaseFragment implements IRequestCaller
{
	private DropDownViewForXML dd_amount, dd_addAmount;
	private Button btn_setLevels, btn_continue, btn_back, btn_Amountdrop, btn_Adddrop;
	private CheckBox ch_giftCard;
	private NewUser newuser = null;
	private String select_giftCardMinimumAmount = "";
	private String select_addAmountToCreditCard = "";
	private String rechargeFlag = "";
	/**
	 * Option lists for the two drop-downs; the item listeners index these same arrays, so they
	 * must be the ones passed to setItems.
	 */
	private String rechargeThresholds[], purchaseAmounts[];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (container == null)
		{
			return null;
		}

		// Arguments take priority, letting a caller hand over a user and its option lists
		// directly; with no arguments, the stored user supplies both arrays, so a stored user must
		// exist on that path.
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			newuser = (NewUser) bundle.getSerializable("newuser");
			rechargeThresholds = bundle.getStringArray("rechargeThresholds");
			purchaseAmounts = bundle.getStringArray("purchaseAmounts");

		}
		else
		{
			newuser = PreferenceUtility.fetchUser(mActivity);
			rechargeThresholds = newuser.getRechargeThresholds();
			purchaseAmounts = newuser.getPurchaseAmounts();
		}
		// Raised on every view creation, whichever branch supplied the user.
		MyApplication.isRegistrationBackPress = true;
		rootView = inflater.inflate(R.layout.auto_recharge_settings_alert_layout, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView()
	{
		dd_amount = (DropDownViewForXML) rootView.findViewById(R.id.dd_amount);
		dd_addAmount = (DropDownViewForXML) rootView.findViewById(R.id.dd_addAmount);
		btn_setLevels = (Button) rootView.findViewById(R.id.btn_setLevels);
		btn_continue = (Button) rootView.findViewById(R.id.btn_continue);
		btn_back = (Button) rootView.findViewById(R.id.btn_back);
		btn_Amountdrop = (Button) rootView.findViewById(R.id.btn_Amountdrop);
		btn_Adddrop = (Button) rootView.findViewById(R.id.btn_Adddrop);
		ch_giftCard = (CheckBox) rootView.findViewById(R.id.ch_giftCard);
		setDropDownItem();
		attachListeners();

		setActiveInactive(ch_giftCard.isChecked());
	}

	private void setDropDownItem()
	{
		// Defaults are threshold index 0 and purchase index 3, so rechargeThresholds needs at
		// least one entry and purchaseAmounts at least four; both selections start non-empty
		// unless those entries are empty strings.
		dd_amount.setItems(rechargeThresholds);
		dd_amount.setText(rechargeThresholds[0]);
		select_giftCardMinimumAmount = rechargeThresholds[0];
		dd_addAmount.setItems(purchaseAmounts);
		dd_addAmount.setText(purchaseAmounts[3]);
		select_addAmountToCreditCard = purchaseAmounts[3];
	}

	private void setActiveInactive(boolean isActive)
	{
	}

	private void submitRechargeLevels(String msg)
	{
		hideKeyboard();

		TaskManager tm = new TaskManager(this, mActivity);
		tm.callService();
	}

	private void attachListeners()
	{

		btn_setLevels.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// Computed on every press, before validation, so the request reflects the checkbox
				// at that moment: ticked sends "1", unticked "0".
				rechargeFlag = ch_giftCard.isChecked() ? "1" : "0";

				// Because setDropDownItem pre-selects both values, this alert appears only when a
				// selected entry is itself an empty string.
				if (select_giftCardMinimumAmount.length() == 0 || select_addAmountToCreditCard.length() == 0)
				{
					CommonUtilities.showMessageOkWithCallback(mActivity.getResources().getString(R.string.system_alert), "You must select a amount", mActivity, new AlertDialogCallBack()
					{

						@Override
						public void onSubmit()
						{
						}

						@Override
						public void onCancel()
						{
						}
					});
				}
				else
				{
					submitRechargeLevels((newuser != null ? newuser.getCurrency() : "$") + select_addAmountToCreditCard);
				}
			}
		});

		btn_continue.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Continue proceeds with the user as it is, without sending the recharge settings.
				CallRegistrationScreen.showRegistartion6Fragment(newuser, mActivity);
			}
		});

		btn_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mActivity.onBackPressed();
			}
		});

		dd_amount.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				// position indexes rechargeThresholds, the array given to dd_amount, so the stored
				// selection is the shown item.
				select_giftCardMinimumAmount = rechargeThresholds[position];

			}
		});

		dd_addAmount.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				// Same pattern for the amount: position 5 selects purchaseAmounts[5].
				select_addAmountToCreditCard = purchaseAmounts[position];
			}
		});

		btn_Adddrop.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The arrow buttons open their drop-downs by forwarding a click.
				dd_addAmount.onClick(dd_addAmount);
			}
		});

		btn_Amountdrop.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dd_amount.onClick(dd_amount);
			}
		});

		ch_giftCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				setActiveInactive(isChecked);

			}
		});
	}

	@Override
	public void getResponse(String response)
	{
		// The response body is not parsed; any reply advances to the next registration screen with
		// the same user object, and the chosen levels are not written to preferences here.
		CallRegistrationScreen.showRegistartion6Fragment(newuser, mActivity);
	}

	private void callService()
	{
		TaskManager tm = new TaskManager(this, mActivity);
		tm.callService();
	}

	@Override
	public String[] getKeys()
	{
		// Parallel with getValues, in this order: method, group number, mobile number, flag,
		// threshold, amount.
		String[] keys = { "method", Constants.GROUP_NUMBER, "mobileNumber", "rechargeFlag", "rechargeThreshold", "rechargeAmount" };
		return keys;
	}

	@Override
	public Object[] getValues()
	{
		// Example: with the box ticked, the values are "rechargeLevels", the group value, the
		// mobile number, "1", then the selected threshold and amount, each passed through
		// removeDollar; newuser must be non-null here.
		String[] values = { "rechargeLevels", Constants.GROUP_NUMBER_VALUE, newuser.getMobileNumber(), rechargeFlag, CommonUtilities.removeDollar(select_giftCardMinimumAmount),
				CommonUtilities.removeDollar(select_addAmountToCreditCard) };
		return values;
	}

}
