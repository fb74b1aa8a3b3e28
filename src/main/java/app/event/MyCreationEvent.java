/*
 * Field-less event that MyCreationOpenListener posts on the default EventBus.
 */
package app.event;

public class MyCreationEvent {
}
