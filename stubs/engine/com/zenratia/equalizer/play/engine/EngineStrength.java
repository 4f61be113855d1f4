/*
 * Stand-in for the device's audio effects under Robolectric: an effect whose strength is
 * supported and reads 0 until it is set. A strength that setStrength stores is read back as it
 * is. BassBoost and Virtualizer share these parameters.
 */
package com.zenratia.equalizer.play.engine;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.robolectric.shadows.ShadowAudioEffect;

public class EngineStrength extends ShadowAudioEffect {

	@Override
	protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
		switch (key(parameter)) {
			case BassBoost.PARAM_STRENGTH_SUPPORTED:
				return Optional.of(ByteBuffer.wrap(AudioEffect.intToByteArray(1)));
			case BassBoost.PARAM_STRENGTH:
				return Optional.of(ByteBuffer.wrap(AudioEffect.shortToByteArray((short) 0)));
		}
		return super.getDefaultParameter(parameter);
	}

	/**
	 * The parameter's key, an int in native byte order as AudioEffect writes it.
	 */
	static int key(ByteBuffer parameter) {
		return parameter.duplicate().order(ByteOrder.nativeOrder()).getInt(0);
	}
}
