/*
 * Lets the user attach a picked image and type text, then share them to Facebook, Instagram or
 * Twitter. The attach button asks the hosting activity's image retriever for a picture, which
 * comes back through getImageBitmap and fills imageBitmap and uploadableImagePath. Each share
 * button then reads that state and the text field. Facebook goes through the Fb_Utility helper,
 * while Instagram and Twitter hand an ACTION_SEND intent with a file URI to the installed app, and
 * Twitter falls back to its web tweet page when no image is attached.
 */
package com.fenmetra.Social;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.fenmetra.R;
import com.fenmetra.base.BaseFragment;
import com.fenmetra.constants.Constants;
import com.fenmetra.fb_utility.Fb_Utility;
import com.fenmetra.fb_utility.IFBlogIn;
import com.fenmetra.imagepicker.IGetBitmap;
import com.fenmetra.utility.CommonUtilities;

public class ShareFragment extends BaseFragment implements IGetBitmap, IFBlogIn {

	private Button button1, btn_back;
	private Button btn_facebook, btn_instagram, btn_twitter;

	/**
	 * Set only by getImageBitmap; once non-null, Facebook shares the image instead of a text-only
	 * feed post.
	 */
	private Bitmap imageBitmap;
	private EditText et_share;

	// Image path of gallery image
	private String uploadableImagePath = null;
	private ImageView imageView1;
	private TextView textView1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (container == null) {
			// Currently in a layout without a container, so no reason to
			// create Fragment views
			return null;
		}
		rootView = inflater.inflate(R.layout.social_share_layout, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	/**
	 * This will call after coming to parent Activity
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("ShareFragment onActivityResult " + resultCode + "      requestCode " + requestCode);
		// Call to get the results of success/faliure/cancellation .. etc
		if (resultCode == Activity.RESULT_OK && data != null) {
			if (Session.getActiveSession() != null) {
				Session.getActiveSession().onActivityResult(mActivity, requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Initialize all view object of the layout
	 */
	private void initView() {
		btn_back = (Button) rootView.findViewById(R.id.btn_back);
		button1 = (Button) rootView.findViewById(R.id.button1);
		imageView1 = (ImageView) rootView.findViewById(R.id.imageView1);
		textView1 = (TextView) rootView.findViewById(R.id.textView1);
		btn_facebook = (Button) rootView.findViewById(R.id.btn_facebook);
		btn_instagram = (Button) rootView.findViewById(R.id.btn_instagram);
		btn_twitter = (Button) rootView.findViewById(R.id.btn_twitter);

		et_share = (EditText) rootView.findViewById(R.id.et_share);

		attachListeners();
	}

	private void attachListeners() {

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.onBackPressed();
			}
		});

		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picked image arrives later through getImageBitmap, since this fragment is
				// passed as the IGetBitmap callback.
				mActivity.initImageRetriever(null, 0, ShareFragment.this);
			}
		});

		btn_facebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				IFBlogIn ifBlogIn = ShareFragment.this;
				String msg = et_share.getText().toString().trim();

				// An attached image takes precedence and the text is sent along with it; the feed
				// dialog is used only for text alone, and with both empty a prompt is shown.
				if (imageBitmap != null) {
					Fb_Utility fb_Utility = Fb_Utility.getFBUtilInstance(mActivity, ifBlogIn);
					fb_Utility.shareImage(msg, imageBitmap);
				} else if (!"".equals(msg)) {
					Fb_Utility fb_Utility = Fb_Utility.getFBUtilInstance(mActivity, ifBlogIn);
					fb_Utility.publishFeedDialog(getString(R.string.app_name), "Shared via Android device.", msg);
				} else {
					CommonUtilities.showMessageWithOk("Please select an Image or Text", mActivity);
				}
			}
		});

		btn_instagram.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();
				shareOnInstagram();
			}
		});

		btn_twitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				// The text is checked untrimmed, so whitespace-only input passes here;
				// onClickTwitter then chooses between the app and the web page.
				if (et_share.getText().toString() != null && et_share.getText().toString().length() > 0) {
					onClickTwitter(mActivity, et_share.getText().toString());
				} else {
					CommonUtilities.showMessageWithOk("Please enter a valid Text", mActivity);
				}
			}
		});
	}

	private void shareOnInstagram() {

		// Instagram needs both the installed app and an attached image path; the typed text is not
		// sent.
		if (verificaInstagram()) {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/*");
			if (uploadableImagePath != null && !"".equals(uploadableImagePath)) {
				share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + uploadableImagePath));
				share.setPackage("com.instagram.android");
				// Uses a request code for Instagram; onActivityResult forwards a return to the
				// Facebook session only when it is RESULT_OK with data.
				startActivityForResult(share, Constants.INSTAGRAM_REQUESTCODE);
			} else {
				CommonUtilities.showMessageWithOk("Please select an Image", mActivity);
			}
		} else {
			CommonUtilities.showMessageWithOk("Android Instagram application is not installed. Please install it first to share image.", mActivity);
		}
	}

	/**
	 * getApplicationInfo throws NameNotFoundException when the package is absent, which is the
	 * only test for whether the app is installed.
	 */
	private boolean verificaInstagram() {
		boolean instalado;
		try {
			mActivity.getPackageManager().getApplicationInfo("com.instagram.android", 0);
			instalado = true;
		} catch (PackageManager.NameNotFoundException e) {
			instalado = false;
		}
		return instalado;
	}

	private boolean verificaTwitter() {
		boolean instalado;
		try {
			mActivity.getPackageManager().getApplicationInfo("com.twitter.android", 0);
			instalado = true;
		} catch (PackageManager.NameNotFoundException e) {
			instalado = false;
		}
		return instalado;
	}

	/**
	 * Get the image bitmap from the image retriever to manipulate it and use else where
	 */
	@Override
	public void getImageBitmap(Bitmap bitmap, String uploadableImagePath) {
		System.out.println("GetImageBitmap: " + bitmap);

		// A null bitmap leaves the previously attached image and path in place.
		if (bitmap != null) {
			this.uploadableImagePath = uploadableImagePath;
			imageBitmap = bitmap;
			imageView1.setImageBitmap(bitmap);
			textView1.setText("Image attached");
		}
	}

	@Override
	public void receivedFBLoginDetails(GraphUser user, Response response) {
	}

	/**
	 * With an attached image the Twitter app is required; without one the text opens the web tweet
	 * page, where Uri.encode turns "Hi there" into text=Hi%20there.
	 */
	public void onClickTwitter(Activity activity, String shareContent) {

		if (uploadableImagePath != null && !uploadableImagePath.equals("")) {
			if (verificaTwitter()) {
				Intent tweetIntent = new Intent(Intent.ACTION_SEND);
				tweetIntent.setPackage("com.twitter.android");
				tweetIntent.setType("image/*");
				tweetIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
				tweetIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + uploadableImagePath));
				startActivityForResult(tweetIntent, Constants.TWITTER_REQUESTCODE);

			} else {
				CommonUtilities.showMessageWithOk("Android Twitter application not installed please installed it to share an image on twitter", mActivity);
			}
		} else {
			if (shareContent.length() != 0) {
				String url = "https://www.twitter.com/intent/tweet?text=" + Uri.encode(shareContent);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			} else {
				CommonUtilities.showMessageWithOk("You must enter a Text", mActivity);
			}
		}
	}


	@SuppressWarnings("unused")
	private void shareUsingBrowser(Activity mActivity, String message) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://twitter.com/share?text=" + message));
		startActivity(intent);
	}
}
