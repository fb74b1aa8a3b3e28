/*
 * Field-less event that DownloadPageOpenListener posts on the default EventBus.
 */
package app.event;

public class DownloadPageEvent {
}
