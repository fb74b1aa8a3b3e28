package ads.event.ad;

import android.app.Activity;

/**
 * A loaded ad that can be shown over an activity.
 */
public interface LoadedAd {
    void show(Activity activity);
}
