/*
 * Mutable pair of a placement id and an ad id, both set by the constructor.
 */
package ads.event.ad;

public class AdInfo {
    public String placementId;
    public String adId;

    public AdInfo(String placementId, String adId) {
        this.placementId = placementId;
        this.adId = adId;
    }
}
