// Stand-in for com.applovin.mediation.ads.MaxInterstitialAd of the AppLovin MAX SDK (not served):
// loading reports an ad at once, showing one reports it closed.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports loaded synchronously; the SDK loads over the network and calls back later.
     */
    public void loadAd() {
        ready = true;
        if (listener != null) {
            listener.onAdLoaded(new MaxAd() {
            });
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Reports hidden at once, showing nothing.
     */
    public void showAd() {
        ready = false;
        if (listener != null) {
            listener.onAdHidden(new MaxAd() {
            });
        }
    }
}
