/*
 * Stand-in for the AppLovin MAX ad SDK (ad services are not rebuilt): an SDK handle that serves no
 * ads. Every ad of this stand-in fails to load and is never ready.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static AppLovinSdk instance;

    public static AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }
}
