/*
 * Runs an optional action when an animation ends; the activity reference is stored but not used
 * here.
 */
package app.rating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.belrorix.tik.downloader.rate.RatingActivity;

public class AnimatorEndAction extends AnimatorListenerAdapter {
    public final RatingActivity activity;
    public final Runnable endAction;

    public AnimatorEndAction(RatingActivity activity, Runnable endAction) {
        this.activity = activity;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android also calls this after a cancel, so the action runs then too; a null endAction
        // means nothing further happens.
        super.onAnimationEnd(animation);
        if (endAction != null) {
            endAction.run();
        }
    }
}
