/*
 * Builds the rating screen from the title and message extras and adds five star points, each
 * inside its own container. It then waits for the icon's layout pass before animating. Each
 * container hides its point as it is added. The fade of the icon and the stars hands off to a
 * follow-up action through AnimatorEndAction.
 */
package com.belrorix.tik.downloader.rate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.rating.AnimatorEndAction;
import app.rating.RatingLayoutListener;

import tik.snap.downloader.R;

/**
 * Asks for a rating: shows the given title and message, fades in the icon and the stars, then
 * reveals the five star points one after another.
 */
public class RatingActivity extends AppCompatActivity {

    public StarPointContainer[] starContainers = new StarPointContainer[5];
    public ImageView[] starPoints = new ImageView[5];
    public int starIndex = 0;

    public static void start(Context context, String title, String message, Bundle extras) {
        Intent intent = new Intent(context, RatingActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        // putExtras runs after the title and message are put, so an extras bundle with those keys
        // overrides them.
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);
        ((TextView) findViewById(R.id.rating_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.rating_message)).setText(getIntent().getStringExtra("message"));
        LinearLayout starRow = findViewById(R.id.rating_star_row);
        // The arrays stay index-aligned: starPoints[i] is the only child of starContainers[i],
        // which hides it when it is added.
        for (int i = 0; i < starContainers.length; i++) {
            starContainers[i] = new StarPointContainer(this);
            starPoints[i] = new ImageView(this);
            starPoints[i].setImageResource(R.drawable.shape_amber);
            starContainers[i].addView(starPoints[i]);
            starRow.addView(starContainers[i]);
        }
        ImageView icon = findViewById(R.id.rating_icon);
        // Runs once the icon is laid out; the listener gets the icon twice, plus the stars image.
        icon.getViewTreeObserver().addOnGlobalLayoutListener(
                new RatingLayoutListener(this, icon, icon, (ImageView) findViewById(R.id.rating_stars)));
    }

    /** Fades the icon and the stars in, then runs the given action. */
    public static void animateViews(RatingActivity activity, ImageView icon, ImageView stars, Runnable then) {
        icon.animate().alpha(1f).setDuration(300).start();
        // Only the stars animation carries the end action; both fades last 300 ms, so the action
        // runs as both finish.
        stars.animate().alpha(1f).setDuration(300).setListener(new AnimatorEndAction(activity, then)).start();
    }
}
