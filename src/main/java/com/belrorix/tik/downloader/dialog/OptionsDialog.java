/*
 * Quality picker dialog with two options and a close button that cannot be dismissed by back or
 * outside taps. Option clicks report 1 or 2 through optionListener, which must be a
 * DownloadLinkFragment.QualityOptionListener or the cast throws. Close also dismisses the owning
 * fragment's download dialog. While the view exists the dialog is registered on the default
 * EventBus, and a sticky RewardEvent clears both hint labels and recolors them.
 */
package com.belrorix.tik.downloader.dialog;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belrorix.tik.downloader.bean.RewardEvent;
import com.belrorix.tik.downloader.fragment.DownloadLinkFragment;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tik.snap.downloader.R;

public class OptionsDialog extends BaseDialogFragment {

    /**
     * Bound in bindView; option1 views belong to the common2 row and option2 views to the common3
     * row.
     */
    public TextView option1Text, option2Text;

    public TextView option1HintText;

    public TextView option2HintText;

    /**
     * Set by the caller before showing; its concrete type must be
     * DownloadLinkFragment.QualityOptionListener.
     */
    public OptionListener optionListener;

    /**
     * Main-looper handler, so rewardRunnable would update views on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable rewardRunnable = new Runnable() {
        @Override
        public void run() {
            // Applies the reward directly, with the same effect as receiving a RewardEvent.
            OptionsDialog.this.onEvent(new RewardEvent());
        }
    };

    @Override
    public void bindView(View v) {
        // With cancel disabled, only the three click handlers below close the dialog.
        setCancelable(false);
        option1Text = v.findViewById(R.id.common2_tv);
        option1HintText = v.findViewById(R.id.common2_hint_tv);
        option2Text = v.findViewById(R.id.common3_tv);
        option2HintText = v.findViewById(R.id.common3_hint_tv);
        // Registered once the hint views are found, so a sticky event is applied to them.
        EventBus.getDefault().register(this);

        v.findViewById(R.id.common2_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionListener != null) {
                    ((DownloadLinkFragment.QualityOptionListener) optionListener).onOptionSelected(1);
                }
                // Goes through the base dismiss, which allows state loss.
                OptionsDialog.this.dismiss();
            }
        });
        v.findViewById(R.id.common3_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionListener != null) {
                    ((DownloadLinkFragment.QualityOptionListener) optionListener).onOptionSelected(2);
                }
                OptionsDialog.this.dismiss();
            }
        });
        v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener throws before anything is dismissed.
                DownloadLinkFragment.QualityOptionListener listener = (DownloadLinkFragment.QualityOptionListener) optionListener;
                if (listener == null) {
                    throw new NullPointerException();
                }
                // Close the owning fragment's dialog if it is still showing; failures are ignored
                try {
                    DownloadLinkFragment fragment = listener.getFragment();
                    if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()
                            && fragment.downloadDialog != null && fragment.downloadDialog.isShowing()) {
                        fragment.downloadDialog.dismiss();
                    }
                } catch (Exception ignored) {
                }
                OptionsDialog.this.dismissAllowingStateLoss();
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_quality;
    }

    public interface OptionListener {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters and drops any pending reward run so neither touches views after destruction.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(rewardRunnable);
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(RewardEvent event) {
        // Both hints get the same reset: empty text and the liang color.
        if (option1HintText != null) {
            option1HintText.setText("");
            option1HintText.setTextColor(getResources().getColor(R.color.liang));
        }
        if (option2HintText != null) {
            option2HintText.setText("");
            option2HintText.setTextColor(getResources().getColor(R.color.liang));
        }
    }

}
