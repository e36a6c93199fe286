/*
 * Stateless helpers shared by the screens: a network check, OK dialogs with or without a callback,
 * input checks, formatting of prices and reward numbers, screen metrics, the distance between two
 * coordinates, and loading a downscaled image. Each method works only from its arguments and the
 * Context or Activity it is given. The dialog methods need an Activity that can still show a
 * window.
 */
package com.fenmetra.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Patterns;

import com.fenmetra.utility.interfaces.AlertDialogCallBack;

import java.util.Locale;

public class CommonUtilities {

	public static boolean checkConnectivity(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active. A network that is still
		// connecting also counts as not connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showMessageWithOk(String message, Activity activity) {
		showMessageWithOk(null, message, activity);
	}

	public static void showMessageWithOk(String title, String message, Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (title != null)
			builder.setTitle(title);
		builder.setMessage(message);
		// With a null listener, OK only closes the dialog.
		builder.setPositiveButton("OK", null);
		builder.show();
	}

	public static void showMessageOkWithCallback(String message, Activity activity,
			AlertDialogCallBack callBack) {
		showMessageOkWithCallback(null, message, activity, callBack);
	}

	public static void showMessageOkWithCallback(String title, String message,
			Activity activity, final AlertDialogCallBack callBack) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (title != null)
			builder.setTitle(title);
		builder.setMessage(message);
		// OK calls onSubmit, and dismissing with back calls onCancel instead. callBack must not be
		// null, because both listeners call it without a check.
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callBack.onSubmit();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				callBack.onCancel();
			}
		});
		builder.show();
	}

	/** Returns "ok" for an acceptable password, else the reason it is refused. */
	public static String isValidatePassWord(String password, String mobileNumber) {
		// Length is checked before equality, so a 5-character password that equals the mobile
		// number reports the length message. "secret7" with mobile "2125550160" passes both checks
		// and yields "ok".
		if (password == null || password.length() < 6)
			return "Password must be at least 6 characters long";
		if (password.equals(mobileNumber))
			return "Password must not be your mobile number";
		return "ok";
	}

	public static boolean isValidEmail(String email) {
		// matches() tests the whole string against the pattern, so leading or trailing spaces make
		// it fail.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * A zip or postal code has 5 to 7 characters, for example "12345" or "K1A 0B1".
	 */
	public static boolean isValidPostcode(String postcode) {
		// Only the length is checked, not the characters, so "abcde" passes and "1234" fails.
		// postcode must not be null.
		return postcode.length() >= 5 && postcode.length() <= 7;
	}

	public static String removeDollar(String amount) {
		// Removes every "$", not only a leading one, and then trims: " $12.50 " becomes "12.50".
		return amount.replace("$", "").trim();
	}

	public static String getStrings(Context context, int resId) {
		return context.getString(resId);
	}

	/** "123456789012" -> "1234 5678 9012"; no number (not known yet) -> "". */
	public static String getFotmattedRewardNumber(String number) {
		// A space goes before every fourth character after the first, so "1234567890" becomes
		// "1234 5678 90". A null number leaves the builder empty.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; number != null && i < number.length(); i++) {
			if (i > 0 && i % 4 == 0)
				sb.append(' ');
			sb.append(number.charAt(i));
		}
		return sb.toString();
	}

	public static int getDeviceDensity(Activity activity) {
		// densityDpi is the screen's density bucket in dots per inch, for example 160 for mdpi.
		return activity.getResources().getDisplayMetrics().densityDpi;
	}

	/** Screen width and height in pixels. */
	public static int[] getResolution(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/** Distance in metres. */
	public static double distanceBetweenTwoLatLong(double lat1, double lon1, double lat2,
			double lon2) {
		float[] results = new float[1];
		// distanceBetween writes the distance in metres into results[0]. One element is enough
		// because bearings are only written into longer arrays.
		Location.distanceBetween(lat1, lon1, lat2, lon2, results);
		return results[0];
	}

	public static String removeMoreDecimalPoint(String value) {
		// Rounds to two places with the US locale, so the separator is always a dot: "3.456" gives
		// "3.46" and "5" gives "5.00". Text that is not numeric throws NumberFormatException.
		return String.format(Locale.US, "%.2f", Double.parseDouble(value));
	}

	/** Decodes the file and scales it to fit in width x height; null when it cannot be decoded. */
	public static Bitmap scalePicture(float width, float height, String path) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// The first pass reads only the dimensions into outWidth and outHeight, without allocating
		// pixels.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		if (opt.outWidth <= 0 || opt.outHeight <= 0)
			return null;
		int sample = 1;
		// Doubles the sample while the halved image would still cover the target box, so the
		// decode is never smaller than requested. For 4000x3000 into 500x500: 2000x1500 fits,
		// giving 2; 1000x750 fits, giving 4; 500x375 fails on height, so the sample stays 4 and
		// the decode is 1000x750.
		while (opt.outWidth / (sample * 2) >= width && opt.outHeight / (sample * 2) >= height)
			sample *= 2;
		// A fresh Options clears inJustDecodeBounds, so the second decode returns pixels.
		opt = new BitmapFactory.Options();
		opt.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opt);
		if (bitmap == null)
			return null;
		// One scale for both sides, the smaller ratio, keeps the aspect ratio: 1000x750 into
		// 500x500 gives 0.5 and a 500x375 result. Math.max keeps a very thin image from rounding
		// to a zero size.
		float scale = Math.min(width / bitmap.getWidth(), height / bitmap.getHeight());
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}
}
