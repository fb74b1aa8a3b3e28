/*
 * Click listener that posts a new MyCreationEvent on the default EventBus; the constructor's
 * fragment is unused.
 */
package app.ui.listener;

import android.view.View;

import app.event.MyCreationEvent;

import com.belrorix.tik.downloader.fragment.MyCreationFragment;

import org.greenrobot.eventbus.EventBus;

public class MyCreationOpenListener implements View.OnClickListener {
    public MyCreationOpenListener(MyCreationFragment myCreationFragment) {

    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new MyCreationEvent());
    }
}
