/*
 * Accepts a Reactive Streams subscriber of T or any supertype of T.
 */
package rx.flow;

import org.reactivestreams.Subscriber;

public interface Publisher<T> {
    void subscribe(Subscriber<? super T> subscriber);
}
