/*
 * Gson mapping for a response with a list of items under "aweme_details" and a "status_code". Each
 * item gives video bit-rate variants with their play URL lists, two lists of cover URLs, and a
 * music play uri. The nested classes are static, so Gson can create them without an outer
 * instance.
 */
package com.belrorix.tik.downloader.bean;

import app.data.DownloadHistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TikTokResultBean extends DownloadHistory {
    /**
     * Left null when the key is absent from the JSON.
     */
    @Expose
    @SerializedName("aweme_details")
    public List<AwemeDetail> awemeDetails;
    /**
     * Left at 0 when the key is absent.
     */
    @Expose
    @SerializedName("status_code")
    public int statusCode;

    public List<AwemeDetail> getAwemeDetails() {
        return awemeDetails;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setAwemeDetails(List<AwemeDetail> awemeDetails) {
        this.awemeDetails = awemeDetails;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public static class AwemeDetail {
        @Expose
        @SerializedName("video")
        public Video video;
        @Expose
        @SerializedName("music")
        public Music music;

        /**
         * Unlike TikYouApiResultBean's Video, this one has no direct play_addr; play URLs come
         * only from the bitRates entries.
         */
        public static class Video {
            @Expose
            @SerializedName("bit_rate")
            public List<BitRate> bitRates;
            @Expose
            @SerializedName("ai_dynamic_cover")
            public AiDynamicCover aiDynamicCover;
            @Expose
            @SerializedName("ai_dynamic_cover_bak")
            public AiDynamicCoverBak aiDynamicCoverBak;

            public static class AiDynamicCover {
                @Expose
                @SerializedName("url_list")
                public List<String> urlList;
            }

            public static class AiDynamicCoverBak {
                @Expose
                @SerializedName("url_list")
                public List<String> urlList;
            }

            /**
             * One encoded variant of the video: its numeric rate and the URLs that serve it.
             */
            public static class BitRate {
                @Expose
                @SerializedName("bit_rate")
                public int bitRate;
                @Expose
                @SerializedName("play_addr")
                public PlayAddr playAddr;

                public static class PlayAddr {
                    @Expose
                    @SerializedName("url_list")
                    public List<String> urlList;
                }
            }
        }

        /**
         * Only the music play uri string is mapped.
         */
        public static class Music {
            @Expose
            @SerializedName("play_url")
            public PlayUrl playUrl;

            public static class PlayUrl {
                @Expose
                @SerializedName("uri")
                public String uri;

            }
        }
    }
}
