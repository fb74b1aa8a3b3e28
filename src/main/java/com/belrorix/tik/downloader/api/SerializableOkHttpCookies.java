/*
 * Wraps an OkHttp Cookie so it can go through Java serialization, which Cookie does not support on
 * its own. writeObject stores the cookie's fields one by one, and readObject reads them back in
 * the same order and rebuilds a Cookie into clientCookies. getCookies hides which of the two
 * fields holds the cookie, so callers get a usable cookie both before and after a round trip.
 */
package com.belrorix.tik.downloader.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class SerializableOkHttpCookies implements Serializable {

    /**
     * The cookie passed to the constructor. Because it is transient, default serialization skips
     * it, so on a deserialized copy it stays null.
     */
    public final transient Cookie cookies;
    /**
     * Set only by readObject, so it is non-null only on a copy read back from a stream.
     */
    public transient Cookie clientCookies;

    public SerializableOkHttpCookies(Cookie cookies) {
        this.cookies = cookies;
    }

    /**
     * Returns clientCookies when it is set, otherwise the constructor's cookie.
     */
    public Cookie getCookies() {
        Cookie bestCookies = cookies;
        if (clientCookies != null) {
            bestCookies = clientCookies;
        }
        return bestCookies;
    }

    /**
     * Fields are written in exactly the order readObject reads them, so a change here needs the
     * same change there.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // A copy read back from a stream holds its cookie in clientCookies.
        Cookie cookies = getCookies();
        out.writeObject(cookies.name());
        out.writeObject(cookies.value());
        out.writeLong(cookies.expiresAt());
        out.writeObject(cookies.domain());
        out.writeObject(cookies.path());
        out.writeBoolean(cookies.secure());
        out.writeBoolean(cookies.httpOnly());
        out.writeBoolean(cookies.hostOnly());
        out.writeBoolean(cookies.persistent());
    }

    /**
     * Reads strings, a long and four booleans in the write order, then rebuilds the cookie through
     * Cookie.Builder.
     */
    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long expiresAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();
        // persistent flag is read but not restored
        in.readBoolean();
        Cookie.Builder builder = new Cookie.Builder();
        builder = builder
                .name(name)
                .value(value)
                .expiresAt(expiresAt);
        // The hostOnly flag picks how the domain is set: hostOnlyDomain when true, domain
        // otherwise.
        builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
        builder = builder.path(path);
        // secure and httpOnly are only switched on when the stored flag is true; otherwise the
        // builder is left as is.
        builder = secure ? builder.secure() : builder;
        builder = httpOnly ? builder.httpOnly() : builder;
        clientCookies = builder.build();
    }
}
