/*
 * Stand-in for the YZY open gateway that 015_platform's YzyClient calls at the profile value YZY.URL (point it at
 * http://127.0.0.1:<port>): POST /ebus/applicationsyn/getappunitsbyupdatetime (the application's units),
 * .../getunitsbyuintidandupdatetime (the units whose parentunitid is the body's unitid) and
 * .../getappusersbyupdatetime (the users), each the records with starttime < updatetime <= endtime, paged by pageno
 * (first page 1) and pagesize, answered as {success: true, data: [...]}. Every call must carry the headers
 * x-tif-paasid / x-tif-timestamp / x-tif-nonce / x-tif-signature (upper-case SHA-256 hex of timestamp + token + nonce +
 * timestamp) and in its JSON body appid / curtime / signature (upper-case SHA-256 hex of appid + secret + curtime),
 * checked against the loaded paasid, token, appid and secret; otherwise {success: false, errmsg}.
 * Data is loaded by the caller: POST /_data with {paasid, token, appid, secret, units: [...], users: [...]} (records
 * carry "updatetime" as yyyy-MM-dd HH:mm:ss) replaces what is held; GET /_data returns it with "calls": the paths
 * and bodies received so far.
 * Run: java stubs/services/YzyGateway.java <port>
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class YzyGateway {

    static final String BASE = "/ebus/applicationsyn/";
    static Map<String, Object> held = new LinkedHashMap<>(Map.of("calls", new ArrayList<>()));

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", YzyGateway::handle);
        server.start();
        System.out.println("YzyGateway stand-in on " + args[0]);
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Object body = Json.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Object answer;
        synchronized (YzyGateway.class) {
            if ("/_data".equals(path)) {
                if ("POST".equals(exchange.getRequestMethod())) {
                    held = map(body);
                    held.put("calls", new ArrayList<>());
                }
                answer = held;
            } else if (path.startsWith(BASE)) {
                Map<String, Object> params = map(body);
                list("calls").add(Map.of("path", path, "body", params));
                answer = answer(path.substring(BASE.length()), params, exchange);
            } else {
                reply(exchange, 404, "{\"success\":false,\"errmsg\":\"no such path\"}");
                return;
            }
        }
        reply(exchange, 200, Json.write(answer));
    }

    static Map<String, Object> answer(String api, Map<String, Object> params, HttpExchange exchange) {
        String timestamp = exchange.getRequestHeaders().getFirst("x-tif-timestamp");
        String nonce = exchange.getRequestHeaders().getFirst("x-tif-nonce");
        if (!Objects.equals(held.get("paasid"), exchange.getRequestHeaders().getFirst("x-tif-paasid"))
                || !sha256("" + timestamp + held.get("token") + nonce + timestamp).equals(exchange.getRequestHeaders().getFirst("x-tif-signature"))) {
            return Map.of("success", false, "errmsg", "gateway signature invalid");
        }
        if (!Objects.equals(held.get("appid"), params.get("appid"))
                || !sha256("" + params.get("appid") + held.get("secret") + params.get("curtime")).equals(params.get("signature"))) {
            return Map.of("success", false, "errmsg", "application signature invalid");
        }
        List<Object> rows;
        switch (api) {
            case "getappunitsbyupdatetime": rows = list("units"); break;
            case "getunitsbyuintidandupdatetime":
                rows = list("units").stream().filter(u -> Objects.equals(map(u).get("parentunitid"), params.get("unitid"))).collect(Collectors.toList());
                break;
            case "getappusersbyupdatetime": rows = list("users"); break;
            default: return Map.of("success", false, "errmsg", "no api " + api);
        }
        String start = String.valueOf(params.get("starttime"));
        String end = String.valueOf(params.get("endtime"));
        rows = rows.stream().filter(r -> {
            String updated = String.valueOf(map(r).get("updatetime"));
            return updated.compareTo(start) > 0 && updated.compareTo(end) <= 0;
        }).collect(Collectors.toList());
        int size = Integer.parseInt(String.valueOf(params.get("pagesize")));
        int from = Math.min(rows.size(), (Integer.parseInt(String.valueOf(params.get("pageno"))) - 1) * size);
        return Map.of("success", true, "data", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
    }

    static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%064X", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(String key) {
        return (List<Object>) held.computeIfAbsent(key, k -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object value) {
        return value == null ? new LinkedHashMap<>() : (Map<String, Object>) value;
    }

    static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Minimal JSON reading and writing (objects as LinkedHashMap, arrays as ArrayList, integers as Long). */
    static class Json {
        private final String text;
        private int at;

        private Json(String text) {
            this.text = text;
        }

        static Object parse(String text) {
            return text == null || text.isBlank() ? null : new Json(text).value();
        }

        static String write(Object value) {
            if (value == null) {
                return "null";
            }
            if (value instanceof String) {
                StringBuilder out = new StringBuilder("\"");
                for (char c : ((String) value).toCharArray()) {
                    if (c == '"' || c == '\\') {
                        out.append('\\').append(c);
                    } else if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
                }
                return out.append('"').toString();
            }
            if (value instanceof Map) {
                List<String> parts = new ArrayList<>();
                ((Map<?, ?>) value).forEach((key, item) -> parts.add(write(key.toString()) + ":" + write(item)));
                return "{" + String.join(",", parts) + "}";
            }
            if (value instanceof List) {
                List<String> parts = new ArrayList<>();
                ((List<?>) value).forEach(item -> parts.add(write(item)));
                return "[" + String.join(",", parts) + "]";
            }
            return value.toString();
        }

        private Object value() {
            skip();
            char c = text.charAt(at);
            if (c == '{') {
                Map<String, Object> object = new LinkedHashMap<>();
                at++;
                skip();
                if (text.charAt(at) == '}') {
                    at++;
                    return object;
                }
                do {
                    skip();
                    String key = (String) value();
                    skip();
                    at++;
                    object.put(key, value());
                    skip();
                } while (text.charAt(at++) == ',');
                return object;
            }
            if (c == '[') {
                List<Object> array = new ArrayList<>();
                at++;
                skip();
                if (text.charAt(at) == ']') {
                    at++;
                    return array;
                }
                do {
                    array.add(value());
                    skip();
                } while (text.charAt(at++) == ',');
                return array;
            }
            if (c == '"') {
                StringBuilder out = new StringBuilder();
                at++;
                while ((c = text.charAt(at++)) != '"') {
                    if (c == '\\') {
                        c = text.charAt(at++);
                        switch (c) {
                            case 'n': out.append('\n'); break;
                            case 't': out.append('\t'); break;
                            case 'r': out.append('\r'); break;
                            case 'b': out.append('\b'); break;
                            case 'f': out.append('\f'); break;
                            case 'u': out.append((char) Integer.parseInt(text.substring(at, at + 4), 16)); at += 4; break;
                            default: out.append(c);
                        }
                    } else {
                        out.append(c);
                    }
                }
                return out.toString();
            }
            for (String word : new String[]{"true", "false", "null"}) {
                if (text.startsWith(word, at)) {
                    at += word.length();
                    return "null".equals(word) ? null : Boolean.valueOf(word);
                }
            }
            int start = at;
            while (at < text.length() && "+-0123456789.eE".indexOf(text.charAt(at)) >= 0) {
                at++;
            }
            String number = text.substring(start, at);
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
        }

        private void skip() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
                at++;
            }
        }
    }
}
