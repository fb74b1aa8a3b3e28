/*
 * Stand-in for the outside servers the app talks to (the config server, the short-video site with
 * its short links, pages and details API, and the media hosts), for the start example and the
 * tests. It answers from the folder it is given: config.json ("{base}" becomes this server's
 * address) and, per item <id>, the files <id>.mp4, <id>.mp3 and <id>.jpg.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;

public class StandInServer {
    public final File folder;
    public final HttpServer server;
    public final String baseUrl;

    public StandInServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The short link that the site would give for an item. */
    public String shortLink(String id) {
        return baseUrl + "vm.tiktok.com/" + id;
    }

    private boolean hasItem(String id) {
        return id.matches("[0-9]+") && new File(folder, id + ".mp4").isFile();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String id = path.substring(path.lastIndexOf('/') + 1);
        if (path.equals("/config") && new File(folder, "config.json").isFile()) {
            String json = new String(Files.readAllBytes(new File(folder, "config.json").toPath()), StandardCharsets.UTF_8);
            send(exchange, 200, "application/json", json.replace("{base}", baseUrl).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/vm.tiktok.com/") && hasItem(id)) {
            exchange.getResponseHeaders().add("Location", baseUrl + "www.tiktok.com/@user/video/" + id + "?is_from_webapp=1");
            exchange.sendResponseHeaders(302, -1);
        } else if (path.startsWith("/www.tiktok.com/@") && path.contains("/video/") && hasItem(id)) {
            String page = "<html><head><title>" + id + "</title></head><body><div>video " + id + "</div>"
                    + "<script id=\"__NEXT_DATA__\" type=\"application/json\">{\"props\":{\"initialProps\":{\"$wid\":\"" + webId(id)
                    + "\"}}}</script></body></html>";
            send(exchange, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/aweme/detail/") && query != null && query.contains("aweme_ids=[")) {
            int start = query.indexOf("aweme_ids=[") + "aweme_ids=[".length();
            send(exchange, 200, "application/json", details(query.substring(start, query.indexOf(']', start))).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/media/") && new File(folder, id).isFile()) {
            send(exchange, 200, "application/octet-stream", Files.readAllBytes(new File(folder, id).toPath()));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The web id the site hands a visitor of the item's page. */
    public static String webId(String id) {
        return "69" + Integer.toUnsignedString(id.hashCode());
    }

    /** The details answer for one id: its video, cover and sound, or no item at all. */
    private String details(String id) {
        JsonObject result = new JsonObject();
        result.addProperty("status_code", 0);
        JsonArray details = new JsonArray();
        if (hasItem(id)) {
            JsonObject playAddr = new JsonObject();
            playAddr.add("url_list", urls(baseUrl + "media/" + id + ".mp4"));
            JsonObject bitRate = new JsonObject();
            bitRate.addProperty("bit_rate", 1000);
            bitRate.add("play_addr", playAddr);
            JsonArray bitRates = new JsonArray();
            bitRates.add(bitRate);
            JsonObject cover = new JsonObject();
            cover.add("url_list", new File(folder, id + ".jpg").isFile() ? urls(baseUrl + "media/" + id + ".jpg") : new JsonArray());
            JsonObject video = new JsonObject();
            video.add("bit_rate", bitRates);
            video.add("ai_dynamic_cover", cover);
            video.add("ai_dynamic_cover_bak", new JsonObject());
            JsonObject playUrl = new JsonObject();
            playUrl.addProperty("uri", baseUrl + "media/" + id + ".mp3");
            JsonObject music = new JsonObject();
            music.add("play_url", playUrl);
            JsonObject detail = new JsonObject();
            detail.add("video", video);
            detail.add("music", music);
            details.add(detail);
        }
        result.add("aweme_details", details);
        return result.toString();
    }

    private static JsonArray urls(String url) {
        JsonArray array = new JsonArray();
        array.add(url);
        return array;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
