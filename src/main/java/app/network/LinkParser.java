/*
 * Resolves a shared video link into downloadable media URLs. start encrypts the link with a key
 * derived from CryptoConfig and sends it to a resolver endpoint through Retrofit. The endpoint
 * answers with a DynaRequest holding a URL and headers, and that request is then replayed with
 * httpClient. The JSON it returns is parsed into video, music and cover URLs for the callback.
 * Every failure along the way hands the same link to the inherited fallback strategy, or, when
 * there is none, posts onFailure through the inherited handler.
 */
package app.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import app.helpers.CommonUtilsKt;
import app.data2.DynaRequest;
import app.data2.UrlBuilder;
import app.security.CryptoConfig;
import app.util.HexUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belrorix.tik.downloader.bean.TikYouApiResultBean;
import com.belrorix.tik.downloader.fragment.DownloadLinkFragment.DownloadCallback;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * fallback, handler and callback come from DownloadStrategy; callback must be a
 * DownloadLinkFragment.DownloadCallback, because every result path casts it to that type.
 */
public class LinkParser extends DownloadStrategy {
    public static LinkParser shared;
    public Context context;
    public String link = "";
    /**
     * One client, reused by every start call, that replays the resolved request; at BODY level the
     * logging interceptor writes full headers and bodies to the log.
     */
    public OkHttpClient httpClient = new OkHttpClient.Builder()
            .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)).build();
    /**
     * Plain (non-lenient) Gson used only to parse the final video-detail JSON.
     */
    public Gson gson;

    public LinkParser(ResultCallback resultCallback, Context context) {
        super(resultCallback);
        this.context = context;
        this.gson = new Gson();
    }

    @Override
    public void start(final String url) {
        // Records this as the active strategy, so that VideoDownloadCallback.onError can later
        // reach its fallback when the file download itself fails.
        DownloadStrategy.instance = this;
        // Kept so that every failure branch can restart the fallback with the same input link.
        this.link = url;
        CommonUtilsKt.logPlanProcess("planA", "parse:" + url);
        String keyHex = "";
        if (TextUtils.isEmpty(keyHex)) {
            // Derive the key material from the MD5 hex digest of the configured seed
            String seed = CryptoConfig.keySeed;
            // With a null or empty seed no digest is made and keyHex stays as it was; the cipher
            // setup below then fails and is only logged.
            if (seed != null && seed.length() != 0) {
                byte[] bytes = seed.getBytes();
                byte[] md5 = null;
                if (bytes != null && bytes.length > 0) {
                    try {
                        MessageDigest digest = MessageDigest.getInstance("MD5");
                        digest.update(bytes);
                        md5 = digest.digest();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                }
                if (md5 != null && md5.length > 0) {
                    char[] hexDigits = HexUtils.HEX_DIGITS;
                    // Each byte becomes two hex characters, so a 16-byte MD5 digest fills 32
                    // chars.
                    char[] chars = new char[md5.length << 1];
                    int pos = 0;
                    for (byte b : md5) {
                        // Bytes are signed, so b >> 4 sign-extends; the & 0xf mask keeps the index
                        // in 0..15. For example, byte 0xA3 is -93, -93 >> 4 is -6, and -6 & 0xf
                        // gives index 10, while the low nibble gives index 3.
                        chars[pos++] = hexDigits[b >> 4 & 0xf];
                        chars[pos++] = hexDigits[b & 0xf];
                    }
                    keyHex = new String(chars);
                }
            }
            // The key and IV are the character bytes of this string, so the letter case changes
            // the key; lowercasing fixes it to one form.
            keyHex = keyHex.toLowerCase();
        }
        // First half of the digest is the key, second half the IV
        int half = keyHex.length() / 2;
        // For a 32-char digest half is 16, so the key and IV are 16 hex chars each, and getBytes
        // turns them into 16 bytes each, one per ASCII character.
        String key = keyHex.substring(0, half);
        String iv = keyHex.substring(half);
        String encrypted = null;
        try {
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), CryptoConfig.keyAlgorithm);
            Cipher cipher = Cipher.getInstance(CryptoConfig.transformation);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            // Flag 0 is Base64.DEFAULT, which wraps long output with line breaks and adds a
            // trailing newline; the encoded text is sent exactly as it comes out.
            encrypted = Base64.encodeToString(cipher.doFinal(url.getBytes()), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The real target of the call; resolveVideo receives it as an argument, separately from
        // the builder's base URL.
        String planUrl = UrlBuilder.buildPlanAUrl();
        // The lenient Gson tolerates loosely formed JSON in the DynaRequest reply.
        Gson lenientGson = new GsonBuilder().setLenient().create();
        Retrofit.Builder retrofit = new Retrofit.Builder();

        // Retrofit.Builder requires a base URL before build() even when the call supplies its own
        // URL.
        retrofit.baseUrl("https://your.api.url/");

        TimeUnit timeUnit = TimeUnit.MINUTES;
        // A fresh client for each start: redirects followed, three-minute call, connect and read
        // limits, and UserAgentInterceptor added to every request.
        retrofit.client(new OkHttpClient()
                .newBuilder()
                .followRedirects(true)
                .callTimeout(3, timeUnit)
                .connectTimeout(3, timeUnit)
                .readTimeout(3, timeUnit)
                .addInterceptor(new UserAgentInterceptor())
                .build());
        retrofit.addConverterFactory(GsonConverterFactory.create(lenientGson));
        // Sends the URL to resolve, its encrypted form and the plain link; the reply arrives
        // asynchronously in one of the two callbacks below.
        retrofit.build().create(ResolveApi.class)
                .resolveVideo(planUrl, encrypted, url)
                .enqueue(new Callback<DynaRequest>() {
                    @Override
                    public void onFailure(Call<DynaRequest> call, Throwable t) {
                        // Network or conversion failure: the fallback gets the same link, and
                        // onFailure is posted only when no fallback exists. Every later failure
                        // branch repeats this pattern.
                        if (LinkParser.this.fallback != null) {
                            LinkParser.this.fallback.start(LinkParser.this.link);
                            return;
                        }
                        LinkParser.this.handler.post(() -> {
                            ((DownloadCallback) LinkParser.this.callback).onFailure();
                        });
                    }

                    @Override
                    public void onResponse(Call<DynaRequest> call, Response<DynaRequest> response) {
                        // A non-2xx reply is treated like a network failure.
                        if (!response.isSuccessful()) {
                            if (LinkParser.this.fallback != null) {
                                LinkParser.this.fallback.start(LinkParser.this.link);
                                return;
                            }
                            LinkParser.this.handler.post(() -> {
                                ((DownloadCallback) LinkParser.this.callback).onFailure();
                            });
                            return;
                        }
                        DynaRequest body = response.body();
                        Map<String, String> headers = body.headers;
                        // Without headers the resolved request is not replayed; a null or empty
                        // map counts as failure.
                        if (headers == null || headers.isEmpty()) {
                            if (LinkParser.this.fallback != null) {
                                LinkParser.this.fallback.start(LinkParser.this.link);
                                return;
                            }
                            LinkParser.this.handler.post(() -> {
                                ((DownloadCallback) LinkParser.this.callback).onFailure();
                            });
                            return;
                        }
                        // Replays the resolved request as a GET with exactly the headers and URL
                        // the resolver returned.
                        LinkParser.this.httpClient.newCall(new Request.Builder()
                                .headers(Headers.of(body.headers))
                                .url(body.url)
                                .get().build()).enqueue(new okhttp3.Callback() {
                            @Override
                            public void onFailure(okhttp3.Call call, IOException e) {
                                if (LinkParser.this.fallback != null) {
                                    LinkParser.this.fallback.start(LinkParser.this.link);
                                    return;
                                }
                                LinkParser.this.handler.post(() -> {
                                    ((DownloadCallback) LinkParser.this.callback).onFailure();
                                });
                            }

                            @Override
                            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                                // Closes the unread body and then reuses this callback's own
                                // onFailure, so the fallback logic sits in one place.
                                if (!response.isSuccessful()) {
                                    response.close();
                                    onFailure(call, new IOException("HTTP " + response.code()));
                                } else {
                                    // string() reads the whole body and closes it.
                                    String json = response.body().string();
                                    ArrayList<String> playUrls;
                                    try {
                                        TikYouApiResultBean tiktokApiResultBean = LinkParser.this.gson.fromJson(json, TikYouApiResultBean.class);
                                        // A null parse or a nonzero status code means no usable
                                        // details; this goes to onFailure, which releases the
                                        // fallback.
                                        if (tiktokApiResultBean == null || tiktokApiResultBean.getStatusCode() != 0) {
                                            onFailure(call, new IOException("no video details"));
                                            return;
                                        }
                                        List<String> urlList;
                                        TikYouApiResultBean.AwemeDetail awemeDetail = tiktokApiResultBean.getAwemeDetail();
                                        TikYouApiResultBean.AwemeDetail.Video video = awemeDetail.video;
                                        playUrls = new ArrayList<>();
                                        // Takes the first URL of each bit rate, in order; a
                                        // missing playAddr or an empty urlList throws and lands in
                                        // the catch below.
                                        for (TikYouApiResultBean.AwemeDetail.Video.BitRate bitRate : video.bitRates) {
                                            playUrls.add(bitRate.playAddr.urlList.get(0));
                                        }
                                        // Cover choice: the primary dynamic-cover list if it is
                                        // non-empty, otherwise the backup list if that is
                                        // non-empty, otherwise nothing. For example, primary []
                                        // and backup [u1, u2] gives u1, and both empty gives "".
                                        if (video.aiDynamicCover.urlList != null
                                                && !video.aiDynamicCover.urlList.isEmpty()) {
                                            urlList = video.aiDynamicCover.urlList;
                                        } else if (video.aiDynamicCoverBak.urlList == null
                                                || video.aiDynamicCoverBak.urlList.isEmpty()) {
                                            urlList = new ArrayList<>();
                                        } else {
                                            urlList = video.aiDynamicCoverBak.urlList;
                                        }
                                        String coverUrl = urlList.isEmpty() ? "" : urlList.get(0);
                                        // A missing music or playUrl throws here, so the whole
                                        // result fails instead of being delivered without music.
                                        String musicUrl = awemeDetail.music.playUrl.uri;
                                        ((DownloadCallback) LinkParser.this.callback).onSuccess(playUrls, musicUrl, coverUrl);
                                        return;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (LinkParser.this.fallback != null) {
                                        LinkParser.this.fallback.start(LinkParser.this.link);
                                        return;
                                    }
                                    LinkParser.this.handler.post(() -> {
                                        ((DownloadCallback) LinkParser.this.callback).onFailure();
                                    });
                                }
                            }
                        });
                    }
                });
    }
}
