/*
 * Stand-in for the app's server (api.example) and its stream hosts (cdn.example, stream1.example,
 * stream2.example), which can't be reached here. One HTTPS server on 127.0.0.1:443 answers for all
 * of them, from one data file (the setting standin.data): the channel list, the guide, the shows and
 * their episodes, and which streams are blocked. The JVM's hosts file points those names here and
 * its trust store holds this server's certificate.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    private static HttpsServer server;
    private static Path dataFile = Paths.get(System.getProperty("standin.data", "stubs/server/data.json"));
    private static JSONObject data;
    private static final List<String> requests = new CopyOnWriteArrayList<>();

    private StandInServer() {
    }

    /** Starts the server, once, serving the data file of the standin.data setting. */
    public static synchronized void start() throws Exception {

        if (server != null) {

            return;
        }
        serve(dataFile);
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "standin").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/standin.p12"))) {

            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        for (int attempt = 0; server == null; attempt++) {

            try {

                server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            } catch (BindException e) {

                // The port of a server that was just stopped can take a moment to free.
                if (attempt > 50) {

                    throw e;
                }
                Thread.sleep(100);
            }
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {

            Thread thread = new Thread(r, "standin-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", StandInServer::handle);
        server.start();
    }

    /** Stops the server: requests then get no reply. */
    public static synchronized void stop() {

        if (server != null) {

            server.stop(0);
            server = null;
        }
    }

    /** Serves another data file from now on. */
    public static synchronized void serve(Path file) throws Exception {

        dataFile = file;
        data = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }

    /** The requests so far, each as host, path and raw query. */
    public static List<String> requests() {

        return requests;
    }

    private static synchronized JSONObject data() {

        return data;
    }

    private static void handle(HttpExchange exchange) {

        try {

            String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            requests.add(host + path + (query == null ? "" : "?" + query));
            if (!host.equals("api.example")) {

                stream(exchange, host + path);
            } else if (path.startsWith("/ctrl/ws/")) {

                api(exchange, path.substring("/ctrl/ws/".length()), parameters(query));
            } else {

                file(exchange, path);
            }
        } catch (Exception e) {

            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {

            exchange.close();
        }
    }

    private static void api(HttpExchange exchange, String endpoint, Map<String, String> parameters) throws Exception {

        JSONObject data = data();
        JSONObject reply = new JSONObject();
        switch (endpoint) {

            case "listofchannels.php":
                reply.put("channel", data.getJSONArray("channels"));
                break;
            case "last.php":
                List<JSONObject> latest = episodes(data, null);
                latest.sort((a, b) -> b.optString("dataeditie").compareTo(a.optString("dataeditie")));
                reply.put("emisiune", new JSONArray(latest));
                break;
            case "search2.php":
                String query = parameters.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
                JSONArray found = new JSONArray();
                for (JSONObject episode : episodes(data, null)) {

                    String text = episode.optString("titlu") + " " + episode.optString("titlueditie");
                    if (text.toLowerCase(Locale.ROOT).contains(query)) {

                        found.put(episode);
                    }
                }
                reply.put("emisiune", found);
                break;
            case "episodes.php":
                JSONObject show = show(data, parameters.get("id"));
                if (show == null) {

                    send(exchange, 404, "text/plain", new byte[0]);
                    return;
                }
                reply.put("titlu", show.getString("titlu"));
                reply.put("episoade", new JSONArray(episodes(data, show)));
                break;
            case "epg.php":
                JSONArray guide = data.getJSONObject("epg").optJSONArray(parameters.getOrDefault("id", ""));
                if (guide == null) {

                    send(exchange, 404, "text/plain", new byte[0]);
                    return;
                }
                reply.put("epg", guide);
                break;
            default:
                send(exchange, 404, "text/plain", new byte[0]);
                return;
        }
        send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject show(JSONObject data, String showId) throws Exception {

        JSONArray shows = data.getJSONArray("shows");
        for (int i = 0; i < shows.length(); i++) {

            if (shows.getJSONObject(i).getString("show_id").equals(showId)) {

                return shows.getJSONObject(i);
            }
        }
        return null;
    }

    /** The episodes of one show, or of all shows when show is null, each with its show's id and title. */
    private static List<JSONObject> episodes(JSONObject data, JSONObject show) throws Exception {

        List<JSONObject> all = new ArrayList<>();
        JSONArray shows = data.getJSONArray("shows");
        for (int i = 0; i < shows.length(); i++) {

            JSONObject s = shows.getJSONObject(i);
            if (show != null && s != show) {

                continue;
            }
            JSONArray list = s.getJSONArray("episodes");
            for (int j = 0; j < list.length(); j++) {

                JSONObject episode = new JSONObject(list.getJSONObject(j).toString());
                episode.put("show_id", s.getString("show_id"));
                episode.put("titlu", s.getString("titlu"));
                all.add(episode);
            }
        }
        return all;
    }

    /** A stream host: the stream's playlist, or the status the data file gives a blocked stream. */
    private static void stream(HttpExchange exchange, String stream) throws Exception {

        int blocked = data().getJSONObject("blocked").optInt(stream, 0);
        if (blocked != 0) {

            send(exchange, blocked, "text/plain", new byte[0]);
        } else {

            send(exchange, 200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An image that an episode's urljpg names, from beside the data file. */
    private static void file(HttpExchange exchange, String path) throws Exception {

        Path folder = dataFile.toAbsolutePath().getParent().normalize();
        Path file = folder.resolve(path.substring(1)).normalize();
        if (file.startsWith(folder) && Files.isRegularFile(file)) {

            send(exchange, 200, "image/png", Files.readAllBytes(file));
        } else {

            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static Map<String, String> parameters(String query) throws Exception {

        Map<String, String> parameters = new HashMap<>();
        if (query != null) {

            for (String pair : query.split("&")) {

                int at = pair.indexOf('=');
                String name = at < 0 ? pair : pair.substring(0, at);
                parameters.put(URLDecoder.decode(name, "UTF-8"), at < 0 ? "" : URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
            }
        }
        return parameters;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) {

        try {

            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {

                try (OutputStream out = exchange.getResponseBody()) {

                    out.write(body);
                }
            }
        } catch (Exception e) {

            // The client went away.
        }
    }
}
