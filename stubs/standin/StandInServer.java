/*
 * Stand-in for the outside servers the app talks to (the config server, the short-video site with
 * its short links, pages and details API, and the media hosts), for the start example and the
 * tests. It answers from the folder it is given: config.json ("{base}" becomes this server's
 * address) and, per item <id>, the files <id>.mp4, <id>.mp3 and <id>.jpg.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StandInServer {
    public final File folder;
    public final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    public final String baseUrl = "http://127.0.0.1:" + server.getLocalPort() + "/";
    /** The targets asked for, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    /** One answer: status, content type, redirect target and body. */
    private static class Answer {
        int code;
        String type;
        String location;
        byte[] body = new byte[0];
    }

    public StandInServer(File folder) throws IOException {
        this.folder = folder;
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    new Thread(() -> serve(client)).start();
                } catch (IOException ignored) {
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Reads one GET request (its target is taken raw, as the client sent it) and answers it. */
    private void serve(Socket client) {
        try (Socket socket = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] requestLine = in.readLine().split(" ");
            requests.add(requestLine[1]);
            while (!in.readLine().isEmpty()) {
                // headers are not needed
            }
            Answer answer = handle(requestLine[1]);
            StringBuilder head = new StringBuilder("HTTP/1.1 " + answer.code + (answer.code < 400 ? " OK" : " Not Found") + "\r\n");
            if (answer.location != null) head.append("Location: ").append(answer.location).append("\r\n");
            if (answer.type != null) head.append("Content-Type: ").append(answer.type).append("\r\n");
            head.append("Content-Length: ").append(answer.body.length).append("\r\nConnection: close\r\n\r\n");
            OutputStream out = socket.getOutputStream();
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            out.write(answer.body);
            out.flush();
        } catch (Exception ignored) {
        }
    }

    /** The short link that the site would give for an item. */
    public String shortLink(String id) {
        return baseUrl + "vm.tiktok.com/" + id;
    }

    private boolean hasItem(String id) {
        return !id.isEmpty() && new File(folder, id + ".mp4").isFile();
    }

    /** Answers a request for the raw path and query it names. */
    private Answer handle(String target) throws IOException {
        String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
        String query = target.contains("?") ? target.substring(target.indexOf('?') + 1) : null;
        String id = path.substring(path.lastIndexOf('/') + 1);
        if (path.equals("/config") && new File(folder, "config.json").isFile()) {
            String json = new String(Files.readAllBytes(new File(folder, "config.json").toPath()), StandardCharsets.UTF_8);
            return send(200, "application/json", json.replace("{base}", baseUrl).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/vm.tiktok.com/") && hasItem(id)) {
            Answer redirect = send(302, null, new byte[0]);
            redirect.location = baseUrl + "www.tiktok.com/@user/video/" + id + "?is_from_webapp=1";
            return redirect;
        } else if (path.startsWith("/www.tiktok.com/@") && path.contains("/video/") && hasItem(id)) {
            String page = "<html><head><title>" + id + "</title></head><body><div>video " + id + "</div>"
                    + "<script id=\"__NEXT_DATA__\" type=\"application/json\">{\"props\":{\"initialProps\":{\"$wid\":\"" + webId(id)
                    + "\"}}}</script></body></html>";
            return send(200, "text/html", page.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/aweme/detail/") && query != null && query.contains("aweme_ids=[")) {
            int start = query.indexOf("aweme_ids=[") + "aweme_ids=[".length();
            return send(200, "application/json", details(query.substring(start, query.indexOf(']', start))).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/media/") && new File(folder, id).isFile()) {
            return send(200, "application/octet-stream", Files.readAllBytes(new File(folder, id).toPath()));
        } else {
            return send(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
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

    private static Answer send(int code, String type, byte[] body) {
        Answer answer = new Answer();
        answer.code = code;
        answer.type = type;
        answer.body = body;
        return answer;
    }
}
