/*
 * Stand-in for the AdMob SDK, which no registry here serves. With no network, an interstitial is
 * loaded as soon as it is given a request, and show() closes it at once, telling the listener as
 * a user's close would.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private AdRequest request = null;
	private AdListener listener = null;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		this.request = request;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public boolean isLoaded() {
		return request != null;
	}

	/**
	 * An interstitial shows once: after it is closed it must be loaded again.
	 */
	public void show() {
		if (request == null)
			return;
		request = null;
		if (listener != null)
			listener.onAdClosed();
	}
}
