// Stand-in for com.google.android.gms.ads.AdRequest of the Google Mobile Ads SDK (not served):
// only the builder the app calls.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
