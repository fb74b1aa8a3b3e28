/*
 * Tracks one shared rewarded ad. The display and hide callbacks keep isShowing current, and a
 * hidden ad is reloaded at once. Close and reward events are passed to the listener if one is set.
 */
package com.belrorix.tik.downloader.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.belrorix.tik.downloader.utils.BaseApp;
import com.blankj.utilcode.util.SPUtils;

/**
 * Holds the rewarded ad. Once config.rewardNumber parses have been counted, a loaded ad is shown
 * before the options dialog; its events go to the listener.
 */
public class RewardAdManager implements MaxRewardedAdListener {
    public static RewardAdManager instance = new RewardAdManager();

    public MaxRewardedAd ad;
    public boolean isShowing;
    public Listener listener;

    public interface Listener {
        void onAdClosed();

        void onRewarded();
    }

    public boolean canShow() {
        // All three conditions must hold; with rewardNumber 3, a stored count of 2 gives false,
        // and a count of 3 gives true once the ad is ready.
        return BaseApp.config.showAd && isLoaded()
                && SPUtils.getInstance().getInt("rewardNumber", 0) >= BaseApp.config.rewardNumber;
    }

    public boolean isLoaded() {
        return ad != null && ad.isReady();
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        isShowing = true;
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        isShowing = false;
        // Loads the next ad before telling the listener, so it can be ready for the following
        // gate.
        if (ad != null) ad.loadAd();
        if (listener != null) listener.onAdClosed();
    }

    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward reward) {
        if (listener != null) listener.onRewarded();
    }
}
