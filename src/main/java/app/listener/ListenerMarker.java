/*
 * Interface without methods, usable only as a marker type.
 */
package app.listener;

public interface ListenerMarker {
}
