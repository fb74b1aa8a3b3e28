package app.web.common;

import app.config.ApiConfig;

/**
 * Plan 3's page script: where it is loaded from, the name it calls the app by, and the user agent
 * of its requests.
 */
public class WebConstants {
    public static String jsInterfaceName = "TikJsBridge";
    public static String jsScriptUrl = ApiConfig.BASE_URL + "js/tik.js";
    public static String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/87.0.4280.66 Safari/537.36";
}
