/*
 * Builds a string from a fixed int table by taking each entry divided by 999 as a character code,
 * then prints and returns it.
 */
package app.data2;

import java.util.regex.Pattern;

public class UrlBuilder {

    private static final Pattern INIT_PROPS_PATTERN = Pattern.compile("window\\.__INIT_PROPS__\\s*=\\s*(\\{.+\\})");

    public static String buildPlanAUrl() {
        String urlBaseDecoded = "";

        final int[] base_a = {
                103896, 115884, 115884, 111888, 114885, 57942, 46953, 46953, 106893, 96903, 115884, 96903,
                113886, 108891, 96903, 107892, 45954, 104895, 109890, 46953, 117882, 50949, 46953, 102897,
                100899, 115884, 94905, 113886, 96903, 118881,
        };
        for (int i = 0; i < base_a.length; ++i) {
            // Integer division drops any remainder, and each entry adds exactly one char to the
            // result.
            urlBaseDecoded += (char) (base_a[i] / 999);
        }
        System.out.println("--------------  planA:url2: " + urlBaseDecoded);

        return urlBaseDecoded;
    }

}
