// Stand-in for com.applovin.sdk.AppLovinSdkConfiguration of the AppLovin SDK (not served): the
// configuration handed to the initialisation listener; the app reads none of it.
package com.applovin.sdk;

/**
 * Empty, unlike the SDK's, which has getters such as getCountryCode.
 */
public interface AppLovinSdkConfiguration {
}
