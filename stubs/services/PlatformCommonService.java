/*
 * Stand-in for the platform's common services "torraro-platform-common" that the interface authorization
 * part (014_oauth) calls through EncryptClient, FormClient and CommonClient:
 *   POST /v1/encrypt/encrypt?content=   AES with the key this program holds, answers Base64 text
 *   POST /v1/encrypt/decrypt?content=   the reverse
 *   GET  /v1/{organizationId}/form-lines/{formCode}   the auth form's lines (itemCode, itemTypeCode) held for
 *        that tenant (PASSWORD lines are the secret fields)
 *   POST /v1/common-templates/query   body {"templateCode":..,"tenantId":..}: the templates held under that code
 *        (one per language)
 * Form lines and templates start empty. Data is loaded by the caller, each body a flat JSON object of strings that
 * replaces what is held: POST /_data/form-lines/{organizationId}/{formCode} {"itemCode":"itemTypeCode",..} and
 * POST /_data/common-templates/{templateCode} {"lang":"templateContent",..}.
 * Run: java stubs/services/PlatformCommonService.java <port>
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PlatformCommonService {

    static final SecretKeySpec KEY;
    /** tenant/formCode -> itemCode -> itemTypeCode */
    static final Map<String, Map<String, String>> FORM_LINES = new HashMap<>();
    /** templateCode -> lang -> content */
    static final Map<String, Map<String, String>> TEMPLATES = new HashMap<>();

    static {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        KEY = new SecretKeySpec(key, "AES");
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", PlatformCommonService::handle);
        server.start();
        System.out.println("PlatformCommonService on " + args[0]);
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher m;
        try {
            if ((m = Pattern.compile("/_data/form-lines/(\\d+)/([\\w-]+)").matcher(path)).matches()) {
                FORM_LINES.put(m.group(1) + "/" + m.group(2), pairs(body));
                reply(exchange, 200, "application/json", "{}");
            } else if (path.startsWith("/_data/common-templates/")) {
                TEMPLATES.put(path.substring("/_data/common-templates/".length()), pairs(body));
                reply(exchange, 200, "application/json", "{}");
            } else if (path.equals("/v1/encrypt/encrypt")) {
                reply(exchange, 200, "text/plain", crypt(Cipher.ENCRYPT_MODE, query(exchange, "content")));
            } else if (path.equals("/v1/encrypt/decrypt")) {
                reply(exchange, 200, "text/plain", crypt(Cipher.DECRYPT_MODE, query(exchange, "content")));
            } else if ((m = Pattern.compile("/v1/(\\d+)/form-lines/([\\w-]+)").matcher(path)).matches()) {
                Map<String, String> lines = FORM_LINES.getOrDefault(m.group(1) + "/" + m.group(2), Map.of());
                reply(exchange, 200, "application/json", lines.entrySet().stream()
                        .map(l -> "{\"itemCode\":\"" + json(l.getKey()) + "\",\"itemTypeCode\":\"" + json(l.getValue()) + "\"}")
                        .collect(Collectors.joining(",", "[", "]")));
            } else if (path.equals("/v1/common-templates/query")) {
                Matcher code = Pattern.compile("\"templateCode\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
                Map<String, String> byLang = code.find() ? TEMPLATES.getOrDefault(code.group(1), Map.of()) : Map.of();
                String templateCode = byLang.isEmpty() ? "" : code.group(1);
                reply(exchange, 200, "application/json", byLang.entrySet().stream()
                        .map(e -> "{\"templateCode\":\"" + templateCode + "\",\"lang\":\"" + e.getKey() + "\",\"templateContent\":\""
                                + json(e.getValue()) + "\"}")
                        .collect(Collectors.joining(",", "[", "]")));
            } else {
                reply(exchange, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            reply(exchange, 400, "text/plain", String.valueOf(e.getMessage()));
        }
    }

    static String crypt(int mode, String content) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, KEY);
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(content)), StandardCharsets.UTF_8);
    }

    static String query(HttpExchange exchange, String name) {
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        throw new IllegalArgumentException("missing " + name);
    }

    /** the string members of a flat JSON object, in their order, unescaped */
    static Map<String, String> pairs(String body) {
        Map<String, String> pairs = new LinkedHashMap<>();
        Matcher pair = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(body);
        while (pair.find()) {
            pairs.put(unjson(pair.group(1)), unjson(pair.group(2)));
        }
        return pairs;
    }

    static String unjson(String text) {
        return Pattern.compile("\\\\(u[0-9a-fA-F]{4}|.)").matcher(text).replaceAll(e -> Matcher.quoteReplacement(switch (e.group(1).charAt(0)) {
            case 'n' -> "\n";
            case 'r' -> "\r";
            case 't' -> "\t";
            case 'u' -> String.valueOf((char) Integer.parseInt(e.group(1).substring(1), 16));
            default -> e.group(1);
        }));
    }

    static String json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
    }

    static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type + ";charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
