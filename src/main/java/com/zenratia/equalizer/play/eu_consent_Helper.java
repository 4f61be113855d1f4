package com.zenratia.equalizer.play;

public class eu_consent_Helper {
	// AdMob's published sample interstitial unit, which serves test ads only.
	static String admob_interstial_ad_id = "ca-app-pub-3940256099942544/1033173712";
}
