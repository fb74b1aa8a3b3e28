/*
 * Click listener that posts a new DownloadPageEvent on the default EventBus. The fragment passed
 * to the constructor is not stored or used.
 */
package app.ui.listener;

import android.view.View;

import app.event.DownloadPageEvent;

import com.belrorix.tik.downloader.fragment.DownloadLinkFragment;

import org.greenrobot.eventbus.EventBus;

public class DownloadPageOpenListener implements View.OnClickListener {

    public DownloadPageOpenListener(DownloadLinkFragment downloadLinkFragment) {

    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new DownloadPageEvent());
    }
}
