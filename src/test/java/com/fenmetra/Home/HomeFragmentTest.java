/*
 * Checks the home screen's image slider against the server's slider list: a ViewFlipper holds one
 * ImageView per slide, with ids counting up from 0, and pages change by swipe or by the page
 * buttons. The test swipes, presses buttons, then rebuilds the fragment with an extra slide.
 */
package com.fenmetra.Home;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.fenmetra.AppTestBase;
import com.fenmetra.R;
import com.fenmetra.application.MyApplication;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class HomeFragmentTest extends AppTestBase {

	@Test
	public void sliderShowsTheServersImagesAndChangesPageBySwipeAndButton() throws Exception {
		startApp();
		final ViewFlipper flipper = view(R.id.view_flipper);
		// Waiting for the fourth image's drawable makes sure every slide has loaded before the
		// first swipe.
		waitFor(() -> flipper.getChildCount() == 4 && ((ImageView) flipper.findViewById(3)).getDrawable() != null);
		assertEquals(0, flipper.getDisplayedChild());

		ImageView first = (ImageView) flipper.findViewById(0);
		long now = SystemClock.uptimeMillis();
		// Down at x 200 and up at x 40 is a leftward swipe of 160 pixels, which moves one page
		// forward.
		first.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 50, 0));
		first.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 40, 50, 0));
		assertEquals(1, flipper.getDisplayedChild());

		click(R.id.btn4);
		assertEquals(3, flipper.getDisplayedChild());
		// The button of the shown page is wider, 30 against 20, which marks it as the current one.
		assertEquals(Arrays.asList(20, 20, 20, 30), Arrays.asList(((View) view(R.id.btn1)).getWidth(),
				((View) view(R.id.btn2)).getWidth(), ((View) view(R.id.btn3)).getWidth(), ((View) view(R.id.btn4)).getWidth()));

		// A swipe after a button steps on from that button's page.
		click(R.id.btn3);
		ImageView third = (ImageView) flipper.findViewById(2);
		third.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 50, 0));
		third.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 40, 50, 0));
		// After btn3 shows page 2 the swipe moves on to page 3, not to the page after the earlier
		// swipe.
		assertEquals(3, flipper.getDisplayedChild());

		// Five slides: five pages, and swipes reach the fifth, which has no button.
		JSONObject data = new JSONObject(MyApplication.sliderListData);
		// Appending a copy of the first slide makes five slides; the fragment is pushed anew so
		// that it reads the changed data.
		data.getJSONArray("sliders").put(data.getJSONArray("sliders").get(0));
		MyApplication.sliderListData = data.toString();
		activity.pushFragments("HOME", new HomeFragment(), false, true);
		settle();
		ViewFlipper five = view(R.id.view_flipper);
		assertEquals(5, five.getChildCount());
		for (int i = 0; i < 4; i++) {
			five.findViewById(i).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 50, 0));
			five.findViewById(i).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 40, 50, 0));
		}
		// Four swipes from page 0 reach page 4, beyond the four buttons.
		assertEquals(4, five.getDisplayedChild());
	}
}
