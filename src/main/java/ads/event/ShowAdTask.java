/*
 * When run, shows the owner's current adapter ad in the given activity, so owner.adapter must be
 * set before this task runs.
 */
package ads.event;

import android.app.Activity;

public class ShowAdTask implements Runnable {
    public final AdManagerBase owner;
    public final Activity activity;

    public ShowAdTask(AdManagerBase owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        owner.adapter.show(activity);
    }
}
