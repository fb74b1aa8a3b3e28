/*
 * An attach-style XPopup whose content is inflated from layout_pupop_option, which getImplLayoutId
 * supplies to the base class.
 */
package com.belrorix.tik.downloader.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.AttachPopupView;

import tik.snap.downloader.R;

public class OptionPopup extends AttachPopupView {
    public OptionPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.layout_pupop_option;
    }
}
