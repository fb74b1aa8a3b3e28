package app.ui.listener;

import android.view.View;

import app.event.MyCreationEvent;

import com.belrorix.tik.downloader.fragment.MyCreationFragment;

import g.a.a.c;

public class MyCreationOpenListener implements View.OnClickListener {
    public MyCreationOpenListener(MyCreationFragment myCreationFragment) {

    }

    @Override
    public void onClick(View v) {
        c.b().a(new MyCreationEvent());
    }
}
