/*
 * Drives a Rotate3DView that holds two plain views on a test activity. It checks how a timed turn
 * and a finger drag swap the front view for the back one, using the state and progress listeners
 * and the views' visibility. Setup records each state tagged with the view visible at that moment,
 * and every interpolated time, so the tests can assert order. The main looper is idled by hand, so
 * animations advance only when a test lets time pass.
 */
package com.coding.rotate3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Rotate3DViewTest {
	private Rotate3DView rotate;
	private View front;
	private View back;
	/**
	 * Each entry is a state name plus " front" or " back", so "swap back" means the front view had
	 * already stopped being visible when the swap was reported.
	 */
	private final List<String> states = new ArrayList<String>();
	private final List<Float> progress = new ArrayList<Float>();

	@Before
	public void showTwoViews() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		rotate = new Rotate3DView(activity);
		front = new View(activity);
		back = new View(activity);
		rotate.setFrontView(front);
		rotate.setBackView(back);
		rotate.setPivot(Rotate3DView.RotatePivot.yPivot);
		// A one-second duration is why each full turn below idles for exactly one second.
		rotate.setAnimationDuration(1000);
		rotate.setRotateViewStateListener(new Rotate3DView.RotateViewStateListener() {
			public void onSwapViewState() { report("swap"); }
			public void onRotateAnimStartState() { report("start"); }
			public void onRotateAnimEndState() { report("end"); }
			public void onTouchAnimProcessingState() { report("touch"); }
		});
		rotate.setAnimProcessingListener(new Rotate3DView.AnimProcessingListener() {
			public void onAnimProcessing(float interpolatedTime) { progress.add(interpolatedTime); }
		});
		activity.setContentView(rotate);
		// Runs whatever is already due on the main looper before a test starts.
		idle(Duration.ZERO);
	}

	@Test
	public void turnSwapsViewsInTheMiddleAndReports() {
		AlphaAnimation frontPatch = new AlphaAnimation(1f, 0.5f);
		AlphaAnimation backPatch = new AlphaAnimation(0.5f, 1f);
		rotate.setPatchAnim(frontPatch, backPatch);

		rotate.rotateFrontViewToBackView();
		idle(Duration.ofSeconds(1));
		// The front view shows while the first half turns, the back view from the swap on.
		assertEquals("[start front, swap back, end back]", states.toString());
		assertEquals(View.GONE, front.getVisibility());
		assertTrue(frontPatch.hasStarted() && backPatch.hasStarted());
		// Progress is expected to run from exactly 0 at the first step to exactly 1 at the last.
		assertEquals(0f, progress.get(0), 0);
		assertEquals(1f, progress.get(progress.size() - 1), 0);

		rotate.rotateBackViewToFrontView();
		idle(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, front.getVisibility());
		assertEquals(View.GONE, back.getVisibility());
	}

	@Test
	public void dragPastHalfATurnShowsTheOtherView() {
		rotate.setTouchMode(true);
		// In touch mode the timed turn is expected to report no state at all.
		rotate.rotateFrontViewToBackView();
		idle(Duration.ofSeconds(1));
		assertEquals("[]", states.toString());

		// Drag distances are fractions of the front view's width: 0.3 stays short of half a turn
		// and 0.6 passes it, so only the second move swaps the views.
		int width = front.getWidth();
		drag(MotionEvent.ACTION_DOWN, 0);
		drag(MotionEvent.ACTION_MOVE, width * 0.3f);
		assertEquals(View.VISIBLE, front.getVisibility());
		// The turned pose stays on the view until the next drag step.
		idle(Duration.ofMillis(100));
		assertNotNull(rotate.getAnimation());
		drag(MotionEvent.ACTION_MOVE, width * 0.6f);
		assertEquals(View.INVISIBLE, front.getVisibility());
		assertEquals(View.VISIBLE, back.getVisibility());
		drag(MotionEvent.ACTION_UP, width * 0.6f);
		idle(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, back.getVisibility());
		assertEquals("[start front, touch front, touch back, end back]", states.toString());
	}

	private void report(String state) {
		states.add(state + (front.getVisibility() == View.VISIBLE ? " front" : " back"));
	}

	/**
	 * Sends the event to the front view rather than to the Rotate3DView, at a fixed y of 10.
	 */
	private void drag(int action, float x) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, 10, 0);
		front.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void idle(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}
}
