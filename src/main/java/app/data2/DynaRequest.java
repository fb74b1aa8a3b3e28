/*
 * Gson model describing a request by url, method and a headers map, each field mapped by name and
 * marked Expose.
 */
package app.data2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class DynaRequest {
    @SerializedName("url")
    @Expose
    public String url;

    @SerializedName("method")
    @Expose
    public String method;

    @SerializedName("headers")
    @Expose
    public Map<String, String> headers;

    @Override
    public String toString() {
        // Prints all three fields; headers appear in the map's own toString format.
        return "TikDyna{" +
                "url='" + url + '\'' +
                ", method='" + method + '\'' +
                ", headers=" + headers +
                '}';
    }

}
