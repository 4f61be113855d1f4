/*
 * Stand-in for the device's audio effects under Robolectric: an equalizer whose bands run from
 * -1500 to 1500 mB. Robolectric's own shadow gives the five bands and a 0..0 range.
 */
package com.zenratia.equalizer.play.engine;

import android.media.audiofx.Equalizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

@Implements(Equalizer.class)
public class EngineEqualizer extends ShadowEqualizer {

	@Override
	protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
		if (EngineStrength.key(parameter) == Equalizer.PARAM_LEVEL_RANGE) {
			ByteBuffer range = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
			range.putShort(0, (short) -1500).putShort(2, (short) 1500);
			return Optional.of(range);
		}
		return super.getDefaultParameter(parameter);
	}
}
