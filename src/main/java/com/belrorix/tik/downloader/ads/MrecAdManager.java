package com.belrorix.tik.downloader.ads;

import android.view.ViewGroup;

import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.ads.MaxAdView;

/**
 * Holds the MREC banner of the download tab and the container it sits in.
 */
public class MrecAdManager implements MaxAdViewAdListener {
    public static MrecAdManager instance = new MrecAdManager();

    public MaxAdView adView;
    public ViewGroup container;
}
