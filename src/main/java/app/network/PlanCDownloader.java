/*
 * Fetches the link's page on OkHttp's background thread and, while the page shows the placeholder
 * title, retries it from the main looper. From a script element it reads the wid, then posts to
 * the main thread to take the numeric id from the final redirected URL. It builds the details URL
 * from the id and the wid, and passes the response to VideoInfoCallback. One client and one cookie
 * store live as long as this object, so the page request and the details request share cookies.
 * Calls to start on the same instance share url and placeholderRetries.
 */
package app.network;

import android.text.TextUtils;

import app.config.ApiConfig;
import app.helpers.CommonUtilsKt;

import com.google.gson.Gson;
import com.belrorix.tik.downloader.fragment.DownloadLinkFragment;
import com.belrorix.tik.downloader.utils.BaseApp;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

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

/**
 * Resolves a link in two requests. First it loads the page to read a wid and the final URL after
 * redirects. Then it asks for video details by the numeric id taken from that URL. Failures pass
 * the url to fallback, or call onFailure when no fallback is set.
 */
public class PlanCDownloader extends DownloadStrategy {
    public static PlanCDownloader shared;
    /**
     * The link given to start; it is both the first request's URL and the value handed to any
     * fallback.
     */
    public String url = "";
    /**
     * Counts placeholder-page retries for the current start; start resets it to zero.
     */
    public int placeholderRetries;
    public OkHttpClient client;
    public Gson gson;

    public PlanCDownloader(ResultCallback callback) {
        super(callback);
        client = new OkHttpClient.Builder().cookieJar(new CookieJar() {
            // The store belongs to this one client, so cookies persist across every start on this
            // downloader.
            public final CookieStore cookieStore = new CookieStore();

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                return cookieStore.loadCookies(url);
            }

            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                // Null or empty cookie lists are skipped.
                if (cookies != null && cookies.size() > 0) {
                    for (Cookie cookie : cookies) {
                        cookieStore.saveCookie(url, cookie);
                    }
                }
            }
        }).build();
        gson = new Gson();
    }

    @Override
    public void start(String url) {
        // Records this downloader in DownloadStrategy's static field as the current strategy.
        instance = this;
        this.url = url;
        placeholderRetries = 0;
        CommonUtilsKt.logPlanProcess("planC", "parse:" + url);
        // The empty StrategyStep is only a non-null token; fetchWebId returns at once when given
        // null, and each retry passes the same token along.
        fetchWebId(new StrategyStep() {});
    }

    public interface StrategyStep {
    }

    /**
     * Takes an uppercased random UUID and replaces its character at index 14, the first character
     * of the third group, with ApiConfig.ID_SEPARATOR. For example, "1234ABCD-5678-4EF0-…" becomes
     * "1234ABCD-5678-" + separator + "EF0-…".
     */
    public final String generateDeviceId() {
        String uuid = UUID.randomUUID().toString().toUpperCase();
        return uuid.substring(0, 14) + ApiConfig.ID_SEPARATOR + uuid.substring(15);
    }

    public void fetchWebId(StrategyStep step) {
        if (step == null) return;
        CommonUtilsKt.logPlanProcess("planC", "get wid");
        Request request = new Request.Builder().url(url)
                .header("User-Agent", ApiConfig.USER_AGENT)
                .get().build();
        // Both callbacks run on OkHttp's background thread, so the fallback and onFailure calls in
        // this class start there.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                CommonUtilsKt.logPlanProcess("planC", "get wid failure");
                if (fallback != null) {
                    fallback.start(url);
                } else {
                    ((DownloadLinkFragment.DownloadCallback) callback).onFailure();
                }
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The body can be read only once; string() consumes it and closes it.
                    Document document = Jsoup.parse(response.body().string());
                    // A page titled "TikTok" carries no data yet, retry shortly
                    if (TextUtils.equals("TikTok", document.title()) && placeholderRetries++ < 20) {
                        // Repeats the whole page request after 500 ms on the main looper, with the
                        // same step, for up to ten seconds.
                        handler.postDelayed(() -> {
                            // After 20 retries the post-increment check fails, and the next
                            // placeholder page is parsed like any other page. The retry itself
                            // enqueues a new asynchronous request.
                            fetchWebId(step);
                        }, 500);
                        return;
                    }
                    Element body = document.body();
                    // The element selector and the JSON path come from BaseApp.config and
                    // are not fixed here.
                    Element element = body == null ? null : body.getElementById(BaseApp.config.tikNextDataName);
                    // A page without the expected script element ends this step.
                    if (element == null) {
                        if (fallback != null) {
                            fallback.start(url);
                        } else {
                            ((DownloadLinkFragment.DownloadCallback) callback).onFailure();
                        }
                        return;
                    }
                    String json = element.data();
                    // A path missing from the JSON gives an empty wid, which sends the flow to the
                    // fallback branch after the post below.
                    String wid = new JsonPath(json).getValueByPath(BaseApp.config.tikWidPathByJson);
                    CommonUtilsKt.logPlanProcess("planC", "get wid success");

                    handler.post(() -> {
                        // response.request() is the request that produced the final response, so
                        // this is the URL reached after OkHttp followed redirects.
                        String redirectUrl = response.request().url().toString();
                        CommonUtilsKt.logPlanProcess("planC", "parse videoId with redirect success " + redirectUrl);
                        if ((!TextUtils.isEmpty(redirectUrl)) && (!TextUtils.isEmpty(wid))) {
                            String awemeId = "";
                            // For a URL ending "/video/123/?x=1", the query is cut, then the
                            // trailing slash, leaving "123".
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
                                awemeId = redirectUrl.substring(redirectUrl.lastIndexOf("/") + 1);
                                CommonUtilsKt.logPlanProcess("planC", "parse videoId with sub " + awemeId);
                                if (!TextUtils.isEmpty(awemeId)) {
                                    // Both URL forms keep only all-digit ids; anything else, or a
                                    // URL matching neither form, leaves awemeId empty.
                                    if (!awemeId.matches("[0-9]+")) {
                                        awemeId = "";
                                    }
                                }
                            } else if (redirectUrl.contains("m.tiktok.com") && redirectUrl.contains(".html")) {
                                // The mobile form "…/v/123.html" gives "123", the text between the
                                // last slash and ".html".
                                awemeId = redirectUrl.substring(redirectUrl.lastIndexOf("/") + 1, redirectUrl.lastIndexOf(".html"));
                                if (!TextUtils.isEmpty(awemeId)) {
                                    if (!awemeId.matches("[0-9]+")) {
                                        awemeId = "";
                                    }
                                }
                            }
                            // Two independent random ids are made for each details request and are
                            // not stored.
                            String vid = generateDeviceId();
                            String idfa = generateDeviceId();
                            StringBuilder buf = new StringBuilder();
                            // The id goes inside the literal brackets, as in "aweme_ids=[123]",
                            // and the wid scraped from the page is sent as device_id.
                            buf.append(ApiConfig.DETAIL_API_URL).append("aweme_ids=[").append(awemeId).append("]&device_id=");
                            buf.append(wid)
                                    .append("&residence=NL&os_version=12.4&iid=YOUR_INSTALL_ID&app_name=musical_ly&pass-route=1&locale=en&pass-region=1&ac=WIFI&sys_region=CN&version_code=17.5.1&vid=")
                                    .append(vid)
                                    .append("&channel=App Store&op_region=NL&os_api=18&idfa=");

                            // ApiConfig.DETAIL_API_PARAMS is appended after idfa to finish the
                            // query.
                            String videoApiUrl = buf.append(idfa).append(ApiConfig.DETAIL_API_PARAMS).toString();
                            Request videoRequest = new Request.Builder().url(videoApiUrl)
                                    .header("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9")
                                    .header("User-Agent", ApiConfig.USER_AGENT)
                                    .get().build();
                            // The details response is handled by VideoInfoCallback, which uses
                            // this downloader's gson, handler and fallback.
                            client.newCall(videoRequest).enqueue(new VideoInfoCallback(PlanCDownloader.this));
                        } else {
                            // An empty wid or redirect URL ends this step here.
                            if (fallback != null) {
                                fallback.start(url);
                            } else {
                                ((DownloadLinkFragment.DownloadCallback) callback).onFailure();
                            }
                        }
                    });
                } else {
                    // A page response that is not 2xx goes straight to fallback or onFailure.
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

}
