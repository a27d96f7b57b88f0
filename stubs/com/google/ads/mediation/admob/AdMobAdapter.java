package com.google.ads.mediation.admob;

/**
 * Stand-in for the AdMob SDK's mediation adapter class (an ad service, not rebuilt here). The app
 * only uses the class as the key for its network extras.
 */
public class AdMobAdapter {
}
