/*
 * Tests VolumnBar's touch handling on a 200 px knob whose arc starts at 130 degrees and sweeps at
 * most 280. moveTo sends one move at an angle and distance from the centre, and the listener's
 * reports collect in told.
 */
package com.zenratia.equalizer.play.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VolumnBarTest {
	private VolumnBar bar;
	private final List<Float> told = new ArrayList<Float>();

	/**
	 * A 200 px knob: radius 100, and touches count within 85 px of the centre.
	 */
	@Before
	public void knob() {
		bar = new VolumnBar(RuntimeEnvironment.getApplication());
		bar.setStartAngle(130);
		bar.setMaxSweepAngle(280);
		bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		bar.layout(0, 0, 200, 200);
		bar.setOnVolumnBarRotatedListener(new VolumnBar.OnVolumnBarRotatedListener() {
			public void onVolumnUpdate(float progress) { told.add(progress); }
		});
	}

	@Test
	public void sweepFollowsTouchInsideTheRingOnly() {
		bar.setProgress(0.5f);
		// 284 degrees is 154 past the start at 130, so progress is 154 / 280, about 0.55.
		moveTo(284, 50);
		assertEquals(154 / 280f, told.get(0), 1e-6);
		// Distance 90 lies outside the ring, so no second report is made.
		moveTo(284, 90);
		assertEquals(1, told.size());
	}

	@Test
	public void sweepClampedToMaximum() {
		bar.setProgress(1f);
		// 60 degrees lies in the gap past the arc's end, at sweep 290.
		moveTo(60, 50);
		assertEquals(1f, told.get(0), 0);
	}

	@Test
	public void jumpOverSixtyDegreesDropped() {
		bar.setProgress(0f);
		// From progress 0 the thumb sits at 130 degrees. 270 is 140 degrees away, so the move is
		// dropped and the reported progress stays 0.
		moveTo(270, 50);
		assertEquals(0f, told.get(0), 0);
	}

	private void moveTo(double angle, double distance) {
		long now = SystemClock.uptimeMillis();
		// Angles turn clockwise from +x, because y grows downward on screen.
		float x = (float) (100 + distance * Math.cos(Math.toRadians(angle)));
		float y = (float) (100 + distance * Math.sin(Math.toRadians(angle)));
		MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0);
		bar.dispatchTouchEvent(event);
		event.recycle();
	}
}
