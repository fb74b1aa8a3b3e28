/*
 * Handles a WebView page that loads a script and then calls its get_tik_url function with the link
 * and the wid. It reaches into pageRequest.owner for the handler, the timeout runnable, the
 * jsLoaded flag, the WebView, the fallback, the url and the callback. When the page finishes, the
 * timeout is cancelled, the page is marked loaded and the script function is invoked. An error on
 * the page itself or on its script hands the link to the fallback, or reports failure.
 */
package app.network;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.helpers.CommonUtilsKt;
import app.web.common.WebConstants;

import java.util.Locale;

import com.belrorix.tik.downloader.api.TikTokWebDownRequest.WebPageListener;
import com.belrorix.tik.downloader.fragment.DownloadLinkFragment;

public class TikTokUrlWebViewClient extends WebViewClient {
    public final WebPageListener pageRequest;
    public final String pageUrl;
    public final String wid;

    public TikTokUrlWebViewClient(WebPageListener pageRequest, String pageUrl, String wid) {
        super();
        this.pageRequest = pageRequest;
        this.pageUrl = pageUrl;
        this.wid = wid;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The pending timeout is removed first, so it does not run once the page has finished.
        pageRequest.owner.handler.removeCallbacks(pageRequest.owner.timeoutRunnable);
        pageRequest.owner.jsLoaded = true;
        CommonUtilsKt.logPlanProcess("planB", "load js finished,get tik url");
        // Both arguments are escaped, so quotes or backslashes in them cannot end the JavaScript
        // string literals.
        pageRequest.owner.webView.loadUrl("javascript:get_tik_url('" + escapeJsString(pageUrl) + "','" + escapeJsString(wid) + "')");
    }

    public static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                out.append(c);
            } else {
                out.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        return out.toString();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only this overload starts the fallback, and only for the page itself or its script; the
        // older one does nothing beyond the default.
        if (!request.isForMainFrame() && !WebConstants.jsScriptUrl.equals(request.getUrl().toString())) {
            return;
        }
        if (pageRequest.owner.fallback != null) {
            pageRequest.owner.fallback.start(pageRequest.owner.url);
        } else {
            ((DownloadLinkFragment.DownloadCallback) pageRequest.owner.callback).onFailure();
        }
    }

}
