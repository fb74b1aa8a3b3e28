/*
 * Abstract base for ad managers. It holds loaded ads keyed by placement in a concurrent map, the
 * current ad to show, a loader and an error handler.
 */
package ads.event;

import ads.event.ad.LoadedAd;
import ads.event.loading.AdLoader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AdManagerBase implements AdLoadCallback {
    public Map<String, LoadedAd> adsByPlacement = new ConcurrentHashMap<>();
    public ErrorHandler listener;
    public LoadedAd adapter;
    public AdLoader loader;

    public AdManagerBase(ErrorHandler listener) {
        this.listener = listener;
    }
}
