/*
 * Loads an ad for the given context and ad info, reporting through either a result object or a
 * load listener.
 */
package ads.event;

import android.content.Context;

import ads.event.ad.AdInfo;

public interface AdLoadCallback {
    void loadAd(Context context, AdInfo adInfo, AdResult adResult);

    void loadAd(Context context, AdInfo adInfo, AdLoadListener listener);
}
