package com.belrorix.tik.downloader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.just.agentweb.AgentWeb;

import tik.snap.downloader.R;

/**
 * Shows the discover page. Loading waits until the tab first becomes visible.
 */
public class DiscoverFragment extends BaseWebViewFragment {

    public View rootView;
    public AgentWeb agentWeb;
    public boolean pageLoaded;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_explore, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // agentWeb is null until the tab has been visible once.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hidden tabs pause the web view; visible ones resume it after the first load.
        if (!isVisibleToUser) {
            if (agentWeb != null) {
                agentWeb.getWebLifeCycle().onPause();
            }
        } else {
            if (pageLoaded) {
                if (agentWeb != null) {
                    agentWeb.getWebLifeCycle().onResume();
                }
            } else {
                // First visible time only: pageLoaded stops later visits from loading the page
                // again.
                agentWeb = agentWebBuilder.go("https://www.tiktok.com/discover");
                pageLoaded = true;
            }
        }
    }
}
