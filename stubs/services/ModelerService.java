/*
 * Stand-in for the modeler service "torraro-modeler" that the interface authorization part (014_oauth) calls
 * through ScriptExecutorClient to run JavaScript auth scripts:
 *   POST /v1/{organizationId}/scripts/{scriptCode}/execute   body: the auth parameters as a flat JSON object
 * It holds one script per code, written here as Java instead of JavaScript, and answers
 * {"result": <what the script returns>, "consoleLog": [..]}:
 *   TOKEN_FROM_CREDENTIALS   accessToken = SHA-256 hex of "username:password:tenant", sent as "Bearer" in the
 *                            header named by tokenHeader (default Authorization), plus header X-Tenant-Id
 * It also answers the UI customisation part (016_customize, ModelCurrencyServiceImpl) with the fields of a published model:
 *   GET /v1/{organizationId}/model-fields?modelCode=X   -> [{"modelCode","fieldCode","fieldName"}..], [] for an unknown model
 * from the models held in MODELS, which start empty. Data is loaded by the caller:
 *   POST /_data/model-fields/{modelCode}   body {"fieldCode":"field name",..} replaces the fields held for that model
 * Run: java stubs/services/ModelerService.java <port>
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModelerService {

    /** scriptCode -> (tenant, params) -> result JSON */
    static final Map<String, BiFunction<String, Map<String, String>, String>> SCRIPTS = new HashMap<>();

    /** modelCode -> fieldCode -> field name */
    static final Map<String, Map<String, String>> MODELS = new HashMap<>();

    static {
        SCRIPTS.put("TOKEN_FROM_CREDENTIALS", (tenant, params) -> {
            String token = sha256(params.get("username") + ":" + params.get("password") + ":" + tenant);
            return "{\"accessToken\":\"" + token + "\",\"position\":\"HEADER\",\"accessTokenField\":\""
                    + params.getOrDefault("tokenHeader", "Authorization") + "\",\"headers\":{\"X-Tenant-Id\":\"" + tenant + "\"}}";
        });
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", ModelerService::handle);
        server.start();
        System.out.println("ModelerService on " + args[0]);
    }

    static void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith("/_data/model-fields/")) {
            MODELS.put(exchange.getRequestURI().getPath().substring("/_data/model-fields/".length()),
                    pairs(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
            return;
        }
        if (exchange.getRequestURI().getPath().matches("/v1/\\d+/model-fields")) {
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            Matcher code = Pattern.compile("(?:^|&)modelCode=([^&]*)").matcher(query);
            String modelCode = code.find() ? java.net.URLDecoder.decode(code.group(1), StandardCharsets.UTF_8) : "";
            StringBuilder fields = new StringBuilder("[");
            MODELS.getOrDefault(modelCode, Map.of()).forEach((field, name) -> fields.append(fields.length() > 1 ? "," : "")
                    .append("{\"modelCode\":\"").append(modelCode).append("\",\"fieldCode\":\"").append(field)
                    .append("\",\"fieldName\":\"").append(name).append("\"}"));
            byte[] bytes = fields.append("]").toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
            return;
        }
        Matcher m = Pattern.compile("/v1/(\\d+)/scripts/([\\w-]+)/execute").matcher(exchange.getRequestURI().getPath());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        BiFunction<String, Map<String, String>, String> script = m.matches() ? SCRIPTS.get(m.group(2)) : null;
        String answer;
        int status = 200;
        if (script == null) {
            status = 404;
            answer = "{\"failed\":true,\"message\":\"script not found\"}";
        } else {
            answer = "{\"result\":" + script.apply(m.group(1), pairs(body)) + ",\"consoleLog\":[\"executed " + m.group(2) + "\"]}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** the string members of a flat JSON object, in their order */
    static Map<String, String> pairs(String body) {
        Map<String, String> pairs = new LinkedHashMap<>();
        Matcher pair = Pattern.compile("\"([^\"]+)\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
        while (pair.find()) {
            pairs.put(pair.group(1), pair.group(2));
        }
        return pairs;
    }

    static String sha256(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
