/*
 * Stand-in for the AgentWeb library: an android.webkit.WebView added to the given parent, set up by
 * the builder chain the app calls, with web-history back, pause/resume/destroy and a main-frame
 * error view.
 */
package com.just.agentweb;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

public class AgentWeb {

    public enum SecurityType { DEFAULT_CHECK, STRICT_CHECK }

    public final WebView webView;
    public View errorView;

    private AgentWeb(WebView webView) {
        this.webView = webView;
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment);
    }

    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public AgentWeb getAgentWebSettings() {
        return this;
    }

    public WebSettings getWebSettings() {
        return webView.getSettings();
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle(webView);
    }

    public static class WebLifeCycle {
        private final WebView webView;

        WebLifeCycle(WebView webView) {
            this.webView = webView;
        }

        public void onPause() {
            webView.onPause();
        }

        public void onResume() {
            webView.onResume();
        }

        public void onDestroy() {
            if (webView.getParent() != null) ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
    }

    public static class Builder {
        private final Fragment fragment;
        private ViewGroup parent;
        private int index;
        private ViewGroup.LayoutParams params;
        private android.webkit.WebChromeClient chromeClient;
        private android.webkit.WebViewClient webViewClient;
        private int errorLayout;

        Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public Builder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams params) {
            this.parent = parent;
            this.index = index;
            this.params = params;
            return this;
        }

        /**
         * These options (indicator, security type, other-page handling and unknown-URL
         * interception) are accepted and ignored in this stub; the library acts on each.
         */
        public Builder useDefaultIndicator() { return this; }
        public Builder setWebChromeClient(android.webkit.WebChromeClient client) { chromeClient = client; return this; }
        public Builder setWebViewClient(android.webkit.WebViewClient client) { webViewClient = client; return this; }
        /**
         * clickId is ignored: a click anywhere on the error view reloads the page, where the
         * library reloads on the view with that id.
         */
        public Builder setMainFrameErrorView(int layout, int clickId) { errorLayout = layout; return this; }
        public Builder setSecurityType(SecurityType type) { return this; }
        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) { return this; }
        public Builder interceptUnkownUrl() { return this; }

        public PreAgentWeb createAgentWeb() {
            WebView webView = new WebView(fragment.requireContext());
            webView.getSettings().setJavaScriptEnabled(true);
            AgentWeb agentWeb = new AgentWeb(webView);
            if (chromeClient != null) webView.setWebChromeClient(chromeClient);
            // Only onPageFinished reaches the app's client; its other callbacks, such as URL
            // overrides, are never called, unlike the library, which passes them through.
            webView.setWebViewClient(new android.webkit.WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    if (webViewClient != null) webViewClient.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Main-frame errors only: the platform passes sub-resource errors elsewhere.
                    if (agentWeb.errorView == null) {
                        agentWeb.errorView = LayoutInflater.from(view.getContext()).inflate(errorLayout, parent, false);
                        agentWeb.errorView.setOnClickListener(v -> {
                            parent.removeView(agentWeb.errorView);
                            agentWeb.errorView = null;
                            view.setVisibility(View.VISIBLE);
                            view.reload();
                        });
                        parent.addView(agentWeb.errorView, params);
                    }
                    view.setVisibility(View.GONE);
                }
            });
            parent.addView(webView, index, params);
            return new PreAgentWeb(agentWeb);
        }
    }

    public static class PreAgentWeb {
        private final AgentWeb agentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public AgentWeb get() {
            return agentWeb;
        }

        public AgentWeb go(String url) {
            agentWeb.webView.loadUrl(url);
            return agentWeb;
        }
    }
}
