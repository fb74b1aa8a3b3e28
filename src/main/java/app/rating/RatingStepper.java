package app.rating;

import com.belrorix.tik.downloader.rate.RatingActivity;

public class RatingStepper implements Runnable {
    public final RatingActivity activity;

    public RatingStepper(RatingActivity activity) {
        this.activity = activity;
    }

    // Advances to the next star and chains itself until all five are shown
    @Override
    public void run() {
        activity.starIndex++;
        // Five stars are assumed; after the last one the index resets to 0 so the sequence can
        // replay.
        if (activity.starIndex < 5) {
            activity.starContainers[activity.starIndex].showPoint(activity.starPoints[activity.starIndex], this);
        } else {
            activity.starIndex = 0;
        }
    }
}
