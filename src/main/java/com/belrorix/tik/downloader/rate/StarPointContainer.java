package com.belrorix.tik.downloader.rate;

import android.view.View;
import android.widget.FrameLayout;

import app.rating.AnimatorEndAction;

/**
 * Holds one star point, hidden until showPoint pops it in.
 */
public class StarPointContainer extends FrameLayout {
    public final RatingActivity activity;

    public StarPointContainer(RatingActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setVisibility(INVISIBLE);
    }

    /** Shows the point with a short scale-up, then runs the given action. */
    public void showPoint(View point, Runnable then) {
        point.setScaleX(0f);
        point.setScaleY(0f);
        point.setVisibility(VISIBLE);
        point.animate().scaleX(1f).scaleY(1f).setDuration(200).setListener(new AnimatorEndAction(activity, then)).start();
    }
}
