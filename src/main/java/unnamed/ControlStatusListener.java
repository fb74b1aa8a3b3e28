/*
 * Makes the stored effects controller update its controls whenever an Android audio effect's
 * control status changes. It ignores which effect changed and whether control was granted or lost.
 */
package unnamed;

import android.media.audiofx.AudioEffect;

import player.audio.effects.control.EffectsController;

public final class ControlStatusListener implements AudioEffect.OnControlStatusChangeListener {
    public final int mode;
    public final Object controller;

    @Override
    public void onControlStatusChange(AudioEffect effect, boolean controlGranted) {
        int mode = this.mode;
        // Modes 0, 1 and 2 all refresh the controller; any other mode is invalid.
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    // Throwing null raises a NullPointerException, so a bad mode only fails at the
                    // first status change, not at construction.
                    throw null;
                }
                ((EffectsController) controller).updateControls();
                return;
            }

            ((EffectsController) controller).updateControls();
            return;
        }

        ((EffectsController) controller).updateControls();
    }

    /**
     * The controller must be an EffectsController or the callback fails with a ClassCastException.
     */
    public ControlStatusListener(int mode, Object controller) {
        this.mode = mode;
        this.controller = controller;
    }
}
