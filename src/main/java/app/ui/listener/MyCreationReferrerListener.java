/*
 * Click handler for a referrer item on the MyCreation screen, with the same flow as the download
 * screen's. It hides adImage when present. Depending on BaseApp.config.isShowReferrerDialog, it
 * either shows the referrer_stream_dialog layout, with store opening left to its callback, or logs
 * a Flurry "status" event with value "home" and then opens the item's store page.
 */
package app.ui.listener;

import android.view.View;

import app.helpers.CommonUtilsKt;
import app.dialog2.DialogCallback;

import com.afollestad.materialdialogs.MaterialDialog;
import com.flurry.android.FlurryAgent;
import com.belrorix.tik.downloader.fragment.MyCreationFragment;
import com.belrorix.tik.downloader.referrer.ReferrerItem;
import com.belrorix.tik.downloader.utils.BaseApp;

import java.util.HashMap;

import tik.snap.downloader.R;

public class MyCreationReferrerListener implements View.OnClickListener {
    public final MyCreationFragment fragment;
    public final ReferrerItem item;
    public MyCreationReferrerListener(MyCreationFragment fragment, ReferrerItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // A null adImage is skipped, and the click is still handled.
        if (fragment.adImage != null) {
            fragment.adImage.setVisibility(View.GONE);
        }
        // Evaluated at click time, so config changes affect the next tap.
        if (BaseApp.config.isShowReferrerDialog) {
            CommonUtilsKt.showReferrerDialog(fragment.getActivity(),
                    R.layout.referrer_stream_dialog, item,
                    new DialogCallback() {
                        @Override
                        public void accept(MaterialDialog dialog) {
                            // Store opening is deferred until showReferrerDialog calls accept.
                            CommonUtilsKt.openPlayStore(fragment.getActivity(), item.getPkg(true));
                        }
                    });
        } else {
            // Logging is guarded so an analytics failure cannot block opening the store.
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("value", "home");
                FlurryAgent.logEvent("status", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            CommonUtilsKt.openPlayStore(fragment.getActivity(), item.getPkg(true));
        }
    }
}
