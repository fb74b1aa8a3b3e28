/*
 * Resolves the media links for a video page in several asynchronous steps. start stores the page
 * URL and calls fetchWid, which downloads the HTML with OkHttp and re-fetches it while the
 * placeholder title is shown. It then reads a value out of an embedded JSON script and hands it,
 * with the final redirected URL, to a listener through the inherited handler. The listener pulls a
 * numeric video id out of that URL and drives a WebView script, which calls back into
 * JavaObjectJsInterface to fetch more JSON and report video, audio and thumbnail URLs before
 * onSuccess delivers them. Every failure path either restarts the fallback strategy with the same
 * URL or reports onFailure to the callback.
 */
package com.belrorix.tik.downloader.api;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.web.common.WebConstants;
import app.helpers.CommonUtilsKt;
import app.network.CookieStore;
import app.network.DownloadStrategy;
import app.network.JsonPath;
import app.network.ResultCallback;
import app.network.TikTokUrlWebViewClient;

import com.belrorix.tik.downloader.fragment.DownloadLinkFragment;
import com.belrorix.tik.downloader.utils.BaseApp;


import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class TikTokWebDownRequest extends DownloadStrategy {

    /**
     * Created in the constructor with JavaScript enabled and the bridge registered under
     * WebConstants.jsInterfaceName, so the loaded script can call JavaObjectJsInterface.
     */
    public WebView webView;
    public static TikTokWebDownRequest shared;
    public Context context;
    public OkHttpClient httpClient;
    /**
     * Page URL from the latest start call; the fallback paths pass this same value on.
     */
    public String url = "";
    /**
     * While false, start loads the script page; once true, start calls get_tik_url directly in the
     * page already loaded.
     */
    public boolean jsLoaded = false;
    /**
     * Reset to zero by start and incremented by fetchWid for each placeholder page.
     */
    public int placeholderRetries;

    public TikTokWebDownRequest(Context context, ResultCallback callback) {
        super(callback);
        this.context = context;
        this.webView = new WebView(this.context);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.addJavascriptInterface(new JavaObjectJsInterface(), WebConstants.jsInterfaceName);
        // Cookies from every response are kept in one CookieStore for this request object, so
        // later calls through httpClient, including the onTikUrl fetch, send them back.
        CookieJar cookieJar = new CookieJar() {
            private final CookieStore cookieStore = new CookieStore();

            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                // A null or empty list saves nothing.
                if (cookies != null && cookies.size() > 0) {
                    for (Cookie item : cookies) {
                        cookieStore.saveCookie(url, item);
                    }
                }
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                return cookieStore.loadCookies(url);
            }
        };

        this.httpClient = (new OkHttpClient.Builder()).cookieJar(cookieJar).build();
    }

    /**
     * Registers this object as DownloadStrategy.instance and resets the placeholder count before
     * the first fetch.
     */
    @Override
    public void start(String url) {
        DownloadStrategy.instance = this;
        this.url = url;
        placeholderRetries = 0;
        CommonUtilsKt.logPlanProcess("planB", "parse:" + url);
        this.fetchWid(new WebPageListener() {
            @Override
            public void onTikVideoIdFound(String redirectUrl, String wid) {
                // Stays empty when the URL matches neither of the two shapes below.
                String videoId = "";
                if (redirectUrl.contains("www.tiktok.com/@") && redirectUrl.contains("/video/")) {
                    if (redirectUrl.contains("?")) {
                        redirectUrl = redirectUrl.substring(0, redirectUrl.lastIndexOf("?"));
                    }
                    if (redirectUrl.endsWith("?")) {
                        redirectUrl = redirectUrl.replace("?", "");
                    }
                    if (redirectUrl.endsWith("/")) {
                        redirectUrl = redirectUrl.substring(0, redirectUrl.lastIndexOf("/"));
                    }
                    String videoIdTemp = redirectUrl.substring(redirectUrl.lastIndexOf("/") + 1);
                    CommonUtilsKt.logPlanProcess("planC", "parse videoId with sub " + videoIdTemp);
                    // Only an all-digit segment is kept; anything else, such as "abc", becomes an
                    // empty id.
                    if (!TextUtils.isEmpty(videoIdTemp) && !videoIdTemp.matches("[0-9]+")) {
                        videoIdTemp = "";
                    }

                    videoId = videoIdTemp;
                } else {
                    if (redirectUrl.contains("m.tiktok.com") && redirectUrl.contains(".html")) {
                        String videoIdTemp = redirectUrl.substring(redirectUrl.lastIndexOf("/") + 1, redirectUrl.lastIndexOf(".html"));
                        if (!TextUtils.isEmpty(videoIdTemp) && !videoIdTemp.matches("[0-9]+")) {
                            videoIdTemp = "";
                        }

                        videoId = videoIdTemp;
                    }
                }
                // The client is replaced on every start, so it carries this run's id and wid.
                webView.setWebViewClient(new TikTokUrlWebViewClient(this, videoId, wid));
                final String jsHttpUrl =
                        "<html>\n" +
                                "<script  type=\"text/javascript\" src=\"" +
                                WebConstants.jsScriptUrl +
                                "\">\n" +
                                "</script>\n" +
                                "</html>";
                CommonUtilsKt.logPlanProcess("planB", "load js");
                // The first load injects a page whose only content is the script tag.
                // timeoutRunnable is armed for 10000 ms after that load.
                if (!jsLoaded) {
                    webView.loadData(jsHttpUrl, "text/html", "UTF-8");
                    handler.postDelayed(timeoutRunnable, 10000);
                } else {
                    // Both values are passed through escapeJsString before they go into
                    // single-quoted JavaScript literals.
                    webView.loadUrl("javascript:get_tik_url('" + TikTokUrlWebViewClient.escapeJsString(videoId) + "','" + TikTokUrlWebViewClient.escapeJsString(wid) + "')");
                }
            }
        });
    }

    /**
     * A null listener makes this a no-op. The request sends a browser-style accept header and
     * WebConstants.userAgent.
     */
    public void fetchWid(final ParseCallback listener) {
        if (listener == null) {
            return;
        }
        CommonUtilsKt.logPlanProcess("PlanB", "get wid");
        Request request = (new Request.Builder()).url(this.url)
                .header("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9")
                .header("User-Agent", WebConstants.userAgent).get().build();
        this.httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                CommonUtilsKt.logPlanProcess("PlanB", "get wid failure");
                // On a network error the fallback strategy restarts with the same URL; without a
                // fallback, the callback is cast to DownloadCallback and told about the failure.
                if (fallback != null) {
                    fallback.start(url);
                } else {
                    ((DownloadLinkFragment.DownloadCallback) callback).onFailure();
                }
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull final Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it.
                    String html = response.body().string();
                    Document doc = Jsoup.parse(html);
                    // A placeholder page is fetched again, every half second for up to ten seconds.
                    if (TextUtils.equals("TikTok", doc.title()) && placeholderRetries++ < 20) {
                        handler.postDelayed(() -> fetchWid(listener), 500);
                    } else {
                        // Reached for a real page, or after the 20th retry even if the page is
                        // still the placeholder. Without the element whose id is
                        // config.tikNextDataName, it fails through onFailure, the same route as a
                        // network error.
                        Element e = doc.body();
                        Element nextData = e == null ? null : e.getElementById(BaseApp.config.tikNextDataName);
                        if (nextData == null) {
                            onFailure(call, new IOException("no page data"));
                            return;
                        }

                        // data() gives the raw script text, which JsonPath searches with the
                        // configured path, by default "props.initialProps.$wid".
                        String nextDataScript = nextData.data();
                        JsonPath jsonPath = new JsonPath(nextDataScript);
                        final String pWid =
                                jsonPath.getValueByPath(BaseApp.config.tikWidPathByJson);
                        CommonUtilsKt.logPlanProcess("PlanB", "get wid success");

                        // The listener runs through the handler rather than on the OkHttp thread.
                        // response.request() is the last request after OkHttp follows redirects,
                        // so a short link arrives as the full page URL.
                        handler.post(() -> {
                            String redirectUrl = response.request().url().toString();
                            listener.onTikVideoIdFound(redirectUrl, pWid);
                        });
                    }
                } else {
                    // Closing the unread body releases the connection before the failure is passed
                    // on.
                    response.close();
                    if (fallback != null) {
                        fallback.start(url);
                    } else {
                        ((DownloadLinkFragment.DownloadCallback) callback).onFailure();
                    }
                }
            }
        });
    }

    /**
     * Posted by start 10 seconds after the script page begins loading; when it runs, it hands the
     * URL to the fallback or reports failure.
     */
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            CommonUtilsKt.logPlanProcess("planB", "load js outpace");
            if (fallback != null) {
                fallback.start(url);
            } else {
                ((DownloadLinkFragment.DownloadCallback) callback).onFailure();
            }
        }
    };

    public class JavaObjectJsInterface {
        public List<String> videoUrls = new ArrayList<>();
        public String audioUrl = "";
        public String thumbUrl = "";

        @JavascriptInterface
        public void onSuccess() {
            CommonUtilsKt.logPlanProcess("planB", "parse user info success");
            // With a null callback the collected URLs are not delivered anywhere.
            if (null != callback) {
                ((DownloadLinkFragment.DownloadCallback) callback).onSuccess(videoUrls, audioUrl, thumbUrl);
            }
        }

        /**
         * The fetch goes through httpClient, so cookies from the earlier page load are sent too.
         */
        @JavascriptInterface
        public void onTikUrl(final String url) {
            CommonUtilsKt.logPlanProcess("planB", "get user info url");
            Request request = new Request.Builder().url(url)
                    .header("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9")
                    .header("User-Agent", WebConstants.userAgent).get().build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    CommonUtilsKt.logPlanProcess("planB", "get user info error");
                    if (fallback != null) {
                        // Passes the outer page URL, not the url parameter of this method.
                        fallback.start(TikTokWebDownRequest.this.url);
                    } else {
                        ((DownloadLinkFragment.DownloadCallback) callback).onFailure();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String data = response.body().string();
                        if (!TextUtils.isEmpty(data)) {
                            // Single quotes and backslash-quote pairs are stripped, and the rest
                            // is escaped for a single-quoted literal. Example: {"a":"it's"}
                            // becomes {"a":"its"}.
                            final String finalData = data.replace("'", "").replace("\\\"", "");
                            CommonUtilsKt.logPlanProcess("planB", "get user info json");
                            // The WebView call is posted through the handler instead of being made
                            // on the OkHttp callback thread.
                            handler.post(() -> webView.loadUrl("javascript:json_parse('" + TikTokUrlWebViewClient.escapeJsString(finalData) + "')"));
                            return;
                        }
                    }
                    // A failed status or an empty body both end in onFailure, which restarts the
                    // fallback or reports failure.
                    response.close();
                    onFailure(call, new IOException("no user info"));
                }
            });
        }

        @JavascriptInterface
        public void onAudioUrl(String url) {
            audioUrl = url;
            System.out.println("------- audio " + url);
        }

        @JavascriptInterface
        public void onThumbUrl(String url) {
            thumbUrl = url;
            System.out.println("------- onThumbUrl " + thumbUrl);
        }

        @JavascriptInterface
        public void onVideoUrl(String url, String videoWidth, String videoHeight) {
            videoUrls.add(url);
            System.out.println("------- url " + url + "   " + videoWidth + "  " + videoHeight);
        }
    }


    /**
     * Result callback of fetchWid, called with the final page URL and the extracted value.
     */
    public interface ParseCallback {

        void onTikVideoIdFound(String redirectUrl, String wid);
    }

    /**
     * A ParseCallback that knows the request it belongs to.
     */
    public abstract class WebPageListener implements ParseCallback {
        public final TikTokWebDownRequest owner = TikTokWebDownRequest.this;
    }
}
