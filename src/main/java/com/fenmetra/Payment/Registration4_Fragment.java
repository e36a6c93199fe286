/*
 * Drives a registration step where the user either registers a gift card they already hold or buys
 * a new one, talking to the server through TaskManager with this fragment as the request caller.
 * On start it fetches the purchase amounts and recharge thresholds, sorts them by numeric value,
 * prefixes the user's currency and loads the purchase amounts into the dropdown. The two flags
 * isFirstTime and isGiftCardAlreadyPurchased pick which of three requests getKeys and getValues
 * describe, and how getResponse treats the reply. Any reply after the first fetch moves on to the
 * auto-recharge screen with the user and both arrays.
 */
package com.fenmetra.Payment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenmetra.R;
import com.fenmetra.application.MyApplication;
import com.fenmetra.base.BaseFragment;
import com.fenmetra.constants.Constants;
import com.fenmetra.dialogs.PurchaseGiftCardConfirmationDialaog;
import com.fenmetra.dto.CallRegistrationScreen;
import com.fenmetra.dto.NewUser;
import com.fenmetra.utility.CommonUtilities;
import com.fenmetra.utility.FontUtility;
import com.fenmetra.utility.interfaces.AlertDialogCallBack;
import com.fenmetra.view.DropDownViewForXML;
import com.fenmetra.webservice.TaskManager;
import com.fenmetra.webservice.interfaces.IRequestCaller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Registration4_Fragment extends BaseFragment implements IRequestCaller {
    private Button btn_purchase_giftcard;
    private Button btn_back;
    /**
     * Registration data passed in through the arguments under "newuser"; its currency prefixes
     * every displayed amount and its mobile number goes with register and purchase requests.
     */
    private NewUser newuser;
    private Button btn_next;
    private EditText et_cardNumber;
    private DropDownViewForXML dd_purchase_giftcard;
    private Button btn_drop;
    /**
     * Purchase amounts as shown in the dropdown, sorted and currency-prefixed, e.g. "$5", "$20";
     * dropdown positions index into it. It stays null until a reply parses at least one amount.
     */
    private String[] purchaseArray;
    /**
     * Recharge thresholds built the same way as purchaseArray; here they are only forwarded to the
     * auto-recharge screen.
     */
    private String[] thresholdArray;
    private ScrollView scrollView1;
    /**
     * True after Next (register an existing card), false after Purchase; together with isFirstTime
     * it selects the request shape.
     */
    private boolean isGiftCardAlreadyPurchased = false;
    /**
     * True only for the initial fetch of amounts; both buttons clear it before their own request.
     */
    private boolean isFirstTime = false;
    private ArrayList<String> arr1 = new ArrayList<String>();
    /**
     * Dropdown selection including the currency prefix; empty until an item is picked, which
     * blocks the purchase path in validate.
     */
    private String amount = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is made.
        if (container == null) {
            return null;
        }
        // The fragment must be created with a NewUser under "newuser" in its arguments, since the
        // currency check below dereferences it.
        newuser = (NewUser) getArguments().getSerializable("newuser");
        MyApplication.isRegistrationBackPress = true;
        rootView = inflater.inflate(R.layout.registration4_fragment, container, false);
        // Defaults the currency to "$" so the prefix step in getResponse never prepends the text
        // "null".
        if (newuser.getCurrency() == null)
            newuser.setCurrency("$");
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views and listeners are set up before the fetch so the reply can fill the dropdown.
        initView();
        callService();
    }

    private void initView() {
        et_cardNumber = (EditText) rootView.findViewById(R.id.et_cardNumber);
        btn_next = (Button) rootView.findViewById(R.id.btn_next);
        btn_purchase_giftcard = (Button) rootView.findViewById(R.id.btn_purchase_giftcard);
        btn_back = (Button) rootView.findViewById(R.id.btn_back);
        dd_purchase_giftcard = (DropDownViewForXML) rootView.findViewById(R.id.dd_purchase_giftcard);
        btn_drop = (Button) rootView.findViewById(R.id.btn_drop);
        scrollView1 = (ScrollView) rootView.findViewById(R.id.scrollView1);
        FontUtility.changeAllTextViewsFont(getActivity(), (TextView) rootView.findViewById(R.id.tv_header), "chevin_bold.ttf");
        FontUtility.changeAllTextViewsFont(getActivity(), (TextView) rootView.findViewById(R.id.tv_step_header), "chevin_bold.ttf");
        FontUtility.changeAllTextViewsFont(getActivity(), (TextView) rootView.findViewById(R.id.tv_accnt_header), "chevin_bold.ttf");
        attachListeners();
    }

    private void callService() {
        // Set before the request so getKeys, getValues and getResponse all take the fetch branch.
        isFirstTime = true;
        TaskManager tm = new TaskManager(Registration4_Fragment.this, mActivity);
        tm.callService();
    }

    private void attachListeners() {
        scrollView1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard when a touch begins; returning false leaves the event
                // unconsumed, so the scroll view still scrolls.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideKeyboard();
                }
                return false;
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next means register an existing card: the card-number check in validate and the
                // registerGC request.
                isGiftCardAlreadyPurchased = true;
                isFirstTime = false;
                validate();
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
        btn_purchase_giftcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Purchase means buy a new card: validate needs a selected amount, and the request
                // is sent from the confirmation dialog.
                isGiftCardAlreadyPurchased = false;
                isFirstTime = false;
                validate();
            }
        });
        dd_purchase_giftcard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the currency prefix, e.g. "$20"; getValues passes it through removeDollar
                // before sending.
                amount = purchaseArray[position];
                System.out.println("amount" + amount);
            }
        });

        btn_drop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the arrow button's tap to the dropdown's own click handler.
                dd_purchase_giftcard.onClick(dd_purchase_giftcard);
            }
        });
    }

    private void showPurchaseGiftCardConfirmationDialaog() {
        PurchaseGiftCardConfirmationDialaog dialog = new PurchaseGiftCardConfirmationDialaog(mActivity, amount);
        // The purchase request is sent only when this dialog is cancelled; both flags are false by
        // then, so the purchaseGC key and value lists apply.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                TaskManager tm = new TaskManager(Registration4_Fragment.this, mActivity);
                tm.callService();
            }
        });
        dialog.show();
    }

    /**
     * Checks input for whichever button last set isGiftCardAlreadyPurchased. The register path
     * needs a non-blank card number and sends at once; the purchase path needs a picked amount and
     * goes through the confirmation dialog.
     */
    private void validate() {
        String cardNumber = et_cardNumber.getText().toString().trim();
        if (isGiftCardAlreadyPurchased) {
            if (!"".equals(cardNumber)) {
                // Writes the current amount, which may still be empty, into the dropdown's text
                // before the register request.
                dd_purchase_giftcard.setText(amount);
                hideKeyboard();
                TaskManager tm = new TaskManager(Registration4_Fragment.this, mActivity);
                tm.callService();
            } else {
                // A blank card number sends nothing; confirming the alert moves focus back to the
                // card field.
                CommonUtilities.showMessageOkWithCallback(mActivity.getResources().getString(R.string.system_alert), "You must select an Amount", mActivity, new AlertDialogCallBack() {

                    @Override
                    public void onSubmit() {
                        et_cardNumber.requestFocus();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        } else {
            if (!"".equals(amount)) {
                showPurchaseGiftCardConfirmationDialaog();
            } else {
                // No amount picked: only an alert, with no dialog and no request.
                CommonUtilities.showMessageWithOk(mActivity.getResources().getString(R.string.system_alert), getResources().getString(R.string.selectamount),
                        mActivity);
            }
        }

    }

    @Override
    public void getResponse(String response) {
        // First reply: parse the two amount tables. Any later reply, from register or purchase, is
        // not inspected and just advances to the next screen.
        if (isFirstTime) {
            List<String> purchaseListData = new ArrayList<String>();
            List<String> thresholdListData = new ArrayList<String>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject purchaseAmounts = jsonObject.getJSONObject("purchaseAmounts");
                JSONObject rechargeThresholds = jsonObject.getJSONObject("rechargeThresholds");
                // Only the values of purchaseAmounts are kept and the key names are dropped; key
                // order does not matter because of the sort that follows.
                Iterator<String> purchase = purchaseAmounts.keys();
                while (purchase.hasNext()) {
                    String key = purchase.next();
                    purchaseListData.add(purchaseAmounts.get(key).toString());
                }
                if (purchaseListData != null && purchaseListData.size() > 0) {
                    // Sorts by parsed value, not text: "5", "20", "100" keeps that order, where a
                    // string sort would give "100", "20", "5". Prefixing comes after sorting so
                    // parseFloat sees bare numbers.
                    Collections.sort(purchaseListData, new Comparator<String>() {
                        public int compare(String lhs, String rhs) {
                            return (Float.parseFloat(lhs) > Float.parseFloat(rhs) ? 1 : (Float.parseFloat(lhs) < Float.parseFloat(rhs) ? -1 : 0));
                        }
                    });
                    for (int i = 0; i < purchaseListData.size(); i++)
                        purchaseListData.set(i, newuser.getCurrency() + purchaseListData.get(i));
                    purchaseArray = purchaseListData.toArray(new String[purchaseListData.size()]);
                }

                // Thresholds go through the same collect, numeric sort and prefix steps as the
                // purchase amounts.
                Iterator<String> thresholds = rechargeThresholds.keys();
                while (thresholds.hasNext()) {
                    String key = thresholds.next();
                    thresholdListData.add(rechargeThresholds.get(key).toString());
                }
                if (thresholdListData != null && thresholdListData.size() > 0) {
                    Collections.sort(thresholdListData, new Comparator<String>() {
                        public int compare(String lhs, String rhs) {
                            return (Float.parseFloat(lhs) > Float.parseFloat(rhs) ? 1 : (Float.parseFloat(lhs) < Float.parseFloat(rhs) ? -1 : 0));
                        }
                    });
                    for (int i = 0; i < thresholdListData.size(); i++)
                        thresholdListData.set(i, newuser.getCurrency() + thresholdListData.get(i));
                    thresholdArray = thresholdListData.toArray(new String[thresholdListData.size()]);
                }
                // Only purchase amounts reach the dropdown; a JSON error jumps past this line and
                // leaves the dropdown unfilled.
                dd_purchase_giftcard.setItems(purchaseArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Passes the arrays built from the first reply; nothing is rebuilt from this response.
            CallRegistrationScreen.showAutoRechargeFragment(newuser, mActivity, thresholdArray, purchaseArray);
        }
    }

    @Override
    public String[] getKeys() {
        // Paired by index with getValues: register sends the card number, the first fetch sends
        // the API key, purchase sends the amount. The register branch is checked first, before
        // isFirstTime.
        if (isGiftCardAlreadyPurchased) {
            return new String[] { "method", Constants.GROUP_NUMBER, "mobileNumber", "cardNumber" };
        } else {
            if (isFirstTime) {
                return new String[] { "method", Constants.GROUP_NUMBER, Constants.API_KEY };
            } else {
                return new String[] { "method", Constants.GROUP_NUMBER, "mobileNumber", "amount" };
            }
        }
    }

    @Override
    public Object[] getValues() {
        if (isGiftCardAlreadyPurchased) {
            // Sends the card field as typed; validate trimmed it only for its empty check.
            return new String[] { "registerGC", Constants.GROUP_NUMBER_VALUE, newuser.getMobileNumber(), et_cardNumber.getText().toString() };

        } else {
            if (isFirstTime) {
                return new String[] { "getMobilePaymentValues", Constants.GROUP_NUMBER_VALUE, Constants.API_KEY_VALUE };
            } else {
                // amount carries the currency prefix from the dropdown, so it goes through
                // removeDollar here.
                return new String[] { "purchaseGC", Constants.GROUP_NUMBER_VALUE, newuser.getMobileNumber(), CommonUtilities.removeDollar(amount) };
            }
        }
    }
}
