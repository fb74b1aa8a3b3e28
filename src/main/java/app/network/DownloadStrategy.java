/*
 * Base for a step that resolves a link. It holds an optional fallback to pass the link on to, a
 * main-thread Handler and the result callback. start begins the work.
 */
package app.network;

import android.os.Handler;
import android.os.Looper;

public abstract class DownloadStrategy {
    public static DownloadStrategy instance;
    public DownloadStrategy fallback;
    public Handler handler = new Handler(Looper.getMainLooper());
    public ResultCallback callback;

    public DownloadStrategy(ResultCallback callback) {
        this.callback = callback;
    }

    abstract public void start(String url);
}
