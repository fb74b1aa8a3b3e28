/*
 * OkHttp interceptor that replaces each request's User-Agent with a fixed prefix followed by the
 * device maker and model. The suffix is computed once, in the constructor.
 */
package app.network;

import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserAgentInterceptor implements Interceptor {
    public String userAgent = "TikTok Downloader/1.0.85 (com.example.videosaver; build:85 Android SDK 29) okhttp/3.12.0 ";

    public UserAgentInterceptor() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The check is case-sensitive. With maker "acme" and model "acme X1" the suffix is "Acme
        // X1"; with model "X1" it is "Acme X1", and the model is left unchanged.
        if (model.startsWith(manufacturer)) {
            userAgent += capitalizeWords(model);
        } else {
            userAgent += capitalizeWords(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases the first letter at the start and after each whitespace, leaving other letters as
     * they are. A non-letter keeps the next letter pending, so "1st" becomes "1St". Null or empty
     * input is returned as is.
     */
    public final String capitalizeWords(String string) {
        if (TextUtils.isEmpty(string)) return string;
        boolean nextUpper = true;
        char[] chars = string.toCharArray();
        StringBuilder capital = new StringBuilder();
        for (char c : chars) {
            if (!nextUpper || !Character.isLetter(c)) {
                if (Character.isWhitespace(c)) {
                    nextUpper = true;
                }
                capital.append(c);
            } else {
                capital.append(Character.toUpperCase(c));
                nextUpper = false;
            }
        }
        return capital.toString();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();
        Request.Builder builder = originRequest.newBuilder();
        builder.removeHeader("User-Agent");
        builder.header("User-Agent", userAgent);
        return chain.proceed(builder.build());
    }
}
