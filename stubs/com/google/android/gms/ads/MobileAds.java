package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the AdMob SDK's entry point (an ad service, not rebuilt here). It connects to
 * nothing and shows no ads.
 */
public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
