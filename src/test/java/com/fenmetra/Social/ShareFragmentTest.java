/*
 * UI tests for the share screen. A picture enters through DialogChoosePicture from the gallery or
 * camera and is shown scaled and turned by its EXIF orientation. Posts go to Facebook through
 * Request, to Instagram or Twitter by intent once that app is installed, or as text-only tweets in
 * the browser. attach() drives the result chain by hand: it starts the chooser from the screen's
 * intent, writes the file where the source would, then passes both results back in order. The
 * other helpers install packages and read the shown bitmap.
 */
package com.fenmetra.Social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.facebook.Request;
import com.fenmetra.AppTestBase;
import com.fenmetra.R;
import com.fenmetra.imagepicker.DialogChoosePicture;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class ShareFragmentTest extends AppTestBase {

	/** The device's media store, which the camera request asks to scan its file:// output. */
	public static class MediaStoreStandIn extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	private void openShare() {
		// The provider is registered before the app starts, so the media store authority resolves
		// to it.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		startApp();
		tab("SOCIAL");
		click(R.id.btn_share);
	}

	/** Attaches a 40x30 picture through the chooser's camera or gallery button, as a JPEG with the
	 *  EXIF orientation given, if any; gives its file. */
	private File attach(int button, int... orientation) throws Exception {
		click(R.id.button1);
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		DialogChoosePicture chooser = Robolectric.buildActivity(DialogChoosePicture.class, pick.intent).setup().get();
		chooser.findViewById(button).performClick();
		IntentForResult source = shadowOf(chooser).getNextStartedActivityForResult();
		// Only the camera request carries an EXTRA_OUTPUT URI. For the gallery, the file goes to
		// the cache and returns as the result's data.
		Uri output = button == R.id.btn_camera ? (Uri) source.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT) : null;
		File file = output != null ? new File(output.getPath()) : new File(activity.getCacheDir(), "picked.png");
		Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// JPEG is used only when an orientation is given, since the EXIF tag is written into a
			// JPEG.
			picture.compress(orientation.length > 0 ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
		}
		if (orientation.length > 0) {
			ExifInterface exif = new ExifInterface(file.getPath());
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orientation[0]);
			exif.saveAttributes();
		}
		// The camera result has no data intent because the photo is already at EXTRA_OUTPUT.
		shadowOf(chooser).receiveResult(source.intent, Activity.RESULT_OK,
				output != null ? null : new Intent().setData(Uri.fromFile(file)));
		// The chooser finishes after the result, and its code and intent are forwarded to the
		// share screen's pending request.
		assertTrue(chooser.isFinishing());
		shadowOf(activity).receiveResult(pick.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		settle();
		return file;
	}

	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Recording the package lets the app's installed-app check find it.
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	private Bitmap shownPicture() {
		return ((BitmapDrawable) ((ImageView) view(R.id.imageView1)).getDrawable()).getBitmap();
	}

	@Test
	public void picturesFromGalleryAndCameraAreAttachedAndShown() throws Exception {
		openShare();
		attach(R.id.btn_gallery);
		assertTrue(texts(shown().getView()).contains("Image attached"));
		// The 40x30 picture is shown at 200x150, five times larger with the same aspect.
		assertEquals(200, shownPicture().getWidth());
		assertEquals(150, shownPicture().getHeight());

		Bitmap first = shownPicture();
		File photo = attach(R.id.btn_camera);
		// The identity check shows that the camera picture replaced the gallery bitmap.
		assertTrue(shownPicture() != first);
		install("com.instagram.android");
		click(R.id.btn_instagram);
		Intent share = shadowOf(activity).getNextStartedActivity();
		// Instagram receives the camera file's URI, so the latest picture is the one shared.
		assertEquals(Uri.parse("file://" + photo.getAbsolutePath()), share.getParcelableExtra(Intent.EXTRA_STREAM));

		// A photo taken upright (EXIF orientation 6) is shown turned.
		attach(R.id.btn_gallery, 6);
		// Orientation 6 swaps the sides, so the same picture shows as 150x200.
		assertEquals(150, shownPicture().getWidth());
		assertEquals(200, shownPicture().getHeight());
	}

	@Test
	public void facebookPostsPictureWithTextOrTextAloneElseAsks() throws Exception {
		openShare();
		// The posts list is static and is cleared so that this test's posts start at index 0.
		Request.posts.clear();
		click(R.id.btn_facebook);
		assertEquals(Arrays.asList("Please select an Image or Text", "OK"), dialogTexts());
		assertTrue(Request.posts.isEmpty());

		type(R.id.et_share, " Fresh today ");
		click(R.id.btn_facebook);
		assertEquals(Arrays.asList("Your post was shared.", "OK"), dialogTexts());
		assertEquals("me/feed", Request.posts.get(0).getGraphPath());
		// Text alone goes to me/feed, trimmed, as the description.
		assertEquals("Fresh today", Request.posts.get(0).getParameters().getString("description"));

		attach(R.id.btn_gallery);
		click(R.id.btn_facebook);
		assertEquals(Arrays.asList("Your post was shared.", "OK"), dialogTexts());
		assertEquals("me/photos", Request.posts.get(1).getGraphPath());
		// With a picture, the post goes to me/photos with the text as its message and the very
		// bitmap shown on screen.
		assertEquals("Fresh today", Request.posts.get(1).getParameters().getString("message"));
		assertSame(shownPicture(), Request.posts.get(1).getParameters().getParcelable("picture"));
	}

	@Test
	public void instagramNeedsTheAppAndAPicture() throws Exception {
		openShare();
		click(R.id.btn_instagram);
		assertEquals("Android Instagram application is not installed. Please install it first to share image.", dialogTexts().get(0));
		install("com.instagram.android");
		click(R.id.btn_instagram);
		assertEquals("Please select an Image", dialogTexts().get(0));
		// No intent starts while no picture is attached.
		assertNull(shadowOf(activity).getNextStartedActivity());

		File picture = attach(R.id.btn_gallery);
		click(R.id.btn_instagram);
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.instagram.android", share.getPackage());
		assertEquals(Uri.parse("file://" + picture.getAbsolutePath()), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void twitterTweetsPictureInTheAppOrTextOnTheWeb() throws Exception {
		openShare();
		click(R.id.btn_twitter);
		assertEquals("Please enter a valid Text", dialogTexts().get(0));

		type(R.id.et_share, "Two for one & more");
		click(R.id.btn_twitter);
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("Two for one & more", web.getData().getQueryParameter("text"));
		// The text is encoded in the link, with spaces as %20 and "&" as %26.
		assertTrue(web.getDataString().endsWith("text=Two%20for%20one%20%26%20more"));

		File picture = attach(R.id.btn_gallery);
		click(R.id.btn_twitter);
		// Text goes to the web without the app, but a picture needs the Twitter app installed.
		assertEquals("Android Twitter application not installed please installed it to share an image on twitter", dialogTexts().get(0));
		install("com.twitter.android");
		click(R.id.btn_twitter);
		Intent tweet = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.twitter.android", tweet.getPackage());
		assertEquals("Two for one & more", tweet.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse("file://" + picture.getAbsolutePath()), tweet.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
