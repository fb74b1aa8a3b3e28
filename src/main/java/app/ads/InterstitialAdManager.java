package app.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;

/**
 * Holds the interstitial ad that HomeActivity loads; a shown one is loaded again when it closes.
 */
public class InterstitialAdManager implements MaxAdListener {
    public static InterstitialAdManager instance = new InterstitialAdManager();

    public MaxInterstitialAd interstitialAd;
    public Handler handler = new Handler(Looper.getMainLooper());

    public void showAd(Context context) {
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.showAd();
        }
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        interstitialAd.loadAd();
    }
}
