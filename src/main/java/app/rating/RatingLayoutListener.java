/*
 * Starts the rating screen's star sequence once layout is done. On the first layout it unregisters
 * itself and waits 600 ms, then animates the icon and stars views. When that animation finishes it
 * shows the point for the current star index and hands over a RatingStepper to continue with the
 * next stars.
 */
package app.rating;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.belrorix.tik.downloader.rate.RatingActivity;
import com.belrorix.tik.downloader.rate.StarPointContainer;

public class RatingLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final RatingActivity activity;
    public final ImageView triggerView;
    public final ImageView iconView;
    public final ImageView starsView;

    public RatingLayoutListener(RatingActivity activity, ImageView triggerView, ImageView iconView, ImageView starsView) {
        this.activity = activity;
        this.triggerView = triggerView;
        this.iconView = iconView;
        this.starsView = starsView;
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener right away keeps later layout passes from restarting the sequence.
        triggerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        triggerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                RatingActivity.animateViews(activity, iconView, starsView, new Runnable() {
                    @Override
                    public void run() {
                        StarPointContainer[] containers = activity.starContainers;
                        int index = activity.starIndex;
                        // starIndex is read when the animation ends and must index both arrays;
                        // RatingStepper then advances it after each point and resets it to 0 after
                        // the fifth.
                        containers[index].showPoint(activity.starPoints[index], new RatingStepper(activity));
                    }
                });
            }
        }, 600);
    }
}
