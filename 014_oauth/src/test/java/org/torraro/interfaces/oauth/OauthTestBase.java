/*
 * Shared base for the tests: one Spring Boot context without a web server, plus a plain HTTP
 * server started once per JVM in the static block and reused by every subclass. Service discovery
 * entries for the platform-common and modeler services point at that server, so the code under
 * test calls it for tokens, encryption, form lines, templates and scripts. The handler records
 * each request in SEEN, which is cleared before every test, and lastTo and execute let tests send
 * requests and inspect what arrived.
 */
package org.torraro.interfaces.oauth;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The part's auto-configuration in a Spring context, with one local HTTP server standing for the token
 * endpoint, the target APIs and the platform services the clients call.
 */
@SpringBootTest(classes = OauthTestBase.App.class, properties = {
        "spring.main.web-application-type=none",
        "spring.datasource.url=jdbc:postgresql://localhost:5432/torraro",
        "spring.datasource.username=torraro", "spring.datasource.password=torraro"})
public abstract class OauthTestBase {

    // Empty configuration class, so the context comes from auto-configuration alone.
    @SpringBootConfiguration
    @EnableAutoConfiguration
    static class App {
    }

    /** A request the server received. */
    public record Seen(String method, URI uri, Map<String, List<String>> headers, String body) {
        /**
         * The JDK server stores header names with only the first letter upper-case, so the name is
         * normalised the same way, Proxy-Authorization being looked up as Proxy-authorization;
         * only the first value is returned, or null when the header is absent.
         */
        public String header(String name) {
            List<String> values = headers.get(name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase());
            return values == null ? null : values.get(0);
        }
    }

    // A thread-safe list, because the server thread appends while the test thread reads.
    protected static final List<Seen> SEEN = new CopyOnWriteArrayList<>();
    // Counts tokens issued by /oauth/token over the whole run and is never reset, so tests compare
    // against a value read beforehand.
    protected static final AtomicInteger TOKENS = new AtomicInteger();
    private static final HttpServer SERVER;

    static {
        try {
            // Port 0 takes a free port; url and port read it back.
            SERVER = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            // A checked IOException cannot leave a static initializer, so it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
        SERVER.createContext("/", OauthTestBase::handle);
        SERVER.start();
    }

    @DynamicPropertySource
    static void services(DynamicPropertyRegistry registry) {
        // Simple discovery instances send calls for these services to the local server.
        registry.add("spring.cloud.discovery.client.simple.instances.torraro-platform-common[0].uri", () -> url(""));
        registry.add("spring.cloud.discovery.client.simple.instances.torraro-modeler[0].uri", () -> url(""));
    }

    @BeforeEach
    void clearSeen() {
        // Clears recorded requests so lastTo sees only this test's traffic.
        SEEN.clear();
    }

    protected static String url(String path) {
        return "http://127.0.0.1:" + SERVER.getAddress().getPort() + path;
    }

    protected static int port() {
        return SERVER.getAddress().getPort();
    }

    // Walks SEEN from newest to oldest and returns the most recent request whose path starts with
    // the prefix; if none matches, fails the test and lists every request seen.
    protected static Seen lastTo(String pathPrefix) {
        for (int i = SEEN.size() - 1; i >= 0; i--) {
            if (SEEN.get(i).uri().getPath().startsWith(pathPrefix)) {
                return SEEN.get(i);
            }
        }
        throw new AssertionError("no request to " + pathPrefix + " in " + SEEN);
    }

    /** Sends the request with a client from the builder; gives the status. */
    protected static int execute(HttpClientBuilder clientBuilder, RequestBuilder requestBuilder) throws IOException {
        // Client and response are both closed on exit; the entity is consumed first so the body is
        // fully read.
        try (CloseableHttpClient client = clientBuilder.build(); CloseableHttpResponse response = client.execute(requestBuilder.build())) {
            EntityUtils.consume(response.getEntity());
            return response.getStatusLine().getStatusCode();
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        URI uri = exchange.getRequestURI();
        Seen seen = new Seen(exchange.getRequestMethod(), uri, Map.copyOf(exchange.getRequestHeaders()), body);
        SEEN.add(seen);
        String path = uri.getPath();
        int status = 200;
        String type = "application/json";
        String answer = "{}";
        Matcher m;
        // A request line carrying a host is in absolute form, which clients send only to a proxy.
        if (uri.getHost() != null) {
            // reached as a forward proxy
            if (seen.header("Proxy-Authorization") == null) {
                // Without proxy credentials the server demands them with 407 and a Basic
                // challenge, which makes the client retry with them.
                status = 407;
                exchange.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"proxy\"");
            }
            answer = "proxied";
        } else if (path.equals("/oauth/token")) {
            // Each call issues a new number n, returned both as access_token tok-n and at
            // data.token as deep-n.
            int n = TOKENS.incrementAndGet();
            answer = "{\"access_token\":\"tok-" + n + "\",\"data\":{\"token\":\"deep-" + n + "\"}}";
        } else if (path.equals("/oauth/denied")) {
            answer = "{\"error\":\"denied\"}";
        } else if (path.startsWith("/digest") && seen.header("Authorization") == null) {
            // Digest paths answer a request without Authorization with 401 and a fixed challenge;
            // the retry that carries Authorization falls through to the default ok.
            status = 401;
            exchange.getResponseHeaders().add("WWW-Authenticate", "Digest realm=\"api\", nonce=\"n0nce\", qop=\"auth\"");
        } else if (path.equals("/v1/encrypt/encrypt")) {
            type = "text/plain";
            // Fake encryption: reverse the content parameter and Base64-encode it; the decrypt
            // branch undoes both steps.
            answer = Base64.getEncoder().encodeToString(new StringBuilder(param(uri, "content")).reverse().toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/v1/encrypt/decrypt")) {
            type = "text/plain";
            answer = new StringBuilder(new String(Base64.getDecoder().decode(param(uri, "content")), StandardCharsets.UTF_8)).reverse().toString();
        } else if ((m = Pattern.compile("/v1/(\\d+)/form-lines/(\\w+)").matcher(path)).matches()) {
            // Only tenant 0 with the BASIC, SOAP or SOAP_SECURITY type gets lines, username as
            // TEXT and password as PASSWORD; every other combination gets an empty list.
            answer = "0".equals(m.group(1)) && m.group(2).matches("BASIC|SOAP|SOAP_SECURITY")
                    ? "[{\"itemCode\":\"username\",\"itemTypeCode\":\"TEXT\"},{\"itemCode\":\"password\",\"itemTypeCode\":\"PASSWORD\"}]" : "[]";
        } else if (path.equals("/v1/common-templates/query")) {
            // The same SIGN template comes back in en_US and zh_CN, each returning a different
            // prefix so a test can tell which one was chosen.
            answer = "[" + template("en_US", "'en-' + authMap.appKey") + "," + template("zh_CN", "'groovy-' + authMap.appKey") + "]";
        } else if ((m = Pattern.compile("/v1/(\\d+)/scripts/(\\w+)/execute").matcher(path)).matches()) {
            Matcher user = Pattern.compile("\"username\":\"([^\"]*)\"").matcher(body);
            // The token echoes the username found in the request body, so a test can show its auth
            // map reached the script; the result asks for the token in header X-Auth and adds
            // X-From.
            answer = "{\"consoleLog\":[\"ran " + m.group(2) + "\"],\"result\":{\"accessToken\":\"js-" + (user.find() ? user.group(1) : "")
                    + "\",\"position\":\"HEADER\",\"accessTokenField\":\"X-Auth\",\"headers\":{\"X-From\":\"script\"}}}";
        } else {
            // Any other path, including the APIs under test, gets 200 with the text ok.
            answer = "ok";
            type = "text/plain";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type);
        // The length is known in advance, so the response goes out with a fixed Content-Length.
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String template(String lang, String result) {
        // The Groovy script uses single quotes only, so it can sit inside the JSON string without
        // escaping.
        String script = "class Auth { def assembleAuthorization(cb, rb, Map authMap, boolean refresh) {"
                + " rb.setHeader('X-Sign', authMap.appKey.reverse()); return " + result + " } }";
        return "{\"templateCode\":\"SIGN\",\"lang\":\"" + lang + "\",\"templateContent\":\"" + script + "\"}";
    }

    private static String param(URI uri, String name) {
        // Splits the raw query and decodes the matching value itself; returns null when the
        // parameter is missing.
        for (String pair : uri.getRawQuery().split("&")) {
            if (pair.startsWith(name + "=")) {
                return java.net.URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
