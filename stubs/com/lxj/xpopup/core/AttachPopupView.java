/*
 * Stand-in for the XPopup library's attached popup: a FrameLayout showing the layout that
 * getImplLayoutId() names.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public abstract class AttachPopupView extends FrameLayout {
    public AttachPopupView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getImplLayoutId(), this, true);
    }

    public abstract int getImplLayoutId();
}
