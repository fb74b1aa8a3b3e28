/*
 * Builds error events for ad loading and showing, each tagged with a GMA event type. The factory
 * methods pick the type: load errors use INTERNAL_LOAD_ERROR and show errors use
 * INTERNAL_SHOW_ERROR. Both carry the ad's placement id, ad id and message as arguments.
 */
package ads.event;

import ads.event.ad.AdInfo;

import com.unity3d.scar.adapter.common.GMAEvent;

public class AdErrorEvent extends AdEventBase {

    public AdErrorEvent(GMAEvent eventType, Object... args) {
        super(eventType, null, args);
    }

    public AdErrorEvent(GMAEvent eventType, String message, Object... args) {
        super(eventType, message, args);
    }

    /**
     * The message goes in twice, as the base message and as the last argument, so args is
     * placementId, adId, message in that order.
     */
    public static AdErrorEvent loadError(AdInfo adInfo, String message) {
        return new AdErrorEvent(
                GMAEvent.INTERNAL_LOAD_ERROR,
                message,
                adInfo.placementId,
                adInfo.adId,
                message);
    }

    public static AdErrorEvent showError(AdInfo adInfo, String message) {
        return new AdErrorEvent(
                GMAEvent.INTERNAL_SHOW_ERROR,
                message,
                adInfo.placementId,
                adInfo.adId,
                message);
    }

    /**
     * Reported as a load error, with the placement id put into the message text.
     */
    public static AdErrorEvent missingQueryInfoError(AdInfo adInfo) {
        return loadError(
                adInfo,
                String.format("Missing queryInfoMetadata for ad %s", adInfo.placementId));
    }

    public static AdErrorEvent notLoadedError(AdInfo adInfo) {
        return showError(
                adInfo,
                String.format("Cannot show ad that is not loaded for placement %s", adInfo.placementId));
    }

    /**
     * Every event of this class reports the fixed name GMA.
     */
    @Override
    public String getName() {
        return "GMA";
    }
}
