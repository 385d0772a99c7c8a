/*
 * Stand-in for the remote IAM service "torraro-iam", answering the calls of 015_platform's UserFeign:
 * user detail (GET /torraro/v1/{org}/users/{userId}/info: the user, empty body when the tenant has no such user),
 * a tenant's user-employee assignments (POST /v1/{org}/tenant-user/user-employee-assigns, filtered by the userId and
 * employeeId the body carries) and user creation for the RS employee sync
 * (POST /v1/{org}/user-bind-member-role/create-rs-user: one user per rsSyncDTOS entry, login name = its zgh, an
 * existing login name answered with the existing user; returns the users).
 * Data is loaded by the caller: POST /_data/users (list of {id, organizationId, loginName, realName}) and
 * POST /_data/user-employee-assigns (list of {organizationId, userId, employeeId}) add to what it holds;
 * GET /_data/users and /_data/user-employee-assigns return it.
 * Run: java stubs/services/IamService.java <port>
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class IamService {

    static final AtomicLong SEQUENCE = new AtomicLong(900000);
    static final List<Map<String, Object>> USERS = new ArrayList<>();
    static final List<Map<String, Object>> ASSIGNS = new ArrayList<>();
    static final Pattern USER_INFO = Pattern.compile("/torraro/v1/(\\d+)/users/(\\d+)/info");
    static final Pattern TENANT_CALL = Pattern.compile("/v1/(\\d+)/(tenant-user/user-employee-assigns|user-bind-member-role/create-rs-user)");

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", IamService::handle);
        server.start();
        System.out.println("IamService stand-in on " + args[0]);
    }

    static void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Object body = Json.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Object answer;
        synchronized (IamService.class) {
            Matcher info = USER_INFO.matcher(path);
            Matcher call = TENANT_CALL.matcher(path);
            if (path.startsWith("/_data/")) {
                List<Map<String, Object>> held = path.endsWith("/users") ? USERS : ASSIGNS;
                if ("POST".equals(method)) {
                    ((List<?>) body).forEach(item -> held.add(map(item)));
                }
                answer = held;
            } else if (info.matches()) {
                Long tenantId = Long.valueOf(info.group(1));
                Long userId = Long.valueOf(info.group(2));
                answer = USERS.stream().filter(u -> tenantId.equals(u.get("organizationId")) && userId.equals(u.get("id"))).findFirst().orElse(null);
            } else if (call.matches() && call.group(2).startsWith("tenant-user")) {
                Long tenantId = Long.valueOf(call.group(1));
                Map<String, Object> filter = map(body);
                answer = ASSIGNS.stream().filter(a -> tenantId.equals(a.get("organizationId"))
                        && (filter.get("userId") == null || Objects.equals(filter.get("userId"), a.get("userId")))
                        && (filter.get("employeeId") == null || Objects.equals(filter.get("employeeId"), a.get("employeeId"))))
                        .collect(Collectors.toList());
            } else if (call.matches()) {
                answer = createUsers(Long.valueOf(call.group(1)), map(body));
            } else {
                reply(exchange, 404, "{\"failed\":true,\"message\":\"no such path\"}");
                return;
            }
        }
        reply(exchange, 200, answer == null ? "" : Json.write(answer));
    }

    /** One user per sync entry, keyed by its login name (the entry's zgh) within the tenant. */
    static List<Map<String, Object>> createUsers(Long tenantId, Map<String, Object> request) {
        List<Map<String, Object>> users = new ArrayList<>();
        Object entries = request.get("rsSyncDTOS");
        for (Object item : entries == null ? List.of() : (List<?>) entries) {
            Map<String, Object> entry = map(item);
            Map<String, Object> user = USERS.stream().filter(u -> tenantId.equals(u.get("organizationId")) && Objects.equals(entry.get("zgh"), u.get("loginName")))
                    .findFirst().orElse(null);
            if (user == null) {
                user = new LinkedHashMap<>();
                user.put("id", SEQUENCE.incrementAndGet());
                user.put("organizationId", tenantId);
                user.put("loginName", entry.get("zgh"));
                user.put("realName", entry.get("xm"));
                USERS.add(user);
            }
            users.add(user);
        }
        return users;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object value) {
        return value == null ? new LinkedHashMap<>() : (Map<String, Object>) value;
    }

    static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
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
