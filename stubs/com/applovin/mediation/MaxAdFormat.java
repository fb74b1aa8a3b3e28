/*
 * Part of the AppLovin MAX stand-in (see com.applovin.sdk.AppLovinSdk): ad formats and their sizes
 * in dp.
 */
package com.applovin.mediation;

import android.content.Context;

import com.applovin.sdk.AppLovinSdkUtils;

public enum MaxAdFormat {
    BANNER(320, 50),
    MREC(300, 250);

    private final int width, height;

    MaxAdFormat(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public AppLovinSdkUtils.Size getAdaptiveSize(Context context) {
        return new AppLovinSdkUtils.Size(width, height);
    }
}
