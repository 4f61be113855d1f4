/*
 * Tests MainActivity's equalizer panel: the preset list, the five band sliders, the on/off switch
 * and the waveform view. Checks cover the labels, the slider positions and the levels on the
 * activity's own Equalizer, BassBoost and Virtualizer, read from its fields by name. Native
 * graphics mode lets the last test draw the visualizer into a real bitmap and read back pixels.
 */
package com.zenratia.equalizer.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVisualizer;

import com.zenratia.equalizer.play.widget.VerticalSeekBar;
import com.zenratia.equalizer.play.widget.VolumnBar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EqualizerPanelTest extends AppTest {

	@Test
	public void presetListSetsSlidersLevelsAndStoredPreset() {
		MainActivity activity = launch();
		ListView list = (ListView) activity.findViewById(R.id.prsetEQListNew);
		activity.findViewById(R.id.prestSoundEffectNew).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());

		// Heavy metal: 910 Hz at 9 is progress 0.2 and 900 mB on the -1500..1500 range.
		shadowOf(list).performItemClick(6);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("Heavy Metal", text(activity, R.id.presetSoundEffectNameNew));
		assertEquals("9", text(activity, R.id.eq910TextNew));
		assertEquals(0.2f, ((VerticalSeekBar) activity.findViewById(R.id.eqSeekbar910New)).getProgress(), 1e-4);
		// Band 2 is 910 Hz here and band 1 is 230 Hz below, in the same order as EQValues' arrays.
		assertEquals(900, ((Equalizer) field(activity, "equalizer")).getBandLevel((short) 2));
		// The clicked position is the preset index, so 6 is stored under the key preset in the
		// settings file.
		assertEquals(6, settings().getInt("preset", -1));

		activity.findViewById(R.id.prestSoundEffectNew).performClick();
		// Tapping the mask closes the open list.
		activity.findViewById(R.id.maskNew).performClick();
		assertEquals(View.GONE, list.getVisibility());

		// With the switch turned off, the preset button is expected to leave the list closed.
		activity.findViewById(R.id.ivToggleNew).performClick();
		activity.findViewById(R.id.prestSoundEffectNew).performClick();
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void bandSliderSetsLevelCustomNameAndBandLevel() {
		MainActivity activity = launch();
		VerticalSeekBar slider = (VerticalSeekBar) activity.findViewById(R.id.eqSeekbar230New);
		// y = 0 is above the thumb's half height, so VerticalSeekBar clamps progress to 0, the
		// top. The panel reads that as the highest level, 15, and 1500 mB.
		touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, 0);
		touch(slider, MotionEvent.ACTION_UP, slider.getWidth() / 2f, 0);
		assertEquals("15", text(activity, R.id.eq230TextNew));
		assertEquals("Custom", text(activity, R.id.presetSoundEffectNameNew));
		assertEquals(1500, ((Equalizer) field(activity, "equalizer")).getBandLevel((short) 1));
	}

	@Test
	public void switchOffPutsPresetZeroOnDeviceAndOnRestoresSliders() {
		// Preset 6 is heavy metal, whose 910 Hz level is 9.
		settings().edit().putInt("preset", 6).commit();
		MainActivity activity = launch();
		Equalizer equalizer = field(activity, "equalizer");
		VerticalSeekBar slider = (VerticalSeekBar) activity.findViewById(R.id.eqSeekbar910New);

		activity.findViewById(R.id.ivToggleNew).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.shadowNew).getVisibility());
		// Switched off, the device is given preset 0, normal: 910 Hz at 0 and 60 Hz at 3, which is
		// 300 mB. All three effects are disabled.
		assertEquals(0, equalizer.getBandLevel((short) 2));
		assertEquals(300, equalizer.getBandLevel((short) 0));
		assertFalse(equalizer.getEnabled());
		assertFalse(((BassBoost) field(activity, "bassBoost")).getEnabled());
		assertFalse(((Virtualizer) field(activity, "stereo")).getEnabled());
		// While off, the sliders ignore touch, so a touch at the top leaves the 910 Hz slider at
		// metal's 0.2 and its label at 9.
		touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, 0);
		assertEquals(0.2f, slider.getProgress(), 1e-4);
		assertEquals("9", text(activity, R.id.eq910TextNew));
		VolumnBar bass = (VolumnBar) activity.findViewById(R.id.vbBassNew);
		// This turn gives strength 500 when the switch is on; switched off, the strength stays 0.
		turn(bass, 140, 130);
		assertEquals(0, ((BassBoost) field(activity, "bassBoost")).getRoundedStrength());

		activity.findViewById(R.id.ivToggleNew).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.shadowNew).getVisibility());
		// Switching on puts the sliders' preset back on the device, 900 mB at 910 Hz, and enables
		// the equalizer.
		assertEquals(900, equalizer.getBandLevel((short) 2));
		assertTrue(equalizer.getEnabled());
	}

	@Test
	public void waveformCaptureIsDrawn() {
		MainActivity activity = launch();
		// Each resume releases the visualizer that it replaces.
		Visualizer replaced = field(activity, "visualizer");
		controller.pause().resume();
		// A released effect throws IllegalStateException from getEnabled, which is how the test
		// detects the release.
		assertThrows(IllegalStateException.class, replaced::getEnabled);
		Visualizer visualizer = field(activity, "visualizer");
		ShadowVisualizer capture = shadowOf(visualizer);
		capture.setSource(new ShadowVisualizer.VisualizerSource() {
			@Override
			public int getWaveForm(byte[] waveform) {
				// Three quarters of full scale: the line lies a quarter of the way down.
				Arrays.fill(waveform, (byte) 192);
				return Visualizer.SUCCESS;
			}
		});
		capture.triggerDataCapture();

		View view = activity.findViewById(R.id.visualizerView);
		Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(drawn));
		// Samples of 192 sit 64 above silence: y = h/2 - 64 * (h/2) / 128 = h/4. The line
		// therefore crosses x = w/2 at a quarter of the height, while the middle stays
		// transparent, pixel 0.
		assertNotEquals(0, drawn.getPixel(view.getWidth() / 2, view.getHeight() / 4));
		assertEquals(0, drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2));
	}
}
