/*
 * Receives one error event whose type is bounded by AdEventMarker.
 */
package ads.event;

public interface ErrorHandler<T extends AdEventMarker> {
    void handleError(T error);
}
