package com.belrorix.tik.downloader.referrer;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One promoted app: its icon and its package, with an optional install referrer.
 */
public class ReferrerItem implements Serializable {
    public String icon;
    public String pkg;
    public String referrer;

    public boolean isValid() {
        return !TextUtils.isEmpty(icon) && !TextUtils.isEmpty(pkg);
    }

    /** The package for a store link, with the referrer appended when asked and set. */
    public String getPkg(boolean withReferrer) {
        if (withReferrer && !TextUtils.isEmpty(referrer)) {
            return pkg + "&referrer=" + referrer;
        }
        return pkg;
    }
}
