/*
 * Runs the home page slider: one image page per parsed Slider in a ViewFlipper, with four
 * indicator buttons and swipe paging. The slider JSON is read from MyApplication.sliderListData in
 * onActivityCreated, and parsed again whenever the activity reports a slider update, after which
 * the views are rebuilt. currentChild holds the shown page. Swipes, button taps and btnAction all
 * update it, and it is saved and restored across instance state. The selected page's button is
 * drawn larger than the rest.
 */
package com.fenmetra.Home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fenmetra.R;
import com.fenmetra.application.MyApplication;
import com.fenmetra.base.AppMainTabActivity;
import com.fenmetra.base.BaseFragment;
import com.fenmetra.dto.Slider;
import com.fenmetra.parser.SliderParser;
import com.imageLoader.ImageLoader;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment {
	private View rootView;
	private ArrayList<Slider> sliderList;
	private ArrayList<Button> buttons;
	private ViewFlipper viewFlipper;
	private int counter = 5;
	private int index = 0;
	private long rotationDelay = 6000;
	private float lastX;
	private int currentChild = 0;
	private TextView tv_header=null;
	/**
	 * Width and height of the selected indicator button; unselected ones are set to 20.
	 */
	private int selectBurronSize = 30;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			return null;
		} else {
			MyApplication.isRegistrationBackPress = false;

			// Restores the page shown before the fragment was recreated; setUpView displays it
			// once the slides are added.
			if (savedInstanceState != null) {
				currentChild = savedInstanceState.getInt("currentChild");
			}

			rootView = inflater.inflate(R.layout.home_fragment_layout,
					container, false);
			
			// When the activity reports new slider data, it is parsed again from the shared field
			// and initViews runs again with the new list.
			mActivity.setOnSliderUpdateListener(new AppMainTabActivity.OnSliderUpdateListener() {

				@Override
				public void onComplete() {

					sliderList = SliderParser.parseSliderJson(
							mActivity, 
							MyApplication.sliderListData);

					initViews(rootView);
				}
			});
			
			return rootView;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		String sliderListString = MyApplication.sliderListData;
		// Without data yet, sliderList stays null: initViews still finds the buttons, but no
		// slides are added and no button is resized.
		if (sliderListString != null) {
			
			sliderList = SliderParser.parseSliderJson(mActivity, sliderListString);
		}
		initViews(rootView);
	}

	private void initViews(View rootView) {
		viewFlipper = (ViewFlipper) rootView.findViewById(R.id.view_flipper);
		this.setUpView();
		this.attachListeners();
	}

	private void setUpView() {
		try {
			this.initButton(rootView);
			// Each slide becomes a RelativeLayout holding its image and a centred progress bar,
			// added to the flipper at index i.
			for (int i = 0; i < ((sliderList != null) ? sliderList.size() : 0); i++) {
				RelativeLayout relativeLayout = new RelativeLayout(mActivity);
				ProgressBar progressBar = new ProgressBar(mActivity);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				progressBar.setLayoutParams(lp);
				ImageView image = new ImageView(mActivity);
				image.setFocusable(true);
				image.setFocusableInTouchMode(true);
				image.setBackgroundResource(R.drawable.transparent);
				// The image id is the slide's index.
				image.setId(i);
				relativeLayout.addView(image);
				relativeLayout.addView(progressBar);
				viewFlipper.addView(relativeLayout, i);

				// The image loader fetches the slide's link into the image and is given the
				// progress bar for that load.
				mActivity.imageLoader.DisplayImage(sliderList.get(i).getLink(),
						image, progressBar,mActivity);
				this.setupListener(image);
			}
		
			// Shows the restored page and resizes the buttons to match it.
			viewFlipper.setDisplayedChild(currentChild);
			viewFlipper.invalidate();
			btnAction(currentChild);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt("currentChild", currentChild);
	}

	private void setupListener(ImageView image) {
		mActivity.imageLoader
				.setOnImageLoaderComplete(new ImageLoader.OnImageLoaderComplete() {

					@Override
					public void onLoadComplete(int index) {
						viewFlipper.invalidate();
					}
				});

		// A swipe is judged only by comparing the x position at ACTION_DOWN with that at
		// ACTION_UP. Returning true consumes every touch on the image.
		image.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent touchevent) {
				float currentX;
				switch (touchevent.getAction()) {
				// when user first touches the screen we get the x coordinate
				case MotionEvent.ACTION_DOWN: {
					lastX = touchevent.getX();
					break;
				}
				case MotionEvent.ACTION_UP: {
					currentX = touchevent.getX();

					// if left to right sweep event on screen
					if (lastX < currentX) {

						viewFlipper.setInAnimation(mActivity,
								R.anim.slide_in_left);
						viewFlipper.setOutAnimation(mActivity,
								R.anim.slide_out_right);
						// On the first page the animations are set but the page does not move.
						if (currentChild > 0) {
							currentChild--;
							viewFlipper.setDisplayedChild(currentChild);
							btnAction(currentChild);
						}
					}

					// if right to left sweep event on screen
					if (lastX > currentX) {

						viewFlipper.setInAnimation(mActivity,
								R.anim.slide_in_right);
						viewFlipper.setOutAnimation(mActivity,
								R.anim.slide_out_left);

						// Stops at the last slide: with 4 slides and currentChild 3, nothing
						// moves.
						if (currentChild < ((sliderList.size()) - 1)) {
							currentChild++;
							btnAction(currentChild);
							viewFlipper.setDisplayedChild(currentChild);
						}

					}
					break;
				}
				}
				return true;
			}
		});
	}

	private Button _btn1;
	private Button _btn2;
	private Button _btn3;
	private Button _btn4;

	private void attachListeners() {
		
		// Each button jumps straight to its page index and resizes the indicators.
		_btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewFlipper.setDisplayedChild(0);
				btnAction(0);
			}
		});

		_btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewFlipper.setDisplayedChild(1);
				btnAction(1);
			}
		});

		_btn3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewFlipper.setDisplayedChild(2);
				btnAction(2);
			}
		});

		_btn4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewFlipper.setDisplayedChild(3);
				btnAction(3);
			}
		});
	}

	private void btnAction(int action) {
		// currentChild records the selected page, so a swipe steps on from it. Values outside 0 to 3
		// resize no button.
		currentChild = action;
		switch (action) {
		case 0:
			setSelectedButton(0);
			break;
		case 1:
			setSelectedButton(1);
			break;
		case 2:
			setSelectedButton(2);
			break;
		case 3:
			setSelectedButton(3);
			break;
		}
	}

	private void initButton(View rootView) {
		buttons = new ArrayList<Button>();
		_btn1 = (Button) rootView.findViewById(R.id.btn1);
		buttons.add(_btn1);
		_btn2 = (Button) rootView.findViewById(R.id.btn2);
		buttons.add(_btn2);
		_btn3 = (Button) rootView.findViewById(R.id.btn3);
		buttons.add(_btn3);
		_btn4 = (Button) rootView.findViewById(R.id.btn4);
		buttons.add(_btn4);

		// Marks the first button before any saved page is applied; setUpView's btnAction later
		// moves the mark.
		this.setSelectedButton(0);

	}

	/**
	 * The selected button becomes selectBurronSize (30) square and the others 20. Only the first
	 * sliderList.size() buttons, four at most, are touched: with 3 slides and 1 selected, buttons 0
	 * and 2 become 20, button 1 becomes 30, and button 3 keeps its size.
	 */
	private void setSelectedButton(int selectedIndex) {

		if (sliderList != null) {
			for (int i = 0; i < Math.min(sliderList.size(), buttons.size()); i++) {

				if (i == selectedIndex) {
					setButton(buttons.get(selectedIndex), selectBurronSize,selectBurronSize);
				} else {
					setButton(buttons.get(i),20,20);
				}
			}
		}
	}

	/**
	 * Button.setWidth and setHeight take pixels, so the 30 and 20 sizes are pixel values.
	 */
	private void setButton(Button btn, int height, int width) {

		btn.setWidth(width);
		btn.setHeight(height);
	}

}
