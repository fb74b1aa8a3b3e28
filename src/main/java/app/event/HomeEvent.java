/*
 * Field-less event that MyCreationHomeListener posts on the default EventBus.
 */
package app.event;

public class HomeEvent {
}
