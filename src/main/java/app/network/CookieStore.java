/*
 * Keeps okhttp cookies in memory under the host they arrived from. Saving removes any cookie with
 * the same name, domain and path before appending the new one. Loading filters every stored cookie
 * by expiry and URL match. Both methods lock the store.
 */
package app.network;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * In-memory cookies by host. A cookie replaces the one of the same name, domain and path; expired
 * ones are dropped when read.
 */
public class CookieStore {
    public final Map<String, List<Cookie>> cookies = new LinkedHashMap<>();

    public synchronized void saveCookie(HttpUrl url, Cookie cookie) {
        List<Cookie> list = cookies.get(url.host());
        if (list == null) {
            list = new ArrayList<>();
            cookies.put(url.host(), list);
        }
        // Walks backwards so that removing index i leaves the unvisited lower indices unchanged.
        for (int i = list.size() - 1; i >= 0; i--) {
            Cookie old = list.get(i);
            if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain()) && old.path().equals(cookie.path())) {
                list.remove(i);
            }
        }
        list.add(cookie);
    }

    public synchronized List<Cookie> loadCookies(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        // Scans every host's list and leaves the host and path rules to Cookie.matches.
        for (List<Cookie> list : cookies.values()) {
            for (Cookie cookie : list) {
                if (cookie.expiresAt() > now && cookie.matches(url)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }
}
