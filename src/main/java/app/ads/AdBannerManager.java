package app.ads;

import android.view.ViewGroup;

import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.ads.MaxAdView;

/**
 * Holds the adaptive banner of My Downloads and the container it sits in.
 */
public class AdBannerManager implements MaxAdViewAdListener {
    public static AdBannerManager instance = new AdBannerManager();

    public MaxAdView adView;
    public ViewGroup container;
}
