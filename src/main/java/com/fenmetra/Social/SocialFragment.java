/*
 * Shows the social menu with two buttons, one opening the share screen and one the feedback
 * survey, each pushed onto the activity's "SOCIAL" fragment stack with an empty argument bundle.
 * Creating the view also clears MyApplication.isRegistrationBackPress.
 */
package com.fenmetra.Social;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenmetra.R;
import com.fenmetra.application.MyApplication;
import com.fenmetra.base.BaseFragment;

public class SocialFragment extends BaseFragment {

	private Button btn_share, btn_feedback;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		if (container == null) {
			// Currently in a layout without a container, so no reason to
			// create Fragment views
			return null;
		}
		// Cleared only when the view is actually created, after the null-container check.
		MyApplication.isRegistrationBackPress = false;
		rootView = inflater.inflate(R.layout.social_fragment_layout, container,
				false);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initView();
	}

	/**
	 * Initialize all view object of the layout
	 */
	private void initView() {
		btn_share = (Button) rootView.findViewById(R.id.btn_share);
		btn_feedback = (Button) rootView.findViewById(R.id.btn_feedback);

		attachListeners();
	}

	private void attachListeners() {
		btn_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new instance is built on each tap, so the share screen starts with no image or
				// text attached.
				ShareFragment fragment = new ShareFragment();
				Bundle bundle = new Bundle();
				fragment.setArguments(bundle);
				mActivity.pushFragments("SOCIAL", fragment, true,
						true);
			}
		});

		btn_feedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap likewise creates a fresh survey screen, which fetches its questions
				// again.
				FeedbackFragment fragment = new FeedbackFragment();
				Bundle bundle = new Bundle();
				fragment.setArguments(bundle);
				mActivity.pushFragments("SOCIAL", fragment, true,
						true);
			}
		});
	}
}
