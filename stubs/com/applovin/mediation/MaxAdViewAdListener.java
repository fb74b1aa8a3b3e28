/*
 * Part of the AppLovin MAX stand-in (see com.applovin.sdk.AppLovinSdk): banner and MREC events.
 */
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
}
