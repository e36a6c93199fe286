/*
 * Collects the last registration step in one of two modes and sends it through TaskManager. The
 * rewards-number radio group flips isRewardsMember, and setOnOff then enables either the single
 * rewards-number field or the full new-member form. On submit, validate checks the fields of the
 * active mode and starts a TaskManager with this fragment as its IRequestCaller. getKeys and
 * getValues then supply index-paired arrays chosen by isRewardsMember and currentServiceIndex, and
 * getResponse shows a thank-you alert whose OK replaces the PAYMENT stack with a PaymentFragment.
 * Favourite-location choices come from a FindFavoriteLocation search keyed on the postcode field.
 */
package com.fenmetra.Payment;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenmetra.R;
import com.fenmetra.application.MyApplication;
import com.fenmetra.base.BaseFragment;
import com.fenmetra.constants.Constants;
import com.fenmetra.dto.FavoriteflavorDetails;
import com.fenmetra.dto.LocationDetails;
import com.fenmetra.dto.NearestStores;
import com.fenmetra.dto.NewUser;
import com.fenmetra.utility.CommonUtilities;
import com.fenmetra.utility.FindFavoriteLocation;
import com.fenmetra.utility.FontUtility;
import com.fenmetra.utility.MD5Utility;
import com.fenmetra.utility.interfaces.AlertDialogCallBack;
import com.fenmetra.view.DropDownViewForXML;
import com.fenmetra.webservice.TaskManager;
import com.fenmetra.webservice.interfaces.IRequestCaller;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @category :  Registration6_Fragment
 * @description :  Final step of the registration process. Either links an existing Rewards Number to the
 * payment account or registers a new Rewards Member with the entered details.
 */

public class Registration6_Fragment extends BaseFragment implements IRequestCaller {

    private EditText et_rewardsNumber, et_rewardsCardNumber, et_firstName, et_lastName, et_postcode, et_mobilephone, et_email, et_password, et_address, et_city, et_state, et_country, et_homephone;
    private DropDownViewForXML dd_birthMonth, dd_favouriteLocation, dd_favouriteFlavour, dd_anniversary;
    private CheckBox cb_linktomp, cb_sendemail, cb_sendtext;
    private Button btn_submit, btn_back;
    private RadioGroup rg_rewardsNumber, rg_gender;
    private RadioButton rb_rewardsNumber, rb_rewardsCardNumber;
    /**
     * Read from the "newuser" argument in initView; the rest of the class reads the separate user
     * field, which comes from the same argument.
     */
    private NewUser newuser = null;

    /**
     * Two-digit month codes sent in the registration body. They share indices with
     * ss_birthMonth_text, which is what the dropdown shows, so picking "March" at position 2
     * stores "03".
     */
    private String[] ss_birthMonth = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
    private String[] ss_birthMonth_text = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    private String[] ss_favouriteLocation = {"Sample One", "Sample two"};
    private ArrayList<FavoriteflavorDetails> ss_favouriteFlavour = new ArrayList<FavoriteflavorDetails>();
    /**
     * Shown in the anniversary dropdown as is, so the chosen code is also the displayed text.
     */
    private String[] ss_anniversarymonth = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
    private String[] rechargeThresholds, purchaseAmounts;
    /**
     * Empty until a birth month is picked; validate treats an empty value as no choice.
     */
    private String selectedMonth = "";
    private FavoriteflavorDetails selectedFlavour = null;
    private String selectedAnniversarymonth = "";
    private Button btn_drop_birthMonth, btn_drop_favouriteLocation, btn_drop_favouriteFlavour, btn_drop_anniversarymonth;
    private LinearLayout llfavouriteLocation;
    /**
     * Selects the request in new-member mode. validate sets it to 2 before sending, and getKeys
     * and getValues switch on it. In rewards-member mode it is ignored. At 1 or any unhandled
     * value both methods return null.
     */
    private int currentServiceIndex = 0;
    /**
     * Taken from the "newuser" argument in onCreateView. It prefills the form, supplies the mobile
     * number for the link request and is handed on to PaymentFragment.
     */
    private NewUser user = null;
    /**
     * True means linking an existing rewards number and false means registering a new member. It
     * starts true, so the first setOnOff call leaves only the rewards-number field enabled.
     */
    private boolean isRewardsMember = true;

    private FindFavoriteLocation findfavlocation;
    /**
     * Backs the favourite-location dropdown. The same list instance is given to the dropdown in
     * initView and refilled in place by the store search, and its indices are what the item-click
     * listener reads.
     */
    private ArrayList<LocationDetails> possibleFavLocation = new ArrayList<LocationDetails>();
    /**
     * Null until a location is picked. validate blocks a new-member submit while it is null, and
     * getRewardsRegistration reads its merchant ID.
     */
    private LocationDetails selectedLocation = null;

    /**
     * This is called by system to create view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Returns no view when there is no parent container to attach to.
        if (container == null) {
            return null;
        }

        // Sets a shared flag on MyApplication each time this view is built.
        MyApplication.isRegistrationBackPress = true;

        rootView = inflater.inflate(R.layout.registration6_fragment, container, false);

        // The arguments bundle must be present; getSerializable on a missing bundle throws here.
        user = (NewUser) getArguments().getSerializable("newuser");

        return rootView;
    }

    /**
     * Builds a FindFavoriteLocation for the current postcode text and registers the callback that
     * fills the location dropdown. It is called from the dropdown button and again after GPS is
     * switched on.
     */
    private void initializeFindLocation() {
        findfavlocation = new FindFavoriteLocation(mActivity, et_postcode.getText().toString(), false);

        findfavlocation.setOnStoreListListener(new FindFavoriteLocation.OnStoreListListener() {
            @Override
            public void onStoreList(final ArrayList<NearestStores> nStoreList, boolean isSearchByLatLong) {

                // A null or empty result shows the no-stores alert and leaves the previous choices
                // untouched.
                if (nStoreList != null && nStoreList.size() > 0) {
                    // Clears in place rather than replacing the list, so the dropdown and the
                    // click listener keep sharing one instance.
                    possibleFavLocation.clear();
                    // Entries are built from MyApplication.storeList, taking each store's name for
                    // display and its merchant ID for the request.
                    for (NearestStores store : MyApplication.storeList) {
                        LocationDetails location = new LocationDetails();
                        location.setLocation_name(store.getName());
                        location.setMerchant_id(store.getMerchantID());
                        possibleFavLocation.add(location);
                    }

                    dd_favouriteLocation.setLocationtItems(possibleFavLocation);


                    try {
                        // Opens the dropdown in code by passing it to its own onClick, so the
                        // choices appear as soon as they arrive; any failure is only logged.
                        dd_favouriteLocation.onClick(dd_favouriteLocation);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    CommonUtilities.showMessageWithOk(mActivity.getString(R.string.no_stores_found), mActivity);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles the return from the location settings screen. The store search starts only when
        // GPS is now enabled and the network is reachable; if GPS is still off, nothing happens.
        if (requestCode == Constants.LOCATION_PROVIDER_GPS) {
            LocationManager service = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
            boolean enabled;
            try {
                enabled = service
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (enabled) {

                    if (CommonUtilities.checkConnectivity(mActivity)) {
                        initializeFindLocation();
                    } else {
                        // Without connectivity the search is not started, and an alert reports it.
                        CommonUtilities.showMessageWithOk(mActivity.getString(R.string.network_unavailable), mActivity);
                    }
                }
            } catch (Exception ex) {
                // Any failure while querying the provider is logged and the result is ignored.
                ex.printStackTrace();
            }
        }
    }


    /**
     * This is called by the system once the activity has been created
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resizes the window when the keyboard opens, so the lower fields and buttons of the long
        // form stay reachable.
        mActivity.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // initView runs here, after the view exists, because it looks up children of rootView.
        initView();
    }

    /**
     * This method gets all the view components from xml and binds with it
     */
    private void initView() {

        newuser = (NewUser) getArguments().getSerializable("newuser");
        rg_rewardsNumber = (RadioGroup) rootView.findViewById(R.id.rg_rewardsNumber);
        rb_rewardsNumber = (RadioButton) rootView.findViewById(R.id.rb_rewardsNumber);
        rb_rewardsCardNumber = (RadioButton) rootView.findViewById(R.id.rb_rewardsCardNumber);
        et_rewardsNumber = (EditText) rootView.findViewById(R.id.et_rewardsNumber);
        et_rewardsCardNumber = (EditText) rootView.findViewById(R.id.et_rewardsCardNumber);
        et_firstName = (EditText) rootView.findViewById(R.id.et_firstName);
        et_lastName = (EditText) rootView.findViewById(R.id.et_lastName);
        et_postcode = (EditText) rootView.findViewById(R.id.et_postcode);
        et_mobilephone = (EditText) rootView.findViewById(R.id.et_mobilephone);
        et_email = (EditText) rootView.findViewById(R.id.et_email);
        et_password = (EditText) rootView.findViewById(R.id.et_password);
        et_address = (EditText) rootView.findViewById(R.id.et_address);
        et_city = (EditText) rootView.findViewById(R.id.et_city);
        et_state = (EditText) rootView.findViewById(R.id.et_state);
        et_country = (EditText) rootView.findViewById(R.id.et_country);
        et_homephone = (EditText) rootView.findViewById(R.id.et_homephone);
        dd_birthMonth = (DropDownViewForXML) rootView.findViewById(R.id.dd_birthMonth);
        dd_favouriteLocation = (DropDownViewForXML) rootView.findViewById(R.id.dd_favouriteLocation);
        dd_favouriteFlavour = (DropDownViewForXML) rootView.findViewById(R.id.dd_favouriteFlavour);
        dd_anniversary = (DropDownViewForXML) rootView.findViewById(R.id.dd_anniversary);
        cb_linktomp = (CheckBox) rootView.findViewById(R.id.cb_linktomp);
        cb_sendemail = (CheckBox) rootView.findViewById(R.id.cb_sendemail);
        cb_sendtext = (CheckBox) rootView.findViewById(R.id.cb_sendtext);
        btn_submit = (Button) rootView.findViewById(R.id.btn_submit);
        btn_back = (Button) rootView.findViewById(R.id.btn_back);
        rg_gender = (RadioGroup) rootView.findViewById(R.id.rg_gender);
        btn_drop_favouriteLocation = (Button) rootView.findViewById(R.id.btn_drop_favouriteLocation);
        btn_drop_birthMonth = (Button) rootView.findViewById(R.id.btn_drop_birthMonth);
        btn_drop_favouriteFlavour = (Button) rootView.findViewById(R.id.btn_drop_favouriteFlavour);
        btn_drop_anniversarymonth = (Button) rootView.findViewById(R.id.btn_drop_anniversarymonth);
        llfavouriteLocation = (LinearLayout) rootView.findViewById(R.id.llfavouriteLocation);
        // Must come after every findViewById above, since setOnOff touches most of these views; it
        // applies the initial rewards-member layout.
        setOnOff();
        // The birth-month dropdown shows month names while ss_birthMonth holds the codes, and both
        // arrays share indices.
        dd_birthMonth.setItems(ss_birthMonth_text);
        dd_favouriteFlavour.setFlavorItems(ss_favouriteFlavour);
        // Starts empty; the store search fills the list later.
        dd_favouriteLocation.setLocationtItems(possibleFavLocation);
        dd_anniversary.setItems(ss_anniversarymonth);
        // Prefills name, postcode, mobile and email from user. These fields stay disabled until
        // the new-member option is chosen.
        setCardInformation();
        btn_submit.setText(CommonUtilities.getStrings(mActivity, R.string.button_finish));

        FontUtility.changeAllTextViewsFont(getActivity(), (TextView) rootView.findViewById(R.id.tv_header), "chevin_bold.ttf");
        FontUtility.changeAllTextViewsFont(getActivity(), (TextView) rootView.findViewById(R.id.tv_step_header), "chevin_bold.ttf");
        FontUtility.changeAllTextViewsFont(getActivity(), (TextView) rootView.findViewById(R.id.tv_accnt_header), "chevin_bold.ttf");

        // Listeners are attached last, so no callback can fire before all the fields exist.
        attachListeners();
    }


    /**
     * Does nothing when no user was passed.
     */
    private void setCardInformation() {
        if (user != null) {
            et_mobilephone.setText(user.getMobileNumber());
            et_firstName.setText(user.getFirstName());
            et_lastName.setText(user.getLastName());
            et_postcode.setText(user.getPostcode());
            et_email.setText(user.getEmail());
        }
    }

    /**
     * Switches the form between the two modes. Rewards-member mode enables only the rewards-number
     * field; new-member mode disables it and enables the registration fields, check boxes,
     * dropdowns and two of the arrow buttons.
     */
    private void setOnOff() {
        if (isRewardsMember) {
            et_rewardsNumber.setEnabled(true);
            et_rewardsCardNumber.setEnabled(false);
            et_firstName.setEnabled(false);
            et_lastName.setEnabled(false);
            et_postcode.setEnabled(false);
            et_mobilephone.setEnabled(false);
            et_email.setEnabled(false);
            et_password.setEnabled(false);
            et_address.setEnabled(false);
            et_city.setEnabled(false);
            et_state.setEnabled(false);
            et_country.setEnabled(false);
            et_homephone.setEnabled(false);
            dd_birthMonth.setEnabled(false);
            dd_favouriteLocation.setEnabled(false);
            dd_favouriteFlavour.setEnabled(false);
            dd_anniversary.setEnabled(false);
            cb_linktomp.setEnabled(false);
            cb_sendemail.setEnabled(false);
            cb_sendtext.setEnabled(false);
            btn_drop_birthMonth.setEnabled(false);
            btn_drop_favouriteLocation.setEnabled(false);
        } else {
            et_rewardsNumber.setEnabled(false);
            et_rewardsCardNumber.setEnabled(true);
            et_firstName.setEnabled(true);
            et_lastName.setEnabled(true);
            et_postcode.setEnabled(true);
            et_mobilephone.setEnabled(true);
            et_email.setEnabled(true);
            et_password.setEnabled(true);
            et_address.setEnabled(true);
            et_city.setEnabled(true);
            et_state.setEnabled(true);
            et_country.setEnabled(true);
            et_homephone.setEnabled(true);
            dd_birthMonth.setEnabled(true);
            dd_favouriteLocation.setEnabled(true);
            dd_favouriteFlavour.setEnabled(true);
            dd_anniversary.setEnabled(true);
            cb_linktomp.setEnabled(true);
            cb_sendemail.setEnabled(true);
            cb_sendtext.setEnabled(true);
            btn_drop_birthMonth.setEnabled(true);
            btn_drop_favouriteLocation.setEnabled(true);
        }
    }


    /**
     * This method attach listener with View component
     */
    private void attachListeners() {

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back hands off to the activity, so leaving this step behaves like the system
                // back key.
                mActivity.onBackPressed();
            }
        });

		/*
         * OnItemselected listener to store the value selected by user
		 */
        dd_birthMonth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps the position in the displayed month names to its two-digit code.
                selectedMonth = ss_birthMonth[position];
            }
        });

        dd_favouriteFlavour.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the flavour list given to the dropdown in initView.
                selectedFlavour = ss_favouriteFlavour.get(position);
            }
        });

        dd_favouriteLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the list last shown, so it must match the dropdown's
                // current items.
                selectedLocation = possibleFavLocation.get(position);
            }
        });

        dd_anniversary.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedAnniversarymonth = ss_anniversarymonth[position];
            }
        });

        rg_rewardsNumber.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Each change re-runs setOnOff. Values already typed stay in the fields, but
                // validate and the request builders read only those of the active mode.
                if (checkedId == R.id.rb_rewardsNumber) {
                    isRewardsMember = true;
                    setOnOff();
                } else if (checkedId == R.id.rb_rewardsCardNumber) {
                    isRewardsMember = false;
                    setOnOff();
                }

            }
        });


        // Each tap runs a fresh store search for the postcode currently entered.
        btn_drop_favouriteLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A store search needs a valid postcode, since FindFavoriteLocation is built from
                // that field; an invalid one shows an alert whose OK moves focus there.
                if (!CommonUtilities.isValidPostcode(et_postcode.getText().toString())) {
                    CommonUtilities.showMessageOkWithCallback(mActivity.getResources().getString(R.string.system_alert), "Please enter a valid Zip / Postal Code", mActivity,
                            new AlertDialogCallBack() {
                                @Override
                                public void onSubmit() {
                                    et_postcode.requestFocus();
                                }

                                @Override
                                public void onCancel() {
                                }
                            });

                } else {
                    // Clears the shown choice before the new search refills the list.
                    dd_favouriteLocation.setText("");
                    hideKeyboard();
                    initializeFindLocation();
                }
            }
        });

        btn_drop_favouriteFlavour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each arrow button opens its dropdown by calling the dropdown's own click
                // handler.
                dd_favouriteFlavour.onClick(dd_favouriteFlavour);
            }
        });

        btn_drop_birthMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dd_birthMonth.onClick(dd_birthMonth);
            }
        });

        btn_drop_anniversarymonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dd_anniversary.onClick(dd_anniversary);
            }
        });

    }

    /**
     * This method is to validate user entered values
     */
    private void validate() {
        // Trimmed, so a rewards number made only of spaces counts as empty.
        String rewardsNumber = et_rewardsNumber.getText().toString().trim();

        // Rewards-member mode needs only a non-empty number before the link request is sent.
        if (isRewardsMember) {
            if (rewardsNumber.length() == 0) {
                CommonUtilities.showMessageOkWithCallback(mActivity.getResources().getString(R.string.system_alert), "Please enter a valid Rewards Number", mActivity,
                        new AlertDialogCallBack() {
                            @Override
                            public void onSubmit() {
                                et_rewardsNumber.requestFocus();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            } else {
                hideKeyboard();
                callServiceForRewardsMember();
            }
        } else

        {
            // New-member checks run in order and stop at the first failure, whose alert OK focuses
            // the offending field. For example, an empty last name with a filled first name
            // reports only the last name.
            if (et_firstName.getText().toString().length() == 0) {
                CommonUtilities.showMessageOkWithCallback(mActivity.getResources().getString(R.string.system_alert), "Please enter your First Name", mActivity,
                        new AlertDialogCallBack() {
                            @Override
                            public void onSubmit() {
                                et_firstName.requestFocus();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });

            } else if (et_lastName.getText().toString().length() == 0) {
                CommonUtilities.showMessageOkWithCallback(mActivity.getResources().getString(R.string.system_alert), "Please enter your Last Name", mActivity,
                        new AlertDialogCallBack() {
                            @Override
                            public void onSubmit() {
                                et_lastName.requestFocus();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            } else if (!CommonUtilities.isValidPostcode(et_postcode.getText().toString())) {
                CommonUtilities.showMessageOkWithCallback(mActivity.getResources().getString(R.string.system_alert), "Please enter a valid Zip / Postal Code", mActivity,
                        new AlertDialogCallBack() {
                            @Override
                            public void onSubmit() {
                                et_postcode.requestFocus();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            } else if (et_mobilephone.getText().toString().length() != 10) {
                // Reached when the mobile entry is not exactly 10 characters long. Only the length
                // is checked here, so a 9-character entry fails and any 10 characters pass.
                CommonUtilities.showMessageOkWithCallback(mActivity.getResources().getString(R.string.system_alert), "Please enter a valid Mobile Number", mActivity,
                        new AlertDialogCallBack() {
                            @Override
                            public void onSubmit() {
                                et_mobilephone.requestFocus();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            }
            else if (et_email.getText().toString().length() == 0 || !CommonUtilities.isValidEmail(et_email.getText().toString())) {
                CommonUtilities.showMessageOkWithCallback(mActivity.getResources().getString(R.string.system_alert), "Please enter a valid Email address", mActivity,
                        new AlertDialogCallBack() {
                            @Override
                            public void onSubmit() {
                                et_email.requestFocus();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            } else if (selectedMonth.length() == 0) {
                // The birth month must be picked from the dropdown. No field gets focus because it
                // is not a text entry.
                CommonUtilities.showMessageOkWithCallback(mActivity.getResources().getString(R.string.system_alert), "Please select a Birthday Month", mActivity,
                        new AlertDialogCallBack() {
                            @Override
                            public void onSubmit() {
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            } else if (selectedLocation == null) {
                // A location must have been chosen after a store search.
                CommonUtilities.showMessageWithOk("Plese select Favorite Location", mActivity);
            } else if (et_password.getText().toString().length() == 0) {
                CommonUtilities.showMessageOkWithCallback(mActivity.getResources().getString(R.string.system_alert), "Please enter a valid Password", mActivity,
                        new AlertDialogCallBack() {
                            @Override
                            public void onSubmit() {
                                et_password.requestFocus();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            } else {
                // Selects the rewardsRegistration request in getKeys and getValues before the call
                // goes out.
                currentServiceIndex = 2;
                hideKeyboard();
                callService();
            }
        }
    }


    /**
     * Makes the same call as callService. The request that is sent is chosen by getKeys and
     * getValues, which read isRewardsMember.
     */
    private void callServiceForRewardsMember() {
        TaskManager tm = new TaskManager(this, mActivity);
        tm.callService();
    }

    /**
     * This method is to call service
     */
    private void callService() {
        // Creates a new TaskManager for each submit, with this fragment as the request caller;
        // currentServiceIndex must already be set.
        TaskManager tm = new TaskManager(this, mActivity);
        tm.callService();
    }

    @Override
    public void getResponse(String response) {

        // The response text is not inspected: in rewards-member mode any response shows the
        // thank-you alert.
        if (isRewardsMember) {
            CommonUtilities.showMessageOkWithCallback("Thank you for creating a Mobile Payments account.", mActivity,
                    new AlertDialogCallBack() {
                        @Override
                        public void onSubmit() {
                            // Clears the PAYMENT stack before pushing the PaymentFragment, which
                            // receives the same user that was passed in.
                            mActivity.clearAllFragment("PAYMENT");
                            PaymentFragment paymentFragment = new PaymentFragment();

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("newuser", user);
                            paymentFragment.setArguments(bundle);
                            mActivity.pushFragments("PAYMENT", paymentFragment, true, true);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        } else {

            // In new-member mode only the rewardsRegistration request at index 2 produces the
            // alert; other indexes leave the response unhandled.
            switch (currentServiceIndex) {
                case 2:
                    CommonUtilities.showMessageOkWithCallback("Thank you for creating a Mobile Payments account.", mActivity,
                            new AlertDialogCallBack() {
                                @Override
                                public void onSubmit() {
                                    mActivity.clearAllFragment("PAYMENT");
                                    PaymentFragment paymentFragment = new PaymentFragment();

                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("newuser", user);
                                    paymentFragment.setArguments(bundle);
                                    mActivity.pushFragments("PAYMENT", paymentFragment, true, true);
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

    }

    /**
     * Builds the registration body. Text fields are trimmed and the check boxes become "1" or "0".
     * Address, city, state, country, home phone, anniversary month, gender and flavour are always
     * sent as empty strings, whatever was entered.
     */
    private JSONObject getRewardsRegistration() {
        JSONObject rewardsRegistration = null;
        try {
            rewardsRegistration = new JSONObject();
            // Always "1", whatever the state of the cb_linktomp check box.
            rewardsRegistration.put("linkToMPP", "1");
            rewardsRegistration.put("rewardsCardNumber", et_rewardsCardNumber.getText().toString().trim());
            rewardsRegistration.put("firstName", et_firstName.getText().toString().trim());
            rewardsRegistration.put("lastName", et_lastName.getText().toString().trim());
            rewardsRegistration.put("address", "");
            rewardsRegistration.put("city", "");
            rewardsRegistration.put("state", "");
            rewardsRegistration.put("postcode", et_postcode.getText().toString().trim());
            rewardsRegistration.put("country", "");
            rewardsRegistration.put("homePhone", "");
            rewardsRegistration.put("mobilePhone", et_mobilephone.getText().toString().trim());
            rewardsRegistration.put("email", et_email.getText().toString().trim());
            rewardsRegistration.put("birthdayMonth", selectedMonth);
            rewardsRegistration.put("anniversaryMonth", "");
            // Needs selectedLocation, which validate guarantees. If it were null, the exception is
            // caught and the object is returned with only the keys put so far.
            rewardsRegistration.put("favLocation", selectedLocation.getMerchant_id());
            rewardsRegistration.put("password", et_password.getText().toString().trim());
            rewardsRegistration.put("gender", "");
            rewardsRegistration.put("favoriteFlavor1", "");
            rewardsRegistration.put("sendText", cb_sendtext.isChecked() ? "1" : "0");
            rewardsRegistration.put("sendEmail", cb_sendemail.isChecked() ? "1" : "0");
        } catch (Exception e) {
            // Errors are only logged, and the partly filled object is still returned.
            e.printStackTrace();
        }

        return rewardsRegistration;
    }


    @Override
    public String[] getKeys() {
        // Keys pair by index with getValues. For example, in rewards-member mode "cardNumber" at
        // index 3 carries the trimmed rewards number.
        String[] keys = null;

        if (isRewardsMember) {
            keys = new String[]{"method", Constants.GROUP_NUMBER, "mobileNumber", "cardNumber"};

        } else {

            switch (currentServiceIndex) {

                // Index 0 describes a payment login with mobile number and password. It is the
                // starting value, and validate never sets it.
                case 0:
                    keys = new String[]{"mobileNumber", "password", "method", Constants.GROUP_NUMBER};
                    break;
                // Index 1 leaves the keys null.
                case 1:
                    break;
                case 2:
                    // The fourth value is the JSONObject from getRewardsRegistration, not a
                    // string.
                    keys = new String[]{"method", Constants.GROUP_NUMBER, "mobileNumber", "rewardsRegistration"};
                    break;

                default:
                    break;
            }
        }
        return keys;
    }

    @Override
    public Object[] getValues() {

        Object[] values = null;

        if (isRewardsMember) {
            // Uses user's mobile number, not the form field, so user must not be null here.
            values = new Object[]{"linkRewardsToPayment", Constants.GROUP_NUMBER_VALUE_REWARD, user.getMobileNumber(), et_rewardsNumber.getText().toString().trim()};
        } else {

            switch (currentServiceIndex) {
                case 0:
                    // The password is hashed with MD5Utility.md5 before sending. Every value here
                    // is a string, so this branch builds a String array.
                    values = new String[]{user.getMobileNumber(), MD5Utility.md5(user.getPassword()), "paymentLogin", Constants.GROUP_NUMBER_VALUE};
                    break;

                case 1:
                    break;
                case 2:
                    // The mobile number comes from the form field here, while the rewards-member
                    // branch uses user's.
                    values = new Object[]{"rewardsRegistration", Constants.GROUP_NUMBER_VALUE_REWARD, et_mobilephone.getText().toString().trim(), getRewardsRegistration()};

                    break;

                default:
                    break;
            }
        }

        // Null when no branch applies, for example new-member mode at index 1.
        return values;
    }

}
