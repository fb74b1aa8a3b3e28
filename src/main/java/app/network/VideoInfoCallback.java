/*
 * Second step of PlanCDownloader: it reads the downloader's gson, handler, fallback, callback and
 * url and keeps no state of its own. Success calls onSuccess directly on OkHttp's thread. Failure
 * starts the fallback with the original link, or posts onFailure to the main thread.
 */
package app.network;

import com.belrorix.tik.downloader.bean.TikTokResultBean;
import com.belrorix.tik.downloader.fragment.DownloadLinkFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Parses the details response and reports video, music and cover URLs. Error statuses, empty
 * answers and parse errors go to fallback, or to onFailure when none is set.
 */
public class VideoInfoCallback implements Callback {
    public final PlanCDownloader downloader;

    public VideoInfoCallback(PlanCDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // The fallback is started directly on OkHttp's thread, not posted.
        if (downloader.fallback != null) {
            downloader.fallback.start(downloader.url);
        } else {
            // OkHttp runs this callback on a background thread, so onFailure is posted to the main
            // thread.
            downloader.handler.post(() -> {
                ((DownloadLinkFragment.DownloadCallback) downloader.callback).onFailure();
            });
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        List<String> videoUrls;
        String musicUrl;
        String coverUrl;
        if (response.isSuccessful()) {
            // The body is read once; string() consumes it and closes it.
            String resultContent = response.body().string();

            try {
                TikTokResultBean tikTokResultBean = downloader.gson.fromJson(resultContent, TikTokResultBean.class);
                // Gson returns null for an empty body.
                if (tikTokResultBean == null) {
                    // Routing through onFailure keeps the fallback-or-post logic in one place.
                    onFailure(call, new IOException("empty details"));
                    return;
                }
                if (tikTokResultBean.getStatusCode() == 0) {
                    // Only the first detail is used. An empty or null list, or any null field
                    // below, throws and is handled by the catch.
                    TikTokResultBean.AwemeDetail awemeDetail = tikTokResultBean.getAwemeDetails().get(0);
                    TikTokResultBean.AwemeDetail.Video video = awemeDetail.video;
                    List<TikTokResultBean.AwemeDetail.Video.BitRate> bitRates = video.bitRates;
                    videoUrls = new ArrayList<>();
                    // One URL per bit rate, the first entry of each urlList, in the order the
                    // response lists them.
                    for (TikTokResultBean.AwemeDetail.Video.BitRate bitRate : bitRates) {
                        videoUrls.add(bitRate.playAddr.urlList.get(0));
                    }
                    // The cover falls back from aiDynamicCover to aiDynamicCoverBak, then to "".
                    List<String> coverList = video.aiDynamicCover.urlList;
                    if (coverList != null && !coverList.isEmpty()) {
                        coverUrl = coverList.get(0);
                    } else {
                        coverList = video.aiDynamicCoverBak.urlList;
                        if (coverList != null && !coverList.isEmpty()) {
                            coverUrl = coverList.get(0);
                        } else {
                            coverUrl = "";
                        }
                    }
                    // Unlike onFailure, onSuccess on the next line is called on OkHttp's thread
                    // without posting.
                    musicUrl = awemeDetail.music.playUrl.uri;
                    ((DownloadLinkFragment.DownloadCallback) downloader.callback).onSuccess(videoUrls, musicUrl, coverUrl);
                } else {
                    // Any nonzero status code counts as failure.
                    onFailure(call, new IOException("status " + tikTokResultBean.getStatusCode()));
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (downloader.fallback != null) {
                    downloader.fallback.start(downloader.url);
                } else {
                    downloader.handler.post(() -> {
                        ((DownloadLinkFragment.DownloadCallback) downloader.callback).onFailure();
                    });
                }
            }
        } else {
            // The unread body is closed before reporting; the status code is still available
            // afterwards.
            response.close();
            onFailure(call, new IOException("HTTP " + response.code()));
        }
    }
}
