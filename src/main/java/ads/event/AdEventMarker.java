/*
 * Empty marker type that bounds ErrorHandler's type parameter.
 */
package ads.event;

public interface AdEventMarker {
}
