/*
 * Gson mapping for a response with a single item under "aweme_detail" plus "status_code". It has
 * the same nesting as TikTokResultBean, with two differences: Video adds a direct play_addr with
 * size and hash details, and BitRate carries only play URLs with no rate value. Only fields marked
 * @Expose take part when Gson is set to require that annotation.
 */
package com.belrorix.tik.downloader.bean;

import app.data.DownloadHistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TikYouApiResultBean extends DownloadHistory {

    /**
     * Left at 0 when the key is absent.
     */
    @Expose
    @SerializedName("status_code")
    public int statusCode;
    /**
     * A single object here, where TikTokResultBean has a list; left null when the key is absent.
     */
    @Expose
    @SerializedName("aweme_detail")
    public AwemeDetail awemeDetail;

    public AwemeDetail getAwemeDetail() {
        return awemeDetail;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setAwemeDetail(AwemeDetail awemeDetail) {
        this.awemeDetail = awemeDetail;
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
            /**
             * The main playback address, mapped separately from the bitRates variants.
             */
            @Expose
            @SerializedName("play_addr")
            public PlayAddrInfo playAddr;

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
             * Holds the play address details: uri, width, height, url_key, data_size, file_hash,
             * file_cs and the list of URLs.
             */
            public static class PlayAddrInfo {
                @Expose
                @SerializedName("uri")
                public String uri;
                @Expose
                @SerializedName("width")
                public int width;
                @Expose
                @SerializedName("height")
                public int height;
                @Expose
                @SerializedName("url_key")
                public String urlKey;
                /**
                 * Mapped to int, so a data_size above 2147483647 cannot be read into this field.
                 */
                @Expose
                @SerializedName("data_size")
                public int dataSize;
                @Expose
                @SerializedName("file_hash")
                public String fileHash;
                @Expose
                @SerializedName("file_cs")
                public String fileCs;
                @Expose
                @SerializedName("url_list")
                public List<String> urlList;
            }

            /**
             * Unlike TikTokResultBean's BitRate, this one maps no bit_rate number, only the play
             * URL list.
             */
            public static class BitRate {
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
    }
}
