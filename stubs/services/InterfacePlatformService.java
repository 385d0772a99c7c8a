/*
 * Stand-in for the interface platform service "torraro-interface", the service 015_platform's InterfaceInvokeSdk
 * calls: POST /v1/{namespace}/invoke/{serverCode}/{interfaceCode} with {requestMethod, requestParamMap} answers
 * {payload} as the registered outside interface would, from the data loaded for that server code:
 * - JXCJ: JXCJ_TOKEN issues an access_token; JXCJ_JGSJ (units) and JXCJ_JZGSJ (staff) answer code 401 for a token it
 *   did not issue, else code 200 with the page (page, pageSize; first page 1) of the loaded "units" / "users".
 * - SZRMYY, interface "sync": checks appid and sign (upper-case MD5 of the sorted non-empty params other than sign,
 *   act, page and pagesize, then "&key=" + key) against the loaded "appid" and "key"; act apiDept answers the loaded
 *   "depts" as deptlist, act getUser with apicode SyncUser the page (page, pagesize) of the loaded "users" as
 *   userlist, apicode UpdateSync records the sign-off notice. A failed check answers return_code FAIL.
 * - XZGY-TYDJ (the RS personnel interface, any interface code such as OA2CW_YHB): answers the loaded "employees"
 *   (xm, bmmc, jgdm, lxdh, dzyx, zgh, sfbmfzr) as {"content": [...]}.
 * Data is loaded by the caller: POST /_data/{serverCode} with a JSON object replaces what is held for that code
 * (and the issued tokens); GET /_data/{serverCode} returns it with "calls": every invocation received so far.
 * Run: java stubs/services/InterfacePlatformService.java <port>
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
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InterfacePlatformService {

    static final Map<String, Map<String, Object>> DATA = new LinkedHashMap<>();
    static final Set<String> TOKENS = new HashSet<>();
    static final Pattern INVOKE = Pattern.compile("/v1/([^/]*)/invoke/([^/]+)/([^/]+)");

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", InterfacePlatformService::handle);
        server.start();
        System.out.println("InterfacePlatformService stand-in on " + args[0]);
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Object body = Json.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Object answer;
        synchronized (InterfacePlatformService.class) {
            Matcher invoke = INVOKE.matcher(path);
            if (path.startsWith("/_data/")) {
                String serverCode = path.substring("/_data/".length());
                if ("POST".equals(exchange.getRequestMethod())) {
                    Map<String, Object> held = map(body);
                    held.put("calls", new ArrayList<>());
                    DATA.put(serverCode, held);
                    TOKENS.clear();
                }
                answer = held(serverCode);
            } else if (invoke.matches()) {
                Map<String, Object> request = map(body);
                Map<String, Object> params = map(request.get("requestParamMap"));
                Map<String, Object> held = held(invoke.group(2));
                Map<String, Object> call = new LinkedHashMap<>();
                call.put("namespace", invoke.group(1));
                call.put("interfaceCode", invoke.group(3));
                call.put("requestMethod", request.get("requestMethod"));
                call.put("params", params);
                list(held, "calls").add(call);
                Object payload;
                switch (invoke.group(2)) {
                    case "JXCJ": payload = jxcj(invoke.group(3), params, held); break;
                    case "SZRMYY": payload = szrmyy(params, held); break;
                    case "XZGY-TYDJ": payload = Map.of("content", list(held, "employees")); break;
                    default: payload = Map.of("code", "404", "message", "no interface " + invoke.group(2) + "/" + invoke.group(3));
                }
                answer = Map.of("payload", Json.write(payload));
            } else {
                reply(exchange, 404, "{\"failed\":true,\"message\":\"no such path\"}");
                return;
            }
        }
        reply(exchange, 200, Json.write(answer));
    }

    static Object jxcj(String interfaceCode, Map<String, Object> params, Map<String, Object> held) {
        if ("JXCJ_TOKEN".equals(interfaceCode)) {
            String token = UUID.randomUUID().toString();
            TOKENS.add(token);
            return Map.of("access_token", token, "expires_in", 7200);
        }
        if (!TOKENS.contains(String.valueOf(params.get("access_token")))) {
            return Map.of("code", 401, "message", "invalid access_token");
        }
        List<Object> rows = list(held, "JXCJ_JGSJ".equals(interfaceCode) ? "units" : "users");
        return Map.of("code", 200, "data", page(rows, params.get("page"), params.get("pageSize")));
    }

    static Object szrmyy(Map<String, Object> params, Map<String, Object> held) {
        TreeMap<String, Object> signed = new TreeMap<>(params);
        signed.keySet().removeAll(List.of("sign", "act", "page", "pagesize"));
        signed.values().removeIf(v -> v == null || v.toString().isEmpty());
        StringBuilder text = new StringBuilder();
        signed.forEach((k, v) -> text.append(text.length() == 0 ? "" : "&").append(k).append('=').append(v));
        text.append("&key=").append(held.get("key"));
        if (held.get("appid") == null || !held.get("appid").equals(params.get("appid")) || !md5(text.toString()).equals(params.get("sign"))) {
            return Map.of("status", 1, "return_code", "FAIL", "return_msg", "appid or sign invalid");
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 0);
        answer.put("return_code", "OK");
        answer.put("return_msg", "ok");
        if ("apiDept".equals(params.get("act"))) {
            answer.put("deptlist", list(held, "depts"));
        } else if ("SyncUser".equals(params.get("apicode"))) {
            answer.put("userlist", page(list(held, "users"), params.get("page"), params.get("pagesize")));
        } else if (!"UpdateSync".equals(params.get("apicode"))) {
            answer.put("return_code", "FAIL");
            answer.put("return_msg", "unknown apicode");
        }
        return answer;
    }

    static List<Object> page(List<Object> rows, Object page, Object size) {
        int pageSize = Integer.parseInt(String.valueOf(size));
        int from = Math.min(rows.size(), (Integer.parseInt(String.valueOf(page)) - 1) * pageSize);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + pageSize)));
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, Object> held(String serverCode) {
        return DATA.computeIfAbsent(serverCode, code -> {
            Map<String, Object> held = new LinkedHashMap<>();
            held.put("calls", new ArrayList<>());
            return held;
        });
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Map<String, Object> held, String key) {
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
