/*
 * Rewards home screen: it looks up a rewards balance by the typed number and opens either the
 * registration screen or the how-it-works dialog. A balance click with a non-empty trimmed number
 * starts a request described by getKeys and getValues. getResponse parses the reply into a Reward,
 * stamps it with the number and pushes BalanceRewardsFragment carrying it.
 */
package com.fenmetra.Rewards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.fenmetra.R;
import com.fenmetra.application.MyApplication;
import com.fenmetra.base.BaseFragment;
import com.fenmetra.constants.Constants;
import com.fenmetra.dialogs.HowitWorksRewardDialog;
import com.fenmetra.dto.Reward;
import com.fenmetra.parser.RewardParser;
import com.fenmetra.utility.CommonUtilities;
import com.fenmetra.webservice.TaskManager;
import com.fenmetra.webservice.interfaces.IRequestCaller;

public class RewardsFragment extends BaseFragment implements IRequestCaller {
	private EditText et_RewardNumber;
	private Button btn_RegisterRewards, btn_Balance, btn_submit, btn_howitworks_rewards;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		if (container == null) {
			return null;
		}
		MyApplication.isRegistrationBackPress=false;
		rootView = inflater.inflate(R.layout.rewards_fragment_layout, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}
	
	
	private void initView () {
		btn_Balance = (Button) rootView.findViewById(R.id.btn_Balance);
		btn_RegisterRewards = (Button) rootView.findViewById(R.id.btn_RegisterRewards);
		et_RewardNumber = (EditText) rootView.findViewById(R.id.et_rewardNumber);
		btn_howitworks_rewards = (Button) rootView.findViewById(R.id.btn_howitworks_rewards);
		attachListeners();
	}
	
	/**
	 * The Reward goes into the fragment's arguments as a Serializable under "reward".
	 */
	private void showCheckBalanceFragment(Reward reward){
		BalanceRewardsFragment fragment =new BalanceRewardsFragment();
		Bundle b=new Bundle();
		b.putSerializable("reward",reward);
		fragment.setArguments(b);
		mActivity.pushFragments("REWARDS",fragment,true,true);
		
	}
	
	private void attachListeners() {
		btn_Balance.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A number made only of spaces counts as empty and shows the message instead of
				// starting a request.
				if(et_RewardNumber.getText().toString().trim().length()>0){
					checkBalance();
					}else{
						CommonUtilities.showMessageWithOk(getString(R.string.rewardNumberEmptyMessage),
								mActivity);
					}
				
			}
		});
		
		btn_RegisterRewards.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterRewardsFragment fragment =new RegisterRewardsFragment();
				mActivity.pushFragments("REWARDS",fragment,true,true);
			}
		});
		
		btn_howitworks_rewards.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HowitWorksRewardDialog dialog=new HowitWorksRewardDialog(mActivity);
				dialog.show();
			}
		});
	}

	private void checkBalance() {
		hideKeyboard();
		TaskManager mTaskManager =new TaskManager(this, mActivity);
		mTaskManager.callService();		
		
	}

	@Override
	public void getResponse(String response) {
		// The number is read from the field again when the response arrives, so the Reward gets
		// whatever the field holds at that moment.
		Reward reward = RewardParser.parseRewardJson(response);
		reward.setRewardsNumber(et_RewardNumber.getText().toString().trim());
		showCheckBalanceFragment(reward);
	}
	
	@Override
	public String[] getKeys() {
		// Keys pair by position with getValues: "method" with "checkBalances", GROUP_NUMBER with
		// GROUP_NUMBER_VALUE, "type" with "1", and "rewardsNumber" with the trimmed field text.
		String[] keys={"method",Constants.GROUP_NUMBER,"type","rewardsNumber"};
		
		return keys;
	}

	@Override
	public Object[] getValues() {
		// The field is read when this method is called, not when the button was clicked.
		String[] values={"checkBalances",Constants.GROUP_NUMBER_VALUE,"1",et_RewardNumber.getText().toString().trim()};
		return values;
	}
}
