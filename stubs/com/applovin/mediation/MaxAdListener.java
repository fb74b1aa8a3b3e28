/*
 * Part of the AppLovin MAX stand-in (see com.applovin.sdk.AppLovinSdk): full-screen ad events.
 */
package com.applovin.mediation;

public interface MaxAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdDisplayed(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);
}
