/*
 * Two ad callbacks share one object, and both write to fields on the activity. A newly loaded
 * interstitial replaces activity.interstitialHelper after the previous ad's full-screen content
 * callback is cleared, then the load time is recorded and nativeAdLoading is reset. SDK
 * initialisation creates a MaxInterstitialAd from the ad unit string resource, attaches a
 * MaxInterstitialListener and starts loading.
 */
package app.tasks;

import android.os.RemoteException;
import android.util.Log;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.pellania.blurimage.MainActivity;
import com.pellania.blurimage.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Handles both a loaded interstitial and AppLovin SDK initialisation, storing each on the
 * activity.
 */
public final class InterstitialAdSetup extends InterstitialAdLoadCallback implements AppLovinSdk.SdkInitializationListener {
    public final MainActivity activity;

	public InterstitialAdSetup(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onAdLoaded(InterstitialAd interstitialAd) {
	      MainActivity activity = this.activity;
	      Intrinsics.checkNotNullParameter(activity, "this$0");
	      InterstitialAd previous = activity.interstitialHelper;
	      if (previous != null) {
	         try {
	            if (false) {
	               throw (RemoteException) null;
	            }
	            previous.setFullScreenContentCallback(null);
	         } catch (RemoteException e) {
	            Log.w("Ads", "", e);
	         }
	      }

	      activity.interstitialHelper = interstitialAd;
	      // Stored in System.currentTimeMillis milliseconds, so later readings of the same clock
	      // can be subtracted from it.
	      activity.interstitialLoadTime = System.currentTimeMillis();
	      activity.nativeAdLoading = false;
	   }
	
	@Override
	public final void onSdkInitialized(AppLovinSdkConfiguration sdkConfiguration) {
	      MainActivity activity = this.activity;
	      Intrinsics.checkNotNullParameter(activity, "this$0");
	      Intrinsics.checkNotNullParameter(sdkConfiguration, "<anonymous parameter 0>");
	      MaxInterstitialAd interstitialAd = 
	              new MaxInterstitialAd(activity.getString(R.string.applovin_interstitial), activity);
	      activity.maxInterstitialAd = 
	              interstitialAd;
	      interstitialAd.setListener(new MaxInterstitialListener(activity));
	      // The listener is attached before loadAd so the load results reach it.
	      interstitialAd.loadAd();
	   }
}
