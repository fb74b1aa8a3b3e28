/*
 * Subscriber implementation that declares no members of its own.
 */
package app.listener;

import app.bus.Subscriber;

public class EventSubscriber implements Subscriber {
}
