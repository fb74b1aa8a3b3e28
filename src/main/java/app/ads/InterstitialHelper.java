/*
 * Wraps the shared interstitial for one activity. It copies the manager's ad when constructed and
 * shows it through the manager. On the loading timeout it dismisses any showing dialog, then
 * checks once more whether the ad is ready. onLoadingDismissed clears the dialog reference, so a
 * later timeout skips the dismiss.
 */
package app.ads;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import app.dialog.LoadingDialog;

import com.applovin.mediation.ads.MaxInterstitialAd;

/**
 * Shows the launch interstitial that InterstitialAdManager holds, or a loading dialog until the
 * timeout gives it one more chance.
 */
public class InterstitialHelper {
    public static InterstitialHelper instance;

    public Activity activity;
    public MaxInterstitialAd interstitialAd;
    public LoadingDialog loadingDialog;
    public Handler handler = new Handler(Looper.getMainLooper());

    public InterstitialHelper(Activity activity) {
        this.activity = activity;
        // Copied once here, so if the manager later swaps its ad, this field keeps the old one.
        this.interstitialAd = InterstitialAdManager.instance.interstitialAd;
    }

    public void showAd() {
        InterstitialAdManager.instance.showAd(activity);
    }

    public void onLoadingDismissed(DialogInterface dialog) {
        loadingDialog = null;
    }

    public void onLoadingTimeout() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (interstitialAd != null && interstitialAd.isReady()) {
            showAd();
        }
    }
}
