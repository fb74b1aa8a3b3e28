package app.ui.listener;

import android.view.View;

import app.event.HomeEvent;

import com.belrorix.tik.downloader.fragment.MyCreationFragment;

public class MyCreationHomeListener implements View.OnClickListener {
    public MyCreationHomeListener(MyCreationFragment myCreationFragment) {
    }

    @Override
    public void onClick(View v) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new HomeEvent());
    }
}
