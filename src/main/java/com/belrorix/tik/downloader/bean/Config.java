/*
 * Holds app settings with built-in defaults and is Serializable. fetchWid reads tikNextDataName
 * and tikWidPathByJson to find the page's JSON script element and the value inside it.
 */
package com.belrorix.tik.downloader.bean;

import com.belrorix.tik.downloader.referrer.ReferrerStream;

import java.io.Serializable;

public final class Config implements Serializable {
    public String version = "";
    public boolean force = false;
    public String packageName = "";
    public String notice = "";
    public int downVideoPlan = 1;
    public int rewadDelay = 2 * 1000;
    public boolean showAd = false;
    public int rewardNumber = 3;

    public String tikNextDataName = "__NEXT_DATA__";
    public String tikWidPathByJson = "props.initialProps.$wid";
    public boolean isShowReferrerDialog = true;

    public ReferrerStream referrer;
    public ReferrerStream dreferrer;

    /**
     * Returns referrer; dreferrer is not consulted here.
     */
    public ReferrerStream getUseReferrer() {
        return referrer;
    }
}
