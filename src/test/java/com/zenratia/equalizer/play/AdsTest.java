/*
 * Checks how MainActivity decides whether to show and load ads, based on four stored FastSave
 * flags and the network state. Before each test every flag is reset to false, so each test sets
 * only what it needs. A pause and resume through AppTest's controller makes the activity act on a
 * choice stored in the meantime.
 */
package com.zenratia.equalizer.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTest {

	@Before
	public void noStoredChoices() {
		// Resets each key so that no test starts from a choice stored earlier.
		for (String key : new String[] { "REMOVE_ADS", "EEA_USER", "ADS_CONSENT_SET", "SHOW_NON_PERSONALIZE_ADS" })
			FastSave.getInstance().saveBoolean(key, false);
	}

	@Test
	public void adAreaHiddenWithAdsRemovedOrOffline() {
		FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
		assertEquals(View.GONE, launch().findViewById(R.id.ad_layout).getVisibility());

		FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what eu_consent_Class.isOnline reads as offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MainActivity offline = launch();
		assertEquals(View.GONE, offline.findViewById(R.id.ad_layout).getVisibility());
		assertNull(offline.admob_interstitial);
	}

	@Test
	public void eeaUserWithoutConsentIsAskedAndAnswerStored() {
		FastSave.getInstance().saveBoolean("EEA_USER", true);
		MainActivity activity = launch();
		assertNull(activity.admob_interstitial);

		// The negative button is the "no" answer, whose listener stores SHOW_NON_PERSONALIZE_ADS
		// as true along with ADS_CONSENT_SET.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"));
		assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));

		// Once the answer is stored, a resume is expected to load the interstitial. The banner
		// request is expected to carry the AdMobAdapter extra npa set to "1".
		controller.pause().resume();
		assertTrue(activity.admob_interstitial.isLoaded());
		Map<Class<?>, Bundle> extras = ReflectionHelpers.getField(activity.banner_adRequest, "networkExtras");
		assertEquals("1", extras.get(AdMobAdapter.class).getString("npa"));
	}

	@Test
	public void bannerAndInterstitialLoadOtherwise() {
		MainActivity activity = launch();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_layout).getVisibility());
		assertNotNull(activity.banner_adRequest);
		assertTrue(activity.admob_interstitial.isLoaded());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backFinishesThroughInterstitialOrAtOnce() {
		MainActivity activity = launch();
		// With a loaded interstitial, back uses it up, so isLoaded turns false, and the activity
		// still finishes. With ads removed no interstitial exists and back finishes at once.
		activity.onBackPressed();
		assertFalse(activity.admob_interstitial.isLoaded());
		assertTrue(activity.isFinishing());

		FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
		MainActivity adFree = launch();
		adFree.onBackPressed();
		assertNull(adFree.admob_interstitial);
		assertTrue(adFree.isFinishing());
	}
}
