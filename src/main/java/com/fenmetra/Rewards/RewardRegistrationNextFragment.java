/*
 * Second step of rewards sign-up. It takes the JSON built by the first step from the "key"
 * argument, has the user pick a favourite store, enter a card number and password and choose text
 * or email options, then sends the whole object in one registration request. onCreateView parses
 * the argument, and onActivityCreated builds the views before wiring listeners, so the store
 * search created in initView already exists when attachListeners registers on it. A loading dialog
 * stays up until the store list arrives. currentServiceIndex selects the keys and values reported
 * by getKeys and getValues and the branch taken in getResponse.
 */
package com.fenmetra.Rewards;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenmetra.R;
import com.fenmetra.application.MyApplication;
import com.fenmetra.base.BaseFragment;
import com.fenmetra.constants.Constants;
import com.fenmetra.dto.LocationDetails;
import com.fenmetra.dto.NearestStores;
import com.fenmetra.utility.CommonUtilities;
import com.fenmetra.utility.FindFavoriteLocation;
import com.fenmetra.utility.FindFavoriteLocation.OnStoreListListener;
import com.fenmetra.utility.interfaces.AlertDialogCallBack;
import com.fenmetra.view.DropDownViewForXML;
import com.fenmetra.webservice.TaskManager;
import com.fenmetra.webservice.interfaces.IRequestCaller;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardRegistrationNextFragment extends BaseFragment implements IRequestCaller {

	private Button btn_register, btn_drop_favouriteLocation, btn_back;
	private LinearLayout ll_parent;
	private ProgressDialog pDialog;
		private DropDownViewForXML dd_favouriteLocation;
	private EditText et_CardNumber, et_password;
	private JSONObject rewardsRegistration;
	private FindFavoriteLocation findfavlocation;
	/**
	 * Selects the request shape in getKeys, getValues and getResponse; it starts at 0, and only
	 * the register click changes it, to 2.
	 */
	private int currentServiceIndex = 0;
	private CheckBox cb_sendtext, cb_sendemail;
	/**
	 * The same list object is handed to the dropdown, so a clicked position indexes straight into
	 * it; it is cleared and refilled in place, never replaced.
	 */
	private ArrayList<LocationDetails> possibleFavLocation = new ArrayList<LocationDetails>();
	/**
	 * Stays null until the user picks a dropdown entry; checkValidation blocks registration while
	 * it is null.
	 */
	private LocationDetails selectedLocation = null;
	/**
	 * Filled from the "mobilePhone" field of the registration JSON on submit and sent as
	 * "mobileNumber"; if that field is absent, optString leaves it as an empty string.
	 */
	private String phoneNumber="";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		MyApplication.isRegistrationBackPress=false;

		// If the argument is absent or is not valid JSON, rewardsRegistration stays null, and
		// initView then starts the store search with a null postcode.
		if (getArguments().getString("key")!=null) {
			try {
				rewardsRegistration=new JSONObject(getArguments().getString("key"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		rootView = inflater.inflate(R.layout.rewardregistrationnextfragment,
				container, false);	
		return rootView;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		mActivity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		initView();
		attachListeners();
	}

	/**
	 * Checks the favourite store first, then the password, shows a message for the first failure
	 * only and returns false; it returns true only when both are present, and the card number is
	 * not checked. Example: with a store chosen and an empty password, the password alert appears,
	 * and its OK moves focus to the password field.
	 */
	private boolean checkValidation() {

		if (selectedLocation==null) {
			CommonUtilities.showMessageWithOk("Plese select Favorite Location", mActivity);
		} else if (et_password.getText().toString().length()==0) {
			CommonUtilities.showMessageOkWithCallback(mActivity.getResources()
					.getString(R.string.system_alert), "Please enter a valid Password",
					mActivity, new AlertDialogCallBack() {
						@Override
						public void onSubmit() {
							et_password.requestFocus();
						}

						@Override
						public void onCancel() {

						}

					});
		} else {
			return true;
		}
		return false;
	}

	private void attachListeners() {
		btn_register.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkValidation()) {
					try {
						// The JSON from the first step is extended in place, so its earlier fields
						// are sent together with these; the card number and password are trimmed
						// first.
						rewardsRegistration.put("rewardsCardNumber",et_CardNumber.getText().toString().trim());
						rewardsRegistration.put("favLocation", selectedLocation.getMerchant_id());
						rewardsRegistration.put("password",et_password.getText().toString().trim());
						// Both checkboxes are sent as the strings "1" or "0", not as booleans.
						rewardsRegistration.put("sendText",cb_sendtext.isChecked() ? "1" : "0");
						rewardsRegistration.put("sendEmail",cb_sendemail.isChecked() ? "1" : "0");
						phoneNumber=rewardsRegistration.optString("mobilePhone");
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The index is set before the call, so getKeys and getValues describe the
					// registration request and getResponse shows the acceptance message.
					currentServiceIndex = 2;
					hideKeyboard();
					callService();
				}
			}
		});

		findfavlocation.setOnStoreListListener(new OnStoreListListener() {
			@Override
			public void onStoreList(ArrayList<NearestStores> nStoreList, boolean isLatLongSearch) {
				System.out.println("store list");
				// The entries are built from MyApplication.storeList; nStoreList only decides
				// whether the list is rebuilt. The loading dialog is dismissed either way.
				pDialog.dismiss();
				if (nStoreList!=null && nStoreList.size()>0) {
					possibleFavLocation.clear();
					// Each store becomes a LocationDetails that holds only a name and a merchant
					// id; the merchant id is what the register click stores under "favLocation".
					for(int i=0;i<MyApplication.storeList.size();i++){
						LocationDetails location = new LocationDetails();
						NearestStores item = MyApplication.storeList.get(i);
						location.setLocation_name(item.getName());
						location.setMerchant_id(item.getMerchantID());
						possibleFavLocation.add(location);
					}
					dd_favouriteLocation.setLocationtItems(possibleFavLocation);
				}
				else{
					CommonUtilities.showMessageWithOk(mActivity.getString(R.string.no_stores_found), mActivity);
				}
			}
		});
                dd_favouriteLocation.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        // The position is a dropdown row, and it is valid here because the
                        // dropdown shows possibleFavLocation itself.
                        selectedLocation = possibleFavLocation.get(position);
                    }
                });
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				mActivity.onBackPressed();
			}
		});
		// The arrow button opens the same dropdown by forwarding a click to it.
		btn_drop_favouriteLocation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	

				dd_favouriteLocation.onClick(dd_favouriteLocation);					
			}
		});
	}

	/**
	 * A new TaskManager is made for each request, with this fragment as the request caller.
	 */
	private void callService() {
		TaskManager tm = new TaskManager(this, mActivity);
		tm.callService();
	}

	private void initView() {
		ll_parent = (LinearLayout) rootView.findViewById(R.id.ll_parent);
		btn_register = (Button) rootView.findViewById(R.id.btn_register);
		et_CardNumber = (EditText) rootView.findViewById(R.id.et_CardNumber);
		et_password = (EditText) rootView.findViewById(R.id.et_password);
		dd_favouriteLocation = (DropDownViewForXML) rootView.findViewById(R.id.dd_favouriteLocation);
		// The dropdown starts with the empty list and is filled when the store listener fires.
		dd_favouriteLocation.setLocationtItems(possibleFavLocation);
		// The dialog cannot be cancelled, so it stays up until the store listener dismisses it.
		pDialog = new ProgressDialog(mActivity);
		pDialog.setMessage("Loading...");
		pDialog.setCancelable(false);
		pDialog.show();
		cb_sendtext = (CheckBox) rootView.findViewById(R.id.cb_sendtext);
		cb_sendemail = (CheckBox) rootView.findViewById(R.id.cb_sendemail);
		btn_drop_favouriteLocation = (Button) rootView.findViewById(R.id.btn_drop_favouriteLocation);
		btn_back = (Button) rootView.findViewById(R.id.btn_back);
		// The store search uses the postcode from the first step, if any; its listener is attached
		// in attachListeners.
		findfavlocation = new FindFavoriteLocation(mActivity, rewardsRegistration != null ? rewardsRegistration.optString("postcode") : null, false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The store search is created again, with its listener, only when GPS is on and the
		// network is reachable.
		if (requestCode == Constants.LOCATION_PROVIDER_GPS) {
			LocationManager manager = (LocationManager) mActivity
					.getSystemService(Context.LOCATION_SERVICE);
			try {
				boolean gps_enabled = manager
						.isProviderEnabled(LocationManager.GPS_PROVIDER);
				if (gps_enabled) {
					if (CommonUtilities.checkConnectivity(mActivity)) {
						if (rewardsRegistration!=null) {
							findfavlocation = new FindFavoriteLocation(mActivity, rewardsRegistration.optString("postcode"), false);
							// Calling this again replaces the click listeners on the same views
							// and registers the store listener on the newly created search.
							attachListeners();
						}
					} else {
						CommonUtilities.showMessageWithOk(
								mActivity.getString(R.string.network_unavailable),
								mActivity);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void getResponse(String response) {
		// Only index 2 reacts; a response under any other index is ignored.
		switch (currentServiceIndex) {
		case 2:
			CommonUtilities.showMessageOkWithCallback(
					CommonUtilities.getStrings(mActivity,
							R.string.reward_registration_is_accepted),
							mActivity, new AlertDialogCallBack() {

						@Override
						public void onSubmit() {
							// On OK, the REWARDS fragment stack is cleared before RewardsFragment
							// is pushed onto it.
							mActivity.clearAllFragment("REWARDS");
							mActivity.pushFragments("REWARDS", new RewardsFragment(), false, true);
						}

						@Override
						public void onCancel() {

						}
					});
			break;

		default:
			break;
		}
	}

	@Override
	public String[] getKeys() {
		// Keys pair by position with getValues. For index 2 the pairs are "method" with
		// "rewardsRegistration", GROUP_NUMBER with GROUP_NUMBER_VALUE_REWARD, "mobileNumber" with
		// phoneNumber, and "rewardsRegistration" with the JSON object itself. Index 1 and unknown
		// indexes give null.
		String[] keys = null;
		switch (currentServiceIndex) {

		case 0:
			keys = new String[] { "method", "lat", "long",
					Constants.GROUP_NUMBER, "radius", "unit" };
			break;
		case 1:
			keys = null;
			break;

		case 2:
			keys = new String[] { "method", Constants.GROUP_NUMBER,"mobileNumber", "rewardsRegistration"};
			break;
		}
		return keys;
	}

	@Override
	public Object[] getValues() {
		// Only index 2 produces values; every other index returns null.
		Object[] values = null;

			switch (currentServiceIndex) {

		case 2:
			values = new Object[]{"rewardsRegistration",Constants.GROUP_NUMBER_VALUE_REWARD,phoneNumber, rewardsRegistration};
			break;

		default:
			break;
		}

		return values;
	}
}
