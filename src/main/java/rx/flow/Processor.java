/*
 * Combines a Reactive Streams subscriber of T with a publisher of R.
 */
package rx.flow;

import org.reactivestreams.Subscriber;

public interface Processor<T, R> extends Subscriber<T>, Publisher<R> {
}
