/*
 * Empty marker type; strategies cast it to DownloadLinkFragment.DownloadCallback before calling
 * it.
 */
package app.network;

public interface ResultCallback {
}
