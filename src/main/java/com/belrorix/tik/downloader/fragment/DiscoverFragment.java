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
 * Shows the discover page. Loading waits until the tab first becomes visible with its view.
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
        // A new view loads the page again once the tab is visible.
        agentWeb = null;
        pageLoaded = false;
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
            } else if (getView() != null) {
                // First visible time of this view only: pageLoaded stops later visits from loading
                // the page again. Before the view exists, onViewCreated loads it.
                agentWeb = agentWebBuilder.go("https://www.tiktok.com/discover");
                pageLoaded = true;
            }
        }
    }
}
