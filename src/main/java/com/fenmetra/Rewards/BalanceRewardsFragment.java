package com.fenmetra.Rewards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmetra.R;
import com.fenmetra.adapter.TransactionAdapter;
import com.fenmetra.application.MyApplication;
import com.fenmetra.base.BaseListFragment;
import com.fenmetra.dto.Reward;
import com.fenmetra.dto.Transaction;
import com.fenmetra.utility.CommonUtilities;

import java.util.ArrayList;

/**
 * Shows the points, cash balance, formatted rewards number and recent transactions of the Reward
 * passed under the "reward" argument.
 */
public class BalanceRewardsFragment extends BaseListFragment {

	private Button btn_back, btn_selectEGiftAmount;
	private TextView tv_recentTransactions, tv_pointBalance, tv_cashBalance, tv_rewardNumber;
	private TransactionAdapter mAdapter;
	private ListView listview = null;

	private Reward reward;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View v = null;
		if (container == null) {
			// We have different layouts, and in one of them this
			// fragment's containing frame doesn't exist.  The fragment
			// may still be created from its saved state, but there is
			// no reason to try to create its view hierarchy because it
			// won't be displayed.  Note this is not needed -- we could
			// just run the code below, where we would create and return
			// the view hierarchy; it would just never be used.
			return null;

		}

		// Clears the shared flag each time this view is built.
		MyApplication.isRegistrationBackPress = false;

		v = inflater.inflate(R.layout.rewards_balance_layout,
				container, false);

		rootView = v;

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView reads rootView and the list view, so it must run after onCreateView has
		// inflated the layout.
		initView();
	}

	private void initView() {

		Bundle args = getArguments();
		if (args != null) {
			reward = (Reward) args.getSerializable("reward");
		}

		tv_recentTransactions = (TextView) rootView.findViewById(R.id.tv_recentTransactions);
		tv_pointBalance = (TextView) rootView.findViewById(R.id.tv_pointBalance);
		tv_cashBalance = (TextView) rootView.findViewById(R.id.tv_cashBalance);
		tv_rewardNumber = (TextView) rootView.findViewById(R.id.tv_rewardNumber);

		btn_back = (Button) rootView.findViewById(R.id.btn_back);
		btn_selectEGiftAmount = (Button) rootView.findViewById(R.id.btn_selectEGiftAmount);

		listview = getListView();

		// With no "reward" argument, the text views keep their layout defaults and only the button
		// listeners are attached.
		if (reward != null) {

			// A null or empty transaction list hides the "recent transactions" heading, and the
			// list gets no adapter.
			if (reward.getTransactionList() != null && reward.getTransactionList().size() > 0) {
				publishTranctionList(reward.getTransactionList());
			} else {
				tv_recentTransactions.setVisibility(View.GONE);
			}

			tv_pointBalance.setText(reward.getPoints());
			tv_cashBalance.setText("$" + reward.getRewards());
			tv_rewardNumber.setText(CommonUtilities.getFotmattedRewardNumber(reward.getRewardsNumber()));
		}
		attachListeners();
	}

	/**
	 * Builds a new adapter on every call. A null list leaves the current adapter in place. Needs
	 * listview, which is set in initView.
	 */
	public void publishTranctionList(ArrayList<Transaction> newList) {
		if (newList != null) {
			mAdapter = new TransactionAdapter(mActivity, android.R.id.list, newList);
			listview.setAdapter(mAdapter);
		}
	}

	private void attachListeners() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.onBackPressed();
			}
		});

		btn_selectEGiftAmount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(mActivity, "Clicked...", Toast.LENGTH_LONG).show();
			}
		});
	}
}
