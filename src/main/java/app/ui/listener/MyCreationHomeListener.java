/*
 * Click listener that posts a new HomeEvent on the default EventBus; the fragment passed in is
 * ignored.
 */
package app.ui.listener;

import android.view.View;

import app.event.HomeEvent;

import com.belrorix.tik.downloader.fragment.MyCreationFragment;

import org.greenrobot.eventbus.EventBus;

public class MyCreationHomeListener implements View.OnClickListener {
    public MyCreationHomeListener(MyCreationFragment myCreationFragment) {
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new HomeEvent());
    }
}
