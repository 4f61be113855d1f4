/*
 * Stand-in for the device's audio effects under Robolectric: a virtualizer whose strength is
 * supported (see EngineStrength).
 */
package com.zenratia.equalizer.play.engine;

import android.media.audiofx.Virtualizer;

import org.robolectric.annotation.Implements;

@Implements(Virtualizer.class)
public class EngineVirtualizer extends EngineStrength {
}
