// Stand-in for com.google.android.gms.ads.MobileAds of the Google Mobile Ads SDK (not served):
// only the initialisation the app calls. Ads are not served, so it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing, unlike the SDK's initialisation.
     */
    public static void initialize(Context context) {
    }
}
