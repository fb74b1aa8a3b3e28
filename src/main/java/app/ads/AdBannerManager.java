package app.ads;

import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

/**
 * Holds the adaptive banner of My Downloads and the container it sits in.
 */
public class AdBannerManager implements MaxAdViewAdListener {
    public static AdBannerManager instance = new AdBannerManager();

    public MaxAdView adView;
    public ViewGroup container;

    @Override
    public void onAdLoaded(MaxAd ad) {
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public void onAdHidden(MaxAd ad) {
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
    }
}
