// Stand-in for com.google.android.gms.ads.AdError of the Google Mobile Ads SDK (not served): the
// error handed to a failed show; the app reads none of it.
package com.google.android.gms.ads;

/**
 * Empty; the SDK's AdError has getCode, getMessage and getDomain.
 */
public class AdError {
}
