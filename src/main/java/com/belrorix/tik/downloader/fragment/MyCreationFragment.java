/*
 * Shows a two-tab pager of saved videos and saved MP3s under a title bar, with an optional
 * referrer icon and a banner ad. onViewCreated finds the views and runs TabSetupRunnable, which
 * adds the two tabs, sizes TabPagerAdapter from the tab count and links the pager and tab strip so
 * each follows the other. onResume picks the referrer icon from BaseApp.config and, when showAd is
 * set, replaces the banner held by the shared AdBannerManager singleton. onDestroyView hides and
 * stops that same banner.
 */
package com.belrorix.tik.downloader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ads.AdBannerManager;
import app.ui.listener.MyCreationOpenListener;
import app.ui.listener.MyCreationReferrerListener;
import app.ui.listener.MyCreationHomeListener;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.belrorix.tik.downloader.referrer.ReferrerItem;
import com.belrorix.tik.downloader.referrer.ReferrerStream;
import com.belrorix.tik.downloader.utils.BaseApp;

import java.util.List;
import java.util.Random;

import tik.snap.downloader.R;

public class MyCreationFragment extends Fragment {

    public ImageView adImage;
    public ViewPager viewPager;
    public TabLayout tabLayout;

    public FrameLayout adBannerLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_show_down_items, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The manager is a shared singleton, and adView stays null until an onResume with showAd
        // set has built a banner.
        AdBannerManager manager = AdBannerManager.instance;
        if (manager.adView != null) {
            manager.adView.setVisibility(View.GONE);
            // Auto refresh is stopped so the hidden banner does not keep loading. The next
            // onResume stops it again before swapping in a new view.
            manager.adView.stopAutoRefresh();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = view.findViewById(R.id.pager);
        tabLayout = view.findViewById(R.id.tabsMyCreation);
        adImage = view.findViewById(R.id.ad_image);
        adBannerLayout = view.findViewById(R.id.ad_banner_layout);

        TextView txtTitle = view.findViewById(R.id.txt_title);
        txtTitle.setText("My Downloader");

        view.findViewById(R.id.btnRateUs).setOnClickListener(new MyCreationHomeListener(this));
        view.findViewById(R.id.btn_share).setOnClickListener(new MyCreationOpenListener(this));

        // onViewCreated already runs on the UI thread, so Activity.runOnUiThread runs the tab
        // setup at once rather than queueing it.
        getActivity().runOnUiThread(new TabSetupRunnable());
    }

    @Override
    public void onResume() {
        super.onResume();
        // adImage is null until onViewCreated has run. The check keeps this block from touching a
        // view that has not been found.
        if (adImage != null) {
            ReferrerStream referrerStream = BaseApp.config.getUseReferrer();

            // The icon is hidden when there is no referrer stream, when it has no "titlebar"
            // entry, or when that entry reports itself invalid.
            if (referrerStream == null || referrerStream.getGeneral("titlebar") == null ||
                referrerStream.getGeneral("titlebar").isInvalid()){
                adImage.setVisibility(View.GONE);
            } else {
                adImage.setVisibility(View.VISIBLE);

                List<ReferrerItem> items = referrerStream.getGeneral("titlebar").getValidItems();
                // nextInt(n) returns 0 to n-1, so with three valid items the index is 0, 1 or 2.
                // Each resume may show a different item.
                ReferrerItem item = items.get(new Random().nextInt(items.size()));

                // Glide is tied to this fragment's lifecycle, so the image request ends with the
                // fragment.
                Glide.with(this).load(item.icon).into(adImage);
                // The click listener gets the same item whose icon was loaded, so the tap matches
                // the picture shown.
                adImage.setOnClickListener(new MyCreationReferrerListener(this, item));
            }
        }

        if (BaseApp.config.showAd) {
            AdBannerManager manager = AdBannerManager.instance;
            FragmentActivity activity = getActivity();
            // A new banner view is created on every resume, in place of the one before. The
            // manager's adView and container always point at the view made here, and that is the
            // view onDestroyView later hides.
            if (manager.adView != null) {
                manager.adView.stopAutoRefresh();
                adBannerLayout.removeView(manager.adView);
            }
            // The previous banner was removed above, so at most one banner from this code sits in
            // adBannerLayout.
            manager.adView = new MaxAdView("YOUR_MAX_AD_UNIT_ID", BaseApp.appLovinSdk, activity);
            manager.adView.setListener(manager);
            // The adaptive banner height comes in dp and is converted to pixels for the layout
            // params. For example, 50 dp on a screen of density 3 gives 150 px.
            int heightPx = AppLovinSdkUtils.dpToPx(activity, MaxAdFormat.BANNER.getAdaptiveSize(activity).getHeight());
            manager.adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx));
            // This flag keeps the loaded ad in line with the adaptive height used for the layout
            // params above.
            manager.adView.setExtraParameter("adaptive_banner", "true");
            adBannerLayout.addView(manager.adView);
            // Records the layout that now holds the banner, next to the adView it holds.
            manager.container = adBannerLayout;
            // Any exception from loadAd is caught and dropped, so the rest of onResume still
            // completes.
            try {
                manager.adView.loadAd();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The selected tab shows the pink icon and the deselected one the grey icon. Position 0 is
     * Videos and 1 is Mp3.
     */
    public class TabSelectedListener implements TabLayout.OnTabSelectedListener {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Moves the pager when a tab is tapped. The page change listener added in
            // TabSetupRunnable does the reverse when the user swipes.
            viewPager.setCurrentItem(tab.getPosition());
            if (tab.getPosition() == 0) {
                tab.setIcon(R.drawable.ic_video_pink);
            }
            if (tab.getPosition() == 1) {
                tab.setIcon(R.drawable.ic_mp3_pink);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            if (tab.getPosition() == 0) {
                tab.setIcon(R.drawable.ic_video_grey);
            }
            if (tab.getPosition() == 1) {
                tab.setIcon(R.drawable.ic_mp3_grey);
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    /**
     * Builds pages from the count given to the constructor. getItem only knows positions 0 and 1.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {

        public int count;

        public TabPagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.count = NumOfTabs;
        }

        /**
         * super is not called, so the base class's removal and state saving for a page leaving the
         * window never run.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getCount() {
            return this.count;
        }

        @Override
        public Fragment getItem(int position) {
            // Page order matches the tab order in TabSetupRunnable: 0 is videos and 1 is MP3s.
            if (position == 0) {
                return new SavedVideoFragment();
            }
            if (position == 1) {
                return new SavedMp3Fragment();
            }
            // Reached only if count is more than 2.
            return null;
        }
    }

    public class TabSetupRunnable implements Runnable {
        @Override
        public void run() {
            // If adding a tab throws, the error is printed and setup goes on with however many
            // tabs were added.
            try {
                tabLayout.addTab(tabLayout.newTab().setText("Videos").setIcon(R.drawable.ic_video_pink));
                tabLayout.addTab(tabLayout.newTab().setText("Mp3").setIcon(R.drawable.ic_mp3_grey));
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            // Pages are nested in this fragment, so the child fragment manager owns them. The
            // count is 2 when both tabs were added.
            viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount()));
            // TabLayoutOnPageChangeListener selects the matching tab when the user swipes, which
            // in turn fires TabSelectedListener.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(new TabSelectedListener());
        }
    }

}
