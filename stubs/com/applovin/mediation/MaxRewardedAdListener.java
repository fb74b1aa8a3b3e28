/*
 * Part of the AppLovin MAX stand-in (see com.applovin.sdk.AppLovinSdk): rewarded ad events.
 */
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
