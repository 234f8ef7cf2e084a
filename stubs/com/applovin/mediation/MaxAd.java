// Stand-in for com.applovin.mediation.MaxAd of the AppLovin MAX SDK (not served): the ad handed to
// the listener.
package com.applovin.mediation;

/**
 * Empty, unlike the SDK's MaxAd, which has getters such as getAdUnitId.
 */
public interface MaxAd {
}
