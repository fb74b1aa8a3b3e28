/*
 * Empty type used as the result parameter of AdLoadCallback.loadAd.
 */
package ads.event;

public interface AdResult {
}
