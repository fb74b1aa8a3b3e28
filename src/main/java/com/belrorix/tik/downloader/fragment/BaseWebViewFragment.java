/*
 * Base web fragment: once the view exists it attaches an AgentWeb web view to the LinearLayout
 * root and configures its settings, but loads no page. Subclasses load a URL through
 * agentWebBuilder.go. After each page finishes loading, a stylesheet is injected into it. If the
 * fragment was already marked visible, onViewCreated replays setUserVisibleHint(true) so a
 * subclass override can start loading.
 */
package com.belrorix.tik.downloader.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;

import org.jetbrains.annotations.NotNull;

import tik.snap.downloader.R;

public abstract class BaseWebViewFragment extends Fragment {

    /**
     * Prepared but unloaded web view; go(url) on it starts loading and returns the AgentWeb.
     */
    public AgentWeb.PreAgentWeb agentWebBuilder;

    /**
     * Shared by every page the view loads, so the stylesheet is injected after each page load.
     */
    public WebViewClient pageClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Inject a stylesheet that hides the page's headers, footers and promo elements
            view.loadUrl("javascript:(function() { var node = document.createElement('style');" +
                    "node.innerHTML = '.footer, .header-right, .home .top, .top-banner, .tiktok-toolbar-comment, .tiktok-toolbar-like, .add-home, .icontainer:nth-child(3), .platwrap, .tiktok-bottom-right, .guide, .main-body .mask, .guide-bar { display: none !important; } " +
                    ".platwrap:first-child { display: block !important; } " +
                    ".sidebar { height: auto !important; } " +
                    ".tiktok-bottom-padding { padding-bottom: 49px !important; } " +
                    ".user-page, .main { height: 100% !important; } " +
                    ".player .sidebar-transparent, .player .sidebar { bottom: 49px !important }';" +
                    "document.body.appendChild(node);})()");
        }
    };

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast fails unless the root view is a LinearLayout; index -1 adds the web view last.
        agentWebBuilder = AgentWeb
                .with(BaseWebViewFragment.this)//传入Activity or Fragment
                .setAgentWebParent((LinearLayout) view, -1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebChromeClient(new WebChromeClient())
                .setWebViewClient(pageClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page_custom, -1)//参数1是错误显示的布局，参数2点击刷新控件ID -1表示点击整个布局都刷新
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他页面时，弹窗质询用户前往其他应用
                .interceptUnkownUrl()//拦截找不到相关页面的Scheme
                .createAgentWeb();//创建AgentWeb。

        // Settings are reached through the built agent; they apply to later loads, including the
        // subclass's first go() call.
        WebSettings webSettings = agentWebBuilder.get().getAgentWebSettings().getWebSettings();

        // Fixed user agent, so every page sees the same mobile browser regardless of the device.
        webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 8.0.0; Pixel 2 XL Build/OPD1.170816.004) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/87.0.4280.66 Mobile Safari/537.36");
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // With these two, pages use their own viewport width and are zoomed out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // A tab that became visible before its view existed loads its page now.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }
}
