package com.zenratia.equalizer.play;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * The online check and the consent step that MainActivity runs before it loads ads.
 */
public class eu_consent_Class {

	static boolean isOnline(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}

	/**
	 * Asks a user in the EEA whether ads may be personalised. Either answer is stored, so the next
	 * resume loads the ads with that choice.
	 */
	static void DoConsentProcess(Context context, Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.consent_title)
				.setMessage(R.string.consent_message)
				.setPositiveButton(R.string.consent_yes, new OnConsentAnswerListener(false))
				.setNegativeButton(R.string.consent_no, new OnConsentAnswerListener(true))
				.show();
	}

	private static class OnConsentAnswerListener implements DialogInterface.OnClickListener {
		private boolean nonPersonalizedAds;

		public OnConsentAnswerListener(boolean nonPersonalizedAds) {
			this.nonPersonalizedAds = nonPersonalizedAds;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
			FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", nonPersonalizedAds);
		}
	}
}
