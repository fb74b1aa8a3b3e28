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
 * Web tab that loads its page the first time it becomes visible and pauses or resumes the web view
 * as visibility changes.
 */
public class TrendingFragment extends BaseWebViewFragment {

    public boolean loaded;
    public AgentWeb agentWeb;
    public View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_trending, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        // A new view loads the page again once the tab is visible.
        agentWeb = null;
        loaded = false;
    }

    /**
     * When hidden, the web view pauses. When shown after the first load, it resumes. The first
     * visible call with a view loads the page once and sets loaded, so later calls never reload.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!isVisibleToUser) {
            if (agentWeb != null) {
                agentWeb.getWebLifeCycle().onPause();
            }
            return;
        }

        if (loaded) {
            if (agentWeb != null) {
                agentWeb.getWebLifeCycle().onResume();
            }
            return;
        }

        // Before the view exists, onViewCreated loads the page.
        if (getView() == null) {
            return;
        }
        // agentWeb stays null until this first visible call, which is why the pause, resume and
        // destroy calls check for null.
        agentWeb = agentWebBuilder.go("https://www.tiktok.com/trending");

        loaded = true;
    }


}
