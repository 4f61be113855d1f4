/*
 * Stand-in for the device's audio effects under Robolectric: a bass boost whose strength is
 * supported (see EngineStrength).
 */
package com.zenratia.equalizer.play.engine;

import android.media.audiofx.BassBoost;

import org.robolectric.annotation.Implements;

@Implements(BassBoost.class)
public class EngineBassBoost extends EngineStrength {
}
