package app.config;

/**
 * Addresses and request constants of the servers the download plans call. BASE_URL is a setting:
 * a run points every address at another server with -Dtik.api.url=http://host:port/.
 */
public class ApiConfig {
    public static String BASE_URL = System.getProperty("tik.api.url", "https://your.api.url/");
    public static String CONFIG_URL = BASE_URL + "config";
    public static String DETAIL_API_URL = BASE_URL + "aweme/detail/?";
    public static String DETAIL_API_PARAMS = "&aid=1180&app_language=en";
    public static String USER_AGENT = "Mozilla/5.0 (iPhone; CPU iPhone OS 12_4 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Mobile/15E148";
    /** Stands in for the UUID version digit of the random device ids. */
    public static String ID_SEPARATOR = "4";
}
