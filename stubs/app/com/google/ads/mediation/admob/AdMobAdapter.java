/*
 * Stand-in for the AdMob SDK, which no registry here serves: the class that names AdMob's own
 * network when extras are attached to a request.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
