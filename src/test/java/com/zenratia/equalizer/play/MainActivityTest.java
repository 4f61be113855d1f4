/*
 * Tests MainActivity as a whole, launched through AppTest. It covers start-up state and the stored
 * preset, the volume, bass and stereo knobs, the play button, the panel flip, minimise, quit and
 * notifications. Settings are written to the settings SharedPreferences either before launch or
 * before a pause and resume, which is when the activity is expected to pick them up. Effects are
 * read from the activity's fields by name.
 */
package com.zenratia.equalizer.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import com.coding.rotate3d.Rotate3DView;
import com.zenratia.equalizer.play.widget.VerticalSeekBar;
import com.zenratia.equalizer.play.widget.VolumnBar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

	@Test
	public void startShowsFrontPanelAndAppliesStoredPreset() {
		// Preset 3 is dance, whose 60 Hz level of 6 maps to progress (15 - 6) / 30 = 0.3.
		settings().edit().putInt("preset", 3).commit();
		MainActivity first = launch();

		Rotate3DView rotate = (Rotate3DView) first.findViewById(R.id.rotate3dView);
		// Index 0 of getRotate3DView is the front panel, which is shown; index 1 is the back
		// panel, which is hidden.
		assertEquals(View.VISIBLE, rotate.getRotate3DView()[0].getVisibility());
		assertEquals(View.INVISIBLE, rotate.getRotate3DView()[1].getVisibility());
		assertEquals("Dance", text(first, R.id.presetSoundEffectNameNew));
		assertEquals(0.3f, ((VerticalSeekBar) first.findViewById(R.id.eqSeekbar60New)).getProgress(), 1e-4);
		assertEquals("6", text(first, R.id.eq60TextNew));

		// Only the first focus applies the stored preset.
		settings().edit().putInt("preset", 5).commit();
		controller.windowFocusChanged(false).windowFocusChanged(true);
		assertEquals("Dance", text(first, R.id.presetSoundEffectNameNew));

		// Launching a second instance is expected to finish the first.
		MainActivity second = launch();
		assertTrue(first.isFinishing());

		// Destroying the activity releases its effects.
		controller.pause().stop().destroy();
		// Each released effect throws IllegalStateException from getEnabled.
		for (String effect : new String[] { "equalizer", "bassBoost", "stereo" })
			assertThrows(IllegalStateException.class, ((AudioEffect) field(second, effect))::getEnabled);
		assertThrows(IllegalStateException.class, ((Visualizer) field(second, "visualizer"))::getEnabled);
	}

	@Test
	public void volumeKnobSetsMusicVolume() {
		MainActivity activity = launch();
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// The volume arc starts at 130 degrees. A 140-degree sweep is expected to set half the
		// maximum music volume, rounded, and a 280-degree sweep sets the maximum.
		turn((VolumnBar) activity.findViewById(R.id.volumnBarNew), 130, 140);
		assertEquals(Math.round(max * 0.5f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		turn((VolumnBar) activity.findViewById(R.id.volumnBarNew), 130, 280);
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void bassKnobSetsBassBoostStrength() {
		MainActivity activity = launch();
		// A 130-degree sweep from 140 is expected to give strength 500 on BassBoost's 0..1000
		// scale. The stereo test's 65 degrees gives half that, 250.
		turn((VolumnBar) activity.findViewById(R.id.vbBassNew), 140, 130);
		assertEquals(500, ((BassBoost) field(activity, "bassBoost")).getRoundedStrength());
		assertTrue(((BassBoost) field(activity, "bassBoost")).getEnabled());
	}

	@Test
	public void stereoKnobSetsVirtualizerStrength() {
		MainActivity activity = launch();
		turn((VolumnBar) activity.findViewById(R.id.vbStereoNew), 140, 65);
		assertEquals(250, ((Virtualizer) field(activity, "stereo")).getRoundedStrength());
		assertTrue(((Virtualizer) field(activity, "stereo")).getEnabled());
	}

	@Test
	public void playOpensMusicPlayerAndHidesWhileMusicPlays() {
		MainActivity activity = launch();
		// With no player resolving the MUSIC_PLAYER action, play falls back to a main intent in
		// the music app category. Once one resolves, that action is used instead.
		activity.findViewById(R.id.playNew).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, started.getAction());
		assertTrue(started.hasCategory(Intent.CATEGORY_APP_MUSIC));

		ResolveInfo player = new ResolveInfo();
		player.activityInfo = new ActivityInfo();
		player.activityInfo.packageName = "player";
		player.activityInfo.name = "player.Main";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.MUSIC_PLAYER"), player);
		activity.findViewById(R.id.playNew).performClick();
		assertEquals("android.intent.action.MUSIC_PLAYER", shadowOf(activity).getNextStartedActivity().getAction());

		// Music already playing at resume hides the play button.
		shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
		controller.pause().resume();
		assertEquals(View.GONE, activity.findViewById(R.id.playNew).getVisibility());
	}

	@Test
	public void flipTurnsPanelsOrSwapsThemAtOnce() {
		MainActivity activity = launch();
		// virtualizerContainer is the front panel and equalizerContainer the back, so
		// ivEqualizerNew turns to the equalizer and ivBackNew turns back.
		View front = activity.virtualizerContainer;
		View back = activity.equalizerContainer;
		activity.findViewById(R.id.ivEqualizerNew).performClick();
		// The turn has only started, so the front panel is still visible until a second has
		// passed.
		assertEquals(View.VISIBLE, front.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, front.getVisibility());
		assertEquals(View.VISIBLE, back.getVisibility());
		activity.findViewById(R.id.ivBackNew).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, front.getVisibility());
		assertEquals(View.GONE, back.getVisibility());

		// With flipAnimation false the swap is immediate, and the front panel becomes INVISIBLE
		// rather than GONE as it does after a turn.
		settings().edit().putBoolean("flipAnimation", false).commit();
		controller.pause().resume();
		activity.findViewById(R.id.ivEqualizerNew).performClick();
		assertEquals(View.INVISIBLE, front.getVisibility());
		assertEquals(View.VISIBLE, back.getVisibility());
		activity.findViewById(R.id.ivBackNew).performClick();
		assertEquals(View.VISIBLE, front.getVisibility());
	}

	@Test
	public void minimiseMovesTaskToBack() {
		MainActivity activity = launch();
		activity.findViewById(R.id.ivMinNew).performClick();
		assertTrue(shadowOf(activity).isTaskMovedToBack());
	}

	@Test
	public void quitStoresPresetZeroAndClearsNotifications() {
		// Quit is expected to store preset 0, show Normal and cancel every notification.
		settings().edit().putInt("preset", 2).commit();
		MainActivity activity = launch();
		activity.findViewById(R.id.ivQuitNew).performClick();
		assertEquals(0, settings().getInt("preset", -1));
		assertEquals("Normal", text(activity, R.id.presetSoundEffectNameNew));
		assertEquals(0, notifications(activity).size());
	}

	@Test
	public void notificationsFollowTheSetting() {
		MainActivity activity = launch();
		// The notification at id 0 opens MainActivity when tapped.
		Notification shown = notifications(activity).getNotification(0);
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(new ComponentName(activity, MainActivity.class), tap.getComponent());

		// showNotification posts a second notification under the id R.mipmap.ic_launcher, titled
		// with notifi_name. Cancelling it leaves only the one at id 0.
		activity.showNotification(activity);
		Notification named = notifications(activity).getNotification(R.mipmap.ic_launcher);
		assertEquals(activity.getString(R.string.notifi_name), named.extras.getString(Notification.EXTRA_TITLE));
		activity.cancelNotification(R.mipmap.ic_launcher);
		assertEquals(1, notifications(activity).size());

		// With showNotification false, a resume is expected to remove every notification.
		settings().edit().putBoolean("showNotification", false).commit();
		controller.pause().resume();
		assertEquals(0, notifications(activity).size());
	}

	private static ShadowNotificationManager notifications(MainActivity activity) {
		return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}
}
