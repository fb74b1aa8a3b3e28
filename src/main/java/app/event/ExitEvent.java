/*
 * Field-less event class whose type alone carries its meaning.
 */
package app.event;

public class ExitEvent {
}
