/*
 * Part of the AppLovin MAX stand-in (see com.applovin.sdk.AppLovinSdk): ad events; a listener
 * overrides the ones it acts on.
 */
package com.applovin.mediation;

public interface MaxAdListener {
    default void onAdLoaded(MaxAd ad) {
    }

    default void onAdDisplayed(MaxAd ad) {
    }

    default void onAdHidden(MaxAd ad) {
    }

    default void onAdLoadFailed(String adUnitId, MaxError error) {
    }
}
