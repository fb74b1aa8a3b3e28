/*
 * Part of the AppLovin MAX stand-in (see com.applovin.sdk.AppLovinSdk): a full-screen ad that never
 * fills; a load reports its failure on the main thread.
 */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;

public class MaxFullscreenAd {
    public final String adUnitId;
    public MaxAdListener listener;

    MaxFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdLoadFailed(adUnitId, () -> "No fill");
        });
    }

    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }
}
