/*
 * Stand-in for the offer wall's ad server, which can't be had here. It answers every path that the
 * SDK posts to or fetches, in the form that the SDK reads, from its own state: the offers of a
 * small data file (offers.tsv beside this file), a points balance, the offers it credited for an
 * install and the sign-ins it counted. The requests' bodies are encrypted maps whose hidden keys
 * collapse into one entry, so it reads what arrives in the query string. Score answers are
 * "status|message|balance|time", status "" for success; the entrance answer is encrypted with the
 * SDK's key. The APKs it serves are placeholders, and so is the icon.
 *
 * Start it (after `mvn compile`): java -cp target/classes stubs/adserver/AdServer.java [port] [balance] [entrance 1|0]
 */
package adserver;

import com.selbeno.taskthree.winad.CipherUtil;
import com.selbeno.taskthree.wls.util.ConfigStore;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdServer {
    private static final String CS_KEY = ConfigStore.getInstance().getValue("", "YOUR_16_CHAR_KEY");

    private final HttpServer server;
    private final Path dataDir;
    private final List<Map<String, String>> offers = new ArrayList<>();
    private final Set<String> credited = new HashSet<>();
    private final Map<String, Integer> signIns = new HashMap<>();
    private final List<String> events = new ArrayList<>();
    private int balance;
    private final String entrance;

    public AdServer(int port, Path offersFile, int balance, String entrance) throws IOException {
        this.dataDir = offersFile.getParent();
        this.balance = balance;
        this.entrance = entrance;
        List<String> lines = Files.readAllLines(offersFile, StandardCharsets.UTF_8);
        String[] columns = lines.get(0).split("\t");
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split("\t");
            Map<String, String> offer = new LinkedHashMap<>();
            for (int i = 0; i < columns.length; i++) {
                offer.put(columns[i], i < values.length ? values[i] : "");
            }
            offers.add(offer);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized int balance() {
        return balance;
    }

    /** What was reported: "download ID", "credit ID" (an install's report) and "install ID", in order. */
    public synchronized List<String> events() {
        return new ArrayList<>(events);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (InputStream body = exchange.getRequestBody()) {
            body.readAllBytes();
        }
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] answer;
        synchronized (this) {
            answer = answer(path, query);
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        }
        exchange.close();
    }

    private byte[] answer(String path, Map<String, String> query) throws IOException {
        String id = query.getOrDefault("id", "");
        Map<String, String> offer = offer(id);
        switch (path) {
            case "/a/u/csow.action":
                return bytes(CipherUtil.encrypt("{\"\":\"" + entrance + "\"}", CS_KEY));
            case "/a/u/offers.action":
                return bytes(offersJson());
            case "/a/u/score.action":
                return score("", "ok");
            case "/a/u/spend.action": {
                int delta = Integer.parseInt(query.get("score"));
                if (balance + delta < 0) {
                    return score("500002", "积分不足");
                }
                balance += delta;
                return score("", "ok");
            }
            case "/a/u/signin.action": {
                int done = signIns.getOrDefault(id, 0);
                if (offer == null || done >= Integer.parseInt(offer.get("signinnum"))) {
                    return score("500006", "签到已结束");
                }
                if (!credited.contains(id)) {
                    return score("500004", "请先安装应用");
                }
                signIns.put(id, done + 1);
                balance += Integer.parseInt(query.get("score"));
                return score("", "签到成功");
            }
            case "/a/u/report.action":
                if (offer == null) {
                    return score("500001", "没有这个广告");
                }
                if (!"2".equals(query.get("action"))) {
                    events.add("download " + id);
                    return score("", "ok");
                }
                events.add("credit " + id);
                if (!credited.add(id)) {
                    return score("500003", "已经加过积分");
                }
                balance += Integer.parseInt(offer.get("scores"));
                return score("", "ok");
            case "/a/u/install.action":
                events.add("install " + id);
                return score("", "ok");
            default:
                if (path.startsWith("/apk/") && offer(path.substring(5)) != null) {
                    return bytes("placeholder APK of offer " + path.substring(5));
                }
                if (path.startsWith("/icon/")) {
                    return Files.readAllBytes(dataDir.resolve("icon.png"));
                }
                return null;
        }
    }

    private Map<String, String> offer(String id) {
        for (Map<String, String> offer : offers) {
            if (offer.get("id").equals(id)) {
                return offer;
            }
        }
        return null;
    }

    private byte[] score(String status, String message) {
        return bytes(status + "|" + message + "|" + balance + "|" + System.currentTimeMillis());
    }

    private String offersJson() {
        StringBuilder json = new StringBuilder("[");
        for (Map<String, String> offer : offers) {
            Map<String, String> fields = new LinkedHashMap<>(offer);
            fields.put("clickeffectContent", baseUrl() + "apk/" + offer.get("id"));
            fields.put("stylePicUrl", baseUrl() + "icon/" + offer.get("id") + ".png");
            json.append(json.length() > 1 ? ",{" : "{");
            String separator = "";
            for (Map.Entry<String, String> field : fields.entrySet()) {
                json.append(separator).append(quote(field.getKey())).append(':').append(quote(field.getValue()));
                separator = ",";
            }
            json.append('}');
        }
        return json.append(']').toString();
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8360;
        int balance = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        String entrance = args.length > 2 ? args[2] : "1";
        AdServer server = new AdServer(port, Paths.get("stubs/adserver/offers.tsv"), balance, entrance);
        System.out.println("stand-in ad server at " + server.baseUrl());
    }
}
