/*
 * Holds a counter whose increment is synchronized, plus an optional listener.
 */
package ads.event;

public class AdCounter {

    public int count = 0;
    public Runnable listener;

    public AdCounter() {
        count = 0;
    }

    public synchronized void increment() {
        ++count;
    }

}
