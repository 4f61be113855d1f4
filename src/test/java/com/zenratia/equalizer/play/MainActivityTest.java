package com.zenratia.equalizer.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.coding.rotate3d.Rotate3DView;
import com.zenratia.equalizer.play.widget.VerticalSeekBar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

	@Test
	public void startShowsFrontPanelAndAppliesStoredPreset() {
		settings().edit().putInt("preset", 3).commit();
		MainActivity first = launch();

		Rotate3DView rotate = (Rotate3DView) first.findViewById(R.id.rotate3dView);
		assertEquals(View.VISIBLE, rotate.getRotate3DView()[0].getVisibility());
		assertEquals(View.INVISIBLE, rotate.getRotate3DView()[1].getVisibility());
		assertEquals("Dance", text(first, R.id.presetSoundEffectNameNew));
		assertEquals(0.3f, ((VerticalSeekBar) first.findViewById(R.id.eqSeekbar60New)).getProgress(), 1e-4);
		assertEquals("6", text(first, R.id.eq60TextNew));

		launch();
		assertTrue(first.isFinishing());
	}
}
