// Stand-in for com.applovin.mediation.MaxAdListener of the AppLovin MAX SDK (not served): the
// listener of a MaxInterstitialAd, with the reports the stand-in makes.
package com.applovin.mediation;

/**
 * Lacks the SDK's onAdDisplayed, onAdClicked, onAdLoadFailed and onAdDisplayFailed.
 */
public interface MaxAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdHidden(MaxAd ad);
}
