/*
 * Stand-in for the game's high-score server, which can't be had. It is not part of the game: run
 * it beside the emulator to try the Global Scorecard and score submission, and the tests start it
 * the same way.
 *
 *   java stubs/ScoreServer.java [port]      (port 8099 when none is given)
 *
 * The game reaches it with its URL unchanged, through the JVM's HTTP proxy setting
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>). While it runs it remembers every score
 * submitted; nothing is kept when it stops.
 *   .../submitscore.asp?...&name=N&country=C&email=E&score=S   records one entry (score in tenths)
 *   .../globalhighscore1.asp?...&top=T   answers the T highest, highest first, each as
 *                                        "rank.name,country-score~~"
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
    record Entry(String name, String country, int score) {
    }

    private static final List<Entry> entries = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/backend/globalhighscore1.asp", ScoreServer::top);
        server.createContext("/backend/submitscore.asp", ScoreServer::submit);
        server.start();
        System.out.println("score server stand-in on 127.0.0.1:" + port);
    }

    private static void top(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        int top = Integer.parseInt(query.getOrDefault("top", "10"));
        List<Entry> best;
        synchronized (entries) {
            best = new ArrayList<>(entries);
        }
        best.sort(Comparator.comparingInt(Entry::score).reversed());
        StringBuilder answer = new StringBuilder();
        for (int rank = 1; rank <= Math.min(top, best.size()); rank++) {
            Entry entry = best.get(rank - 1);
            answer.append(rank).append('.').append(entry.name()).append(',').append(entry.country())
                .append('-').append(entry.score()).append("~~");
        }
        reply(exchange, 200, answer.toString());
    }

    private static void submit(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        try {
            Entry entry = new Entry(query.get("name"), query.get("country"), Integer.parseInt(query.get("score")));
            synchronized (entries) {
                entries.add(entry);
            }
            System.out.println("submitted " + entry);
            reply(exchange, 200, "OK");
        } catch (RuntimeException e) {
            reply(exchange, 400, "bad submission");
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(pair.substring(0, equals),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
