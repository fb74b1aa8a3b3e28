/*
 * Fades a text view through the player held by a HideControlsTask when run.
 */
package unnamed;

import android.widget.TextView;

import com.halilibo.bvpkotlin.BetterVideoPlayer;

public final class ViewUpdateTask implements Runnable {
    public final int kind;
    public final Object view;
    public final Object player;

    @Override
    public void run() {
        int kind = this.kind;
        // Kinds 0 and 1 run the same update; any other kind is invalid.
        if (kind != 0) {
            if (kind != 1) {
                // Throwing null raises a NullPointerException, and only when the task runs.
                throw null;
            }
            BetterVideoPlayer.fadeView(((BetterVideoPlayer.HideControlsTask) player).player, (TextView) view, 0);
            return;
        }

        BetterVideoPlayer.fadeView(((BetterVideoPlayer.HideControlsTask) player).player, (TextView) view, 0);
    }

    /**
     * Running the task fails with a ClassCastException unless the object is a TextView and the
     * player is a HideControlsTask.
     */
    public ViewUpdateTask(int kind, Object object, Object player) {
        this.kind = kind;
        this.view = object;
        this.player = player;
    }
}
