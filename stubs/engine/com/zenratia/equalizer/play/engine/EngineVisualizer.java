/*
 * Stand-in for the device's audio effects under Robolectric: the Visualizer's capture limits,
 * which Robolectric's own shadow leaves at null and 0. Its capture source and data capture stay.
 */
package com.zenratia.equalizer.play.engine;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

@Implements(Visualizer.class)
public class EngineVisualizer extends ShadowVisualizer {

	@Implementation
	protected static int[] getCaptureSizeRange() {
		return new int[] { 128, 1024 };
	}

	/**
	 * In millihertz.
	 */
	@Implementation
	protected static int getMaxCaptureRate() {
		return 20000;
	}
}
