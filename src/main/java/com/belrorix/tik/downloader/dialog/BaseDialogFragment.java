/*
 * Base for this app's dialogs: subclasses supply a layout id and a bindView hook, and the base
 * inflates the layout, hands it to bindView, and fixes the window at 300dp wide with wrapped
 * height. Showing and dismissing both go through state-loss-tolerant calls, so a dialog can be
 * opened or closed after the host has saved its state. An optional listener is told after every
 * dismissal.
 */
package com.belrorix.tik.downloader.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import tik.snap.downloader.R;

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Called after the framework's own dismiss handling; may stay null.
     */
    public OnDismissListener dismissListener;

    public void showWithTag(FragmentManager manager) {
        // Tag is "dialog_" plus the instance's identity hash in hex, so separate instances
        // normally get separate tags.
        String tag = "dialog_" + Integer.toHexString(System.identityHashCode(this));
        show(manager, tag);
    }

    @Override
    public void dismiss() {
        // Routes every dismiss, including subclass calls, through the state-loss variant so it
        // cannot throw after onSaveInstanceState.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the frame and applies getTheme(), so a subclass that overrides getTheme changes
        // the style here.
        setStyle(STYLE_NO_FRAME, getTheme());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Runs before the view is returned, so subclasses find and wire their views here.
        bindView(view);
        return view;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        float dpi = getContext().getResources().getDisplayMetrics().density;
        // Converts 300dp to pixels, rounding to nearest; at density 2.0 this is 600.5, truncated
        // to 600.
        params.width = (int) (300 * dpi + 0.5f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        // Commits with state loss allowed instead of calling super.show, for the same reason
        // dismiss does.
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    @Deprecated
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    @Override
    public int getTheme() {
        return R.style.ViewsBaseDialogFragment;
    }

    /**
     * 绑定布局资源文件
     *
     * @return layoutID
     */
    @LayoutRes
    public abstract int getLayoutId();

    public abstract void bindView(View v);

    public interface OnDismissListener {
        void onDismiss();
    }
}
