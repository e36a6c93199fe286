/*
 * Lets the signed-in user add a chosen amount of value to their gift card account. The stored
 * user's purchase amounts fill a drop-down, and picking one sets selectAmount. The add button then
 * either warns that nothing is chosen or opens a confirmation dialog. Cancelling that dialog
 * starts a TaskManager request built from getKeys and getValues. getResponse stores the returned
 * card balance on the user, saves it to preferences and shows it, going back when OK is pressed.
 */
package com.fenmetra.Payment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.fenmetra.R;
import com.fenmetra.base.BaseFragment;
import com.fenmetra.constants.Constants;
import com.fenmetra.dialogs.PurchaseGiftCardConfirmationDialaog;
import com.fenmetra.dto.NewUser;
import com.fenmetra.utility.CommonUtilities;
import com.fenmetra.utility.PreferenceUtility;
import com.fenmetra.utility.interfaces.AlertDialogCallBack;
import com.fenmetra.view.DropDownViewForXML;
import com.fenmetra.webservice.TaskManager;
import com.fenmetra.webservice.interfaces.IRequestCaller;

import org.json.JSONException;
import org.json.JSONObject;

public class AddValueAccountFragment extends BaseFragment implements IRequestCaller
{
	private Button btn_back, btn_account_management, btn_drop_amount;
	private Button btn_addValueGiftCard;
	private DropDownViewForXML dd_amount;
	/**
	 * Loaded from preferences in onCreateView, then read by the drop-down setup, the item
	 * listener, getValues and getResponse.
	 */
	private NewUser user = null;
	/**
	 * Stays empty until a drop-down item is picked; the add button treats an empty string as
	 * nothing chosen.
	 */
	private String selectAmount = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Android passes a null container when the fragment has no place in the layout, so no view
		// is built.
		if (container == null)
		{
			return null;
		}
		user = PreferenceUtility.fetchUser(mActivity);
		rootView = inflater.inflate(R.layout.add_value_account_layout, container, false);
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
		if (user != null)
		{
			dd_amount.setItems(user.getPurchaseAmounts());
		}

		btn_addValueGiftCard = (Button) rootView.findViewById(R.id.btn_addValueGiftCard);
		btn_back = (Button) rootView.findViewById(R.id.btn_back);
		btn_drop_amount = (Button) rootView.findViewById(R.id.btn_drop_amount);
		btn_account_management = (Button) rootView.findViewById(R.id.btn_account_management);

		attachListeners();
	}

	private void showPurchaseGiftCardConfirmationDialaog(String msg)
	{
		PurchaseGiftCardConfirmationDialaog dialog = new PurchaseGiftCardConfirmationDialaog(mActivity, msg);
		// Cancelling the confirmation dialog triggers the add-value request
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				hideKeyboard();
				callService();
			}
		});
		dialog.show();
	}

	private void callService()
	{
		TaskManager tm = new TaskManager(this, mActivity);
		tm.callService();
	}

	private void attachListeners()
	{

		btn_addValueGiftCard.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Nothing picked yet: the alert's callbacks do nothing, so the user simply stays
				// on this screen.
				if (selectAmount.length() == 0)
				{
					CommonUtilities.showMessageOkWithCallback(mActivity.getResources().getString(R.string.system_alert), "Please select a value to add to your account", mActivity,
							new AlertDialogCallBack()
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
					showPurchaseGiftCardConfirmationDialaog(selectAmount);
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
				// position indexes the same getPurchaseAmounts() array that was given to setItems,
				// so the stored string matches the item the user saw.
				selectAmount = user.getPurchaseAmounts()[position];

			}
		});

		btn_drop_amount.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The separate arrow button opens the drop-down by forwarding a click to it.
				dd_amount.onClick(dd_amount);
			}
		});
	}

	@Override
	public void getResponse(String response)
	{
		try
		{
			JSONObject object = new JSONObject(response);
			// optString yields an empty string when cardBalance is absent, so the stored balance
			// is blanked rather than the call failing.
			user.setCardBalance(object.optString("cardBalance"));
			// Saved before the message appears, so the new balance persists even if the dialog is
			// never confirmed.
			PreferenceUtility.saveUser(mActivity, user);
			CommonUtilities.showMessageOkWithCallback(mActivity.getResources().getString(R.string.your_current_balance) + user.getCardBalnace(), mActivity, new AlertDialogCallBack()
			{

				@Override
				public void onSubmit()
				{
					mActivity.onBackPressed();
				}

				@Override
				public void onCancel()
				{

				}
			});
		}
		catch (JSONException e)
		{
			// A malformed response is only logged: the user is not updated and no message appears.
			e.printStackTrace();
		}
	}

	@Override
	public String[] getKeys()
	{
		// Keys and values are parallel arrays; entry i of getKeys names entry i of getValues, so
		// change both together.
		String[] keys = { "method", Constants.GROUP_NUMBER, "mobileNumber", "amount" };
		return keys;
	}

	@Override
	public Object[] getValues()
	{
		// The amount is the selected string passed through removeDollar, and the mobile number is
		// read here, so user must be non-null when the request is built.
		String[] values = { "addValueToGC", Constants.GROUP_NUMBER_VALUE, user.getMobileNumber(), CommonUtilities.removeDollar(selectAmount) };
		return values;
	}

}
