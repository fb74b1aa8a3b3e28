package rx.flow;

/**
 * Consumes T items from a Publisher.
 */
public interface Subscriber<T> {
}
