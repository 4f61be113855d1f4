package com.zenratia.equalizer.play;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import com.zenratia.equalizer.play.widget.VolumnBar;

/**
 * Starts MainActivity as its host does (created, started, resumed, shown and given focus), and
 * touches its views as a finger would.
 */
public abstract class AppTest {
	ActivityController<MainActivity> controller;

	MainActivity launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.windowFocusChanged(true);
		return controller.get();
	}

	static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * One of the activity's own effects or views, by its field's name.
	 */
	static <T> T field(MainActivity activity, String name) {
		return ReflectionHelpers.getField(activity, name);
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Drags a finger inside the knob's ring, ten degrees a step, from the start angle to the
	 * given sweep (above 0), so that no step is dropped as a jump.
	 */
	static void turn(VolumnBar bar, int startAngle, int sweep) {
		float radius = Math.min(bar.getWidth(), bar.getHeight()) / 4f;
		touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f);
		int steps = (sweep + 9) / 10;
		for (int i = 0; i <= steps; i++) {
			double angle = Math.toRadians(startAngle + sweep * i / (double) steps);
			touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f + (float) (radius * Math.cos(angle)),
					bar.getHeight() / 2f + (float) (radius * Math.sin(angle)));
		}
		touch(bar, MotionEvent.ACTION_UP, 0, 0);
	}
}
