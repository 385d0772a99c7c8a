/*
 * Stand-in for the platform's common services "torraro-platform-common" that the interface authorization
 * part (014_oauth) calls through EncryptClient, FormClient and CommonClient:
 *   POST /v1/encrypt/encrypt?content=   AES with the key this program holds, answers Base64 text
 *   POST /v1/encrypt/decrypt?content=   the reverse
 *   GET  /v1/{organizationId}/form-lines/{formCode}   the auth form's lines (itemCode, itemTypeCode) held for
 *        that tenant; tenant 0 holds the lines of every auth type (PASSWORD lines are the secret fields)
 *   POST /v1/common-templates/query   body {"templateCode":..,"tenantId":..}: the templates held under that code
 *        (one per language); "SIGN_HEADER" holds a groovy auth script that signs the request with appKey/appSecret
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
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PlatformCommonService {

    static final SecretKeySpec KEY;
    /** tenant/formCode -> lines as itemCode:itemTypeCode */
    static final Map<String, List<String>> FORM_LINES = new HashMap<>();
    /** templateCode -> lang -> content */
    static final Map<String, Map<String, String>> TEMPLATES = new HashMap<>();

    static {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        KEY = new SecretKeySpec(key, "AES");
        List<String> userPassword = List.of("username:TEXT", "password:PASSWORD");
        for (String authType : List.of("BASIC", "DIGEST", "SAP")) {
            FORM_LINES.put("0/" + authType, userPassword);
        }
        FORM_LINES.put("0/SOAP", List.of("username:TEXT", "password:PASSWORD", "wssPasswordType:TEXT"));
        FORM_LINES.put("0/OAUTH2", List.of("accessTokenUrl:TEXT", "grant_type:TEXT", "client_id:TEXT", "client_secret:PASSWORD",
                "username:TEXT", "password:PASSWORD"));
        FORM_LINES.put("0/OAUTH1", List.of("consumerKey:TEXT", "consumerSecret:PASSWORD", "accessToken:TEXT", "tokenSecret:PASSWORD",
                "signatureMethod:TEXT", "realm:TEXT"));
        FORM_LINES.put("0/BEARER_TOKEN", List.of("token:PASSWORD"));
        FORM_LINES.put("0/API_KEY", List.of("key:TEXT", "value:PASSWORD", "position:TEXT"));
        FORM_LINES.put("0/BEST_SIGN", List.of("developerId:TEXT", "privateKey:PASSWORD"));
        String script = "class SignHeader {\n"
                + "  def assembleAuthorization(clientBuilder, requestBuilder, Map authMap, boolean refresh) {\n"
                + "    def ts = String.valueOf(System.currentTimeMillis().intdiv(1000))\n"
                + "    def sign = (authMap.appKey + ts + authMap.appSecret).md5()\n"
                + "    requestBuilder.setHeader('X-App-Key', authMap.appKey)\n"
                + "    requestBuilder.setHeader('X-Timestamp', ts)\n"
                + "    requestBuilder.setHeader('X-Sign', sign)\n"
                + "    return sign\n"
                + "  }\n"
                + "}\n";
        TEMPLATES.put("SIGN_HEADER", Map.of("zh_CN", script, "en_US", script));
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
            if (path.equals("/v1/encrypt/encrypt")) {
                reply(exchange, 200, "text/plain", crypt(Cipher.ENCRYPT_MODE, query(exchange, "content")));
            } else if (path.equals("/v1/encrypt/decrypt")) {
                reply(exchange, 200, "text/plain", crypt(Cipher.DECRYPT_MODE, query(exchange, "content")));
            } else if ((m = Pattern.compile("/v1/(\\d+)/form-lines/([\\w-]+)").matcher(path)).matches()) {
                List<String> lines = FORM_LINES.getOrDefault(m.group(1) + "/" + m.group(2), List.of());
                reply(exchange, 200, "application/json", lines.stream().map(line -> line.split(":"))
                        .map(l -> "{\"itemCode\":\"" + l[0] + "\",\"itemTypeCode\":\"" + l[1] + "\"}")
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

    static String json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
    }

    static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type + ";charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
