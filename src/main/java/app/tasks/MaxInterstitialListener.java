/*
 * Feeds two activity fields from AppLovin callbacks: the load time written here is the same one
 * loadInterstitialAd checks for its hour limit. The reload on close expects
 * activity.maxInterstitialAd to be set already.
 */
package app.tasks;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.pellania.blurimage.MainActivity;

/**
 * Listener of the activity's AppLovin interstitial: a loaded ad records its load time, and a closed
 * one loads the next.
 */
public final class MaxInterstitialListener implements MaxAdListener {
    public final MainActivity activity;

    public MaxInterstitialListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        activity.interstitialLoadTime = System.currentTimeMillis();
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // Reloads the same ad object, so maybeShowInterstitial can show it again once it reports
        // ready.
        activity.maxInterstitialAd.loadAd();
    }
}
