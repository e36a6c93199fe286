/*
 * Lets an existing user view and change their auto-recharge settings. The stored user supplies the
 * option lists and the saved flag, level and amount, which pre-fill the checkbox and both
 * drop-downs. Picks in the drop-downs replace the two selection strings. Set Levels validates them
 * and sends flag, threshold and amount via TaskManager. getResponse copies the sent choices back
 * onto the user, saves it and confirms before going back.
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
import com.fenmetra.base.BaseFragment;
import com.fenmetra.constants.Constants;
import com.fenmetra.dto.NewUser;
import com.fenmetra.utility.CommonUtilities;
import com.fenmetra.utility.PreferenceUtility;
import com.fenmetra.utility.interfaces.AlertDialogCallBack;
import com.fenmetra.view.DropDownViewForXML;
import com.fenmetra.webservice.TaskManager;
import com.fenmetra.webservice.interfaces.IRequestCaller;

public class AutoRechargeSettingsFragment extends BaseFragment implements IRequestCaller
{
	private DropDownViewForXML dd_amount, dd_addAmount;
	private Button btn_setLevels, btn_back, btn_account_management, btn_Amountdrop, btn_Adddrop;
	private CheckBox cb_giftCard;
	private NewUser newuser = null;
	private String addAmountToCreditCard[] = { "$10.00", "$15.00", "$20.00", "$25.00", "$35.00", "$50.00", "$75.00", "$100.00", "$200.00", "$500.00" };
	/**
	 * Both selections start as the user's saved values in initView, so pressing Set Levels without
	 * touching the drop-downs resends the saved settings.
	 */
	private String select_giftCardMinimumAmount = "";
	private String select_addAmountToCreditCard = "";
	private String rechargeFlag = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (container == null)
		{
			return null;
		}
		// Read from preferences; the view setup, the listeners and every request use this one
		// object.
		newuser = PreferenceUtility.fetchUser(mActivity);
		rootView = inflater.inflate(R.layout.auto_recharge_settings_fragment, container, false);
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
		cb_giftCard = (CheckBox) rootView.findViewById(R.id.cb_giftCard);
		dd_amount = (DropDownViewForXML) rootView.findViewById(R.id.dd_amount);
		dd_addAmount = (DropDownViewForXML) rootView.findViewById(R.id.dd_addAmount);
		// Items come straight from the user's threshold and purchase lists, so item positions in
		// the listeners index those same arrays.
		dd_amount.setItems(newuser.getRechargeThresholds());
		dd_addAmount.setItems(newuser.getPurchaseAmounts());
		btn_setLevels = (Button) rootView.findViewById(R.id.btn_setLevels);
		btn_back = (Button) rootView.findViewById(R.id.btn_back);
		btn_Amountdrop = (Button) rootView.findViewById(R.id.btn_Amountdrop);
		btn_Adddrop = (Button) rootView.findViewById(R.id.btn_Adddrop);
		btn_account_management = (Button) rootView.findViewById(R.id.btn_account_management);

		if (newuser != null)
		{
			cb_giftCard.setChecked(newuser.isAutoRechargeFlagSet());
			select_addAmountToCreditCard = newuser.getAutoRechargeAmount();
			select_giftCardMinimumAmount = newuser.getAutoRechargeLevel();
			// A "$" is added for display only when missing: a saved level "10.00" shows as
			// "$10.00", while "$10.00" stays as it is; the selection strings keep the raw saved
			// form.
			dd_amount.setText((newuser.getAutoRechargeLevel().startsWith("$") ? "" : "$") + newuser.getAutoRechargeLevel());
			dd_addAmount.setText((newuser.getAutoRechargeAmount().startsWith("$") ? "" : "$") + newuser.getAutoRechargeAmount());
		}
		attachListeners();
	}

	private void setActiveInactive(boolean isActive)
	{
	}

	private void submitRechargeLevels(String msg)
	{
		hideKeyboard();
		callService();
	}

	private void callService()
	{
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

				// Read fresh on each press: ticked gives "1", unticked "0".
				rechargeFlag = cb_giftCard.isChecked() ? "1" : "0";

				// Fails only when a saved or picked value is an empty string, for example a user
				// with no saved auto-recharge amount who has not chosen one yet.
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

		btn_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mActivity.onBackPressed();
			}
		});

		btn_account_management.setOnClickListener(new View.OnClickListener()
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
				// position indexes getRechargeThresholds(), matching the items set on dd_amount.
				select_giftCardMinimumAmount = newuser.getRechargeThresholds()[position];

			}
		});

		dd_addAmount.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				// Likewise for the purchase amount list set on dd_addAmount.
				select_addAmountToCreditCard = newuser.getPurchaseAmounts()[position];
			}
		});

		btn_Adddrop.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The arrow buttons just forward a click to open their drop-down.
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

		cb_giftCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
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
		// Any reply counts as success: the response is not parsed, and the selected values are
		// copied onto the user.
		newuser.setAutoRechargeAmount(select_addAmountToCreditCard);
		newuser.setAutoRechargeLevel(select_giftCardMinimumAmount);
		// Reads the checkbox directly rather than the rechargeFlag string built for the request.
		newuser.setAutoRechargeFlagSet(cb_giftCard.isChecked());
		// Saved before the message is shown, so the update persists even if the dialog is never
		// confirmed.
		PreferenceUtility.saveUser(mActivity, newuser);

		CommonUtilities.showMessageOkWithCallback(mActivity.getResources().getString(R.string.success_message), mActivity, new AlertDialogCallBack()
		{

			@Override
			public void onSubmit()
			{
				// Pressing OK returns to the previous screen; cancelling keeps the user here.
				mActivity.onBackPressed();
			}

			@Override
			public void onCancel()
			{
			}
		});
	}

	@Override
	public String[] getKeys()
	{
		// Same parameters as the registration variant; keep the order in step with getValues,
		// which is filled entry for entry.
		String[] keys = { "method", Constants.GROUP_NUMBER, "mobileNumber", "rechargeFlag", "rechargeThreshold", "rechargeAmount" };
		return keys;
	}

	@Override
	public Object[] getValues()
	{
		// Saved values may or may not start with "$", as the display code shows, and both amounts
		// go through removeDollar here; newuser must be non-null.
		String[] values = { "rechargeLevels", Constants.GROUP_NUMBER_VALUE, newuser.getMobileNumber(), rechargeFlag, CommonUtilities.removeDollar(select_giftCardMinimumAmount),
				CommonUtilities.removeDollar(select_addAmountToCreditCard) };
		return values;
	}

}
