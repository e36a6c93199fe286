/*
 * Collects a friend's name and mobile number plus an amount, then sends a gift card to that
 * friend. Amounts come from the user stored in preferences, or from a fixed fallback list when
 * none is stored. Purchase checks the amount, then the name, then the number, and opens a
 * confirmation dialog whose cancellation sends the single sendGiftCard request. Any reply shows a
 * success alert whose OK goes back.
 */
package com.fenmetra.Payment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.fenmetra.R;
import com.fenmetra.base.BaseFragment;
import com.fenmetra.constants.Constants;
import com.fenmetra.dialogs.HowitWorksSendGiftCardDialog;
import com.fenmetra.dialogs.OopsDialogue;
import com.fenmetra.dialogs.PurchaseGiftCardConfirmationDialaog;
import com.fenmetra.dto.NewUser;
import com.fenmetra.utility.CommonUtilities;
import com.fenmetra.utility.PreferenceUtility;
import com.fenmetra.utility.interfaces.AlertDialogCallBack;
import com.fenmetra.view.DropDownViewForXML;
import com.fenmetra.webservice.TaskManager;
import com.fenmetra.webservice.interfaces.IRequestCaller;

public class SendGiftFragment extends BaseFragment implements IRequestCaller{

	private EditText et_friendsFirstName;
	private EditText et_friendPhoneNumber;
	private Button btn_purchase_giftcard;
	private Button btn_back;
	private Button btn_drop_amount;
	private DropDownViewForXML dd_amount;
	private Button btn_oops;
	private Button btn_howitworks_send_giftCard;

	/**
	 * Fallback dropdown amounts, used only when no user is stored; each entry carries "$" and two
	 * decimals.
	 */
	private String[] amount={"$10.00","$15.00","$20.00","$25.00","$35.00","$50.00","$75.00","$100.00","$200.00","$500.00"};

	/**
	 * Read once from preferences in onCreateView; null means the fallback amounts are shown and an
	 * empty mobile number is sent.
	 */
	private NewUser user=null;
	/**
	 * Empty until a dropdown item is picked, and validate will not continue while it is empty.
	 */
	private String selectAmount="";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(container == null) {
			return null;
		}

		rootView = inflater.inflate(R.layout.send_gift_card_layout, container, false);
		// Loaded here, before initView runs from onActivityCreated, because initView picks the
		// dropdown items from it.
		user=PreferenceUtility.fetchUser(mActivity);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {
		et_friendsFirstName = (EditText) rootView.findViewById(R.id.et_friendsFirstName);
		et_friendPhoneNumber = (EditText) rootView.findViewById(R.id.et_friendPhoneNumber);
		btn_purchase_giftcard = (Button) rootView.findViewById(R.id.btn_purchase_giftcard);
		btn_back = (Button) rootView.findViewById(R.id.btn_back);
		dd_amount = (DropDownViewForXML) rootView.findViewById(R.id.dd_amount);
		btn_drop_amount=(Button) rootView.findViewById(R.id.btn_drop_amount);
		btn_oops=(Button) rootView.findViewById(R.id.btn_oops);
		btn_howitworks_send_giftCard=(Button) rootView.findViewById(R.id.btn_howitworks_send_giftCard);
		// A stored user's purchase amounts replace the fallback list; onItemClick must index the
		// same array the dropdown was given.
		if(user!=null){
			dd_amount.setItems(user.getPurchaseAmounts());
		}else{
			dd_amount.setItems(amount);
			
		}
		
		attachListeners();
	}

	private void attachListeners() {
		btn_howitworks_send_giftCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HowitWorksSendGiftCardDialog dialog=new HowitWorksSendGiftCardDialog(mActivity);
				dialog.show();
			}
		});
		btn_purchase_giftcard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				validate();
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.onBackPressed();
			}
		});
		dd_amount.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads by position the array given to the dropdown: the stored user's purchase
				// amounts, or the fallback amounts when no user is stored.
				selectAmount=(user!=null ? user.getPurchaseAmounts() : amount)[position];
				
			}
		});
		btn_oops.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OopsDialogue dialog=new OopsDialogue(mActivity);
				dialog.show();
				
			}
		});
		btn_drop_amount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Forwards the arrow button's tap to the dropdown's own click handler.
				dd_amount.onClick(dd_amount);
			}
		});
	}

	private void showPurchaseGiftCardConfirmationDialaog() {
		PurchaseGiftCardConfirmationDialaog dialog=new PurchaseGiftCardConfirmationDialaog(mActivity,selectAmount);
		// The request goes out when the dialog is cancelled, not when it is shown; the keyboard is
		// hidden first.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				hideKeyboard();
				callService();
			}
		});
		dialog.show();
	}

	private void callService() {
		TaskManager tm=new TaskManager(SendGiftFragment.this, mActivity);
		tm.callService();
	}

	/**
	 * Checks in a fixed order and stops at the first failure: amount, then trimmed name, then
	 * trimmed phone number. The name and number alerts return focus to the failing field on OK.
	 */
	private void validate() {

		String friendsFirstname = et_friendsFirstName.getText().toString().trim();
		if(selectAmount.length()==0){
			CommonUtilities.showMessageWithOk("Please select an amount to add to your account", mActivity);
		}else if (friendsFirstname.length() == 0) {
			CommonUtilities.showMessageOkWithCallback(mActivity.getResources().getString(R.string.system_alert), "Please enter your Friend's Name", mActivity, new AlertDialogCallBack() {

				@Override
				public void onSubmit() {
					et_friendsFirstName.requestFocus();
				}

				@Override
				public void onCancel() {

				}
			});
		} else if (et_friendPhoneNumber.getText().toString().trim().length() == 0) {
			CommonUtilities.showMessageOkWithCallback(mActivity.getResources().getString(R.string.system_alert), "Please enter your Friend's Mobile Number", mActivity, new AlertDialogCallBack() {

				@Override
				public void onSubmit() {
					et_friendPhoneNumber.requestFocus();
				}

				@Override
				public void onCancel() {

				}
			});
			}else{
				showPurchaseGiftCardConfirmationDialaog();		
		}
	}

	@Override
	public void getResponse(String response) {
		// The reply text is never read; every response counts as success, and OK leaves the
		// screen.
		CommonUtilities.showMessageOkWithCallback(CommonUtilities.getStrings(mActivity, R.string.gift_card_is_send_successful), mActivity, new AlertDialogCallBack() {
			
			@Override
			public void onSubmit() {
			  mActivity.onBackPressed();
			}
			
			@Override
			public void onCancel() {
				
			}
		});
		
	}

	@Override
	public String[] getKeys() {
		// Keys in the order getValues fills them: method name, group, sender mobile, friend name,
		// friend number, amount.
		return new String[] {"method", Constants.GROUP_NUMBER, "mobileNumber", "friendName", "friendNumber", "amount"};
	}

	@Override
	public Object[] getValues() {
		// Paired by index with getKeys. Name and number are trimmed, and the amount passes through
		// removeDollar before sending. With no user stored no mobile number is sent.
		return new String[] {"sendGiftCard", Constants.GROUP_NUMBER_VALUE, user!=null ? user.getMobileNumber() : "", et_friendsFirstName.getText().toString().trim(), et_friendPhoneNumber.getText().toString().trim(), CommonUtilities.removeDollar(selectAmount)};
	}
}
