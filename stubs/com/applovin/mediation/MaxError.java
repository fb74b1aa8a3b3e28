/*
 * Part of the AppLovin MAX stand-in (see com.applovin.sdk.AppLovinSdk): why an ad failed.
 */
package com.applovin.mediation;

public interface MaxError {
    String getMessage();
}
