package app.tasks;

import android.os.RemoteException;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.internal.ads.dn;
import com.pellania.blurimage.MainActivity;
import com.pellania.blurimage.R;

/**
 * Handles both a loaded interstitial (c) and AppLovin SDK initialisation, storing each on the
 * activity.
 */
public final class InterstitialAdSetup implements r6.b_2, AppLovinSdk.SdkInitializationListener {
    public final MainActivity activity;

	public InterstitialAdSetup(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void c(dn interstitialAd) {
	      MainActivity activity = this.activity;
	      m8.j_2.g(activity, "this$0");
	      r6.c_2 previous = activity.interstitialHelper;
	      // The old ad gets a call before being replaced. A RemoteException from it is logged, and
	      // the new ad is still stored.
	      if (previous != null) {
	         dn previousAd = (dn) previous;
	         try {
	            if (false) {
	               throw (RemoteException) null;
	            }
	            previousAd.a.n0();
	         } catch (RemoteException e) {
	            m6.f0_2.h("", e);
	         }
	      }

	      activity.interstitialHelper = interstitialAd;
	      // The arrival time and the cleared loading flag are set together with the new ad.
	      activity.interstitialLoadTime = System.currentTimeMillis();
	      activity.nativeAdLoading = false;
	   }
	
	@Override
	public final void onSdkInitialized(AppLovinSdkConfiguration sdkConfiguration) {
	      MainActivity activity = this.activity;
	      m8.j_2.g(activity, "this$0");
	      m8.j_2.g(sdkConfiguration, "<anonymous parameter 0>");
	      // Created only after the SDK reports initialisation, using the unit id from resources.
	      // The ad is stored before its listener is attached.
	      MaxInterstitialAd interstitialAd = 
	              new MaxInterstitialAd(activity.getString(R.string.applovin_interstitial), activity);
	      activity.maxInterstitialAd = 
	              interstitialAd;
	      interstitialAd.setListener(new ActionCallback(activity));
	   }
}
