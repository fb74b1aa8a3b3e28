package player.audio.effects.control;

/**
 * Refreshes the audio-effect controls, as when an effect's control is granted or taken away.
 */
public interface EffectsController {
    void updateControls();
}
