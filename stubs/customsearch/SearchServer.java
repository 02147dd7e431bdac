// Stand-in for the Google Custom Search JSON API server (GET /customsearch/v1): searches image titles in a local TSV index. Not the real service.
package customsearch;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SearchServer {
    private static final int PAGE_SIZE = 10;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Binds 127.0.0.1:port (0 = any free port), starts and returns the server. The index is read at each request. */
    public static HttpServer start(final Path indexFile, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/customsearch/v1", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange, indexFile);
                } catch (IOException | RuntimeException e) {
                    try {
                        send(exchange, 500, error(500, "server error: " + e));
                    } catch (IOException | RuntimeException ignored) {
                        // the answer was already under way; closing is all that is left
                    }
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Paths.get(args[0]), Integer.parseInt(args[1]));
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/customsearch/v1");
    }

    private static void answer(HttpExchange exchange, Path indexFile) throws IOException {
        if (!"/customsearch/v1".equals(exchange.getRequestURI().getPath())) {
            send(exchange, 404, error(404, "not found"));
            return;
        }
        if (!"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 405, error(405, "only GET"));
            return;
        }
        Map<String, String> params;
        try {
            params = params(exchange.getRequestURI().getRawQuery());
        } catch (IllegalArgumentException e) {
            send(exchange, 400, error(400, "malformed query string"));
            return;
        }
        // The key parameter is never read or checked here, while the real Custom Search JSON API
        // rejects a request that lacks an API key.
        String q = params.get("q");
        if (q == null || q.trim().isEmpty()) {
            send(exchange, 400, error(400, "missing q"));
            return;
        }
        int start;
        try {
            start = params.containsKey("start") ? Integer.parseInt(params.get("start").trim()) : 1;
        } catch (NumberFormatException e) {
            start = 0;
        }
        if (start < 1) {
            send(exchange, 400, error(400, "start must be a whole number from 1"));
            return;
        }

        List<Map<String, Object>> matches = new ArrayList<>();
        // Matching is a case-insensitive substring test of each query word against the index
        // title, not the ranked web search of the real service; searchType is only echoed back,
        // and every item is shaped as an image result whatever it says.
        String[] words = q.trim().toLowerCase(Locale.ROOT).split("\\s+");
        for (String line : Files.readAllLines(indexFile, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t", 4);
            if (f.length == 4 && containsAll(f[3].toLowerCase(Locale.ROOT), words)) {
                matches.add(item(f[0].trim(), f[1].trim(), f[2].trim(), f[3].trim()));
            }
        }

        // Each page holds PAGE_SIZE items at most and num is ignored, whereas the real API takes
        // num (1 to 10) as the page size; start also has no upper bound here, unlike the real API,
        // which returns no more than 100 results for a query.
        int from = start - 1;
        List<Map<String, Object>> page = from < matches.size()
                ? matches.subList(from, Math.min(from + PAGE_SIZE, matches.size()))
                : new ArrayList<Map<String, Object>>();

        Map<String, Object> queries = new LinkedHashMap<>();
        List<Object> request = new ArrayList<>();
        request.add(pageInfo(q, params, matches.size(), page.size(), start));
        queries.put("request", request);
        if (from + PAGE_SIZE < matches.size()) {
            List<Object> next = new ArrayList<>();
            next.add(pageInfo(q, params, matches.size(), PAGE_SIZE, start + PAGE_SIZE));
            queries.put("nextPage", next);
        }

        Map<String, Object> body = new LinkedHashMap<>();
        body.put("kind", "customsearch#search");
        if (!page.isEmpty()) {
            body.put("items", page);
        }
        body.put("queries", queries);
        send(exchange, 200, body);
    }

    private static boolean containsAll(String title, String[] words) {
        for (String w : words) {
            if (!title.contains(w)) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, Object> item(String link, String thumbnailLink, String contextLink, String title) {
        Map<String, Object> image = new LinkedHashMap<>();
        image.put("contextLink", contextLink);
        image.put("thumbnailLink", thumbnailLink);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("kind", "customsearch#result");
        item.put("title", title);
        item.put("htmlTitle", escape(title));
        item.put("link", link);
        item.put("displayLink", host(contextLink));
        item.put("snippet", title);
        item.put("htmlSnippet", escape(title));
        item.put("mime", mime(link));
        item.put("image", image);
        return item;
    }

    private static Map<String, Object> pageInfo(String q, Map<String, String> params, int total, int count, int startIndex) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("title", "Custom Search - " + q);
        info.put("totalResults", String.valueOf(total));
        info.put("searchTerms", q);
        info.put("count", count);
        info.put("startIndex", startIndex);
        if (params.containsKey("searchType")) {
            info.put("searchType", params.get("searchType"));
        }
        if (params.containsKey("cx")) {
            info.put("cx", params.get("cx"));
        }
        return info;
    }

    private static String host(String url) {
        try {
            String host = new URI(url).getHost();
            return host == null ? "" : host;
        } catch (Exception e) {
            return "";
        }
    }

    private static String mime(String link) {
        String path = link.toLowerCase(Locale.ROOT).replaceAll("[?#].*$", "");
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".gif")) return "image/gif";
        return "image/";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static Map<String, String> params(String rawQuery) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!params.containsKey(name)) {
                params.put(name, value);
            }
        }
        return params;
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> err = new LinkedHashMap<>();
        err.put("code", code);
        err.put("message", message);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("error", err);
        return body;
    }

    private static void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
