/*
 * Exercises the starter's helpers inside a Spring Boot context built from DriverTestApplication:
 * desensitize rules, the Redis lock, the file cache, HttpClientUtil and the CustomAuthProvider
 * token provider for RestTemplate. A JDK HttpServer runs on a fixed loopback port and gives canned
 * answers: a token JSON, an echo of method, Authorization header and body, the raw query string,
 * and a 404. The server and its base URL are static state. They are created once before all tests
 * and stopped after them. The lock, RSA and cache tests need the context's Redis and write real
 * keys and cache entries.
 */
package org.torraro.starter.driver.core;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.sun.net.httpserver.HttpServer;

import io.pelnetro.core.exception.CommonException;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.web.client.RestTemplate;
import org.torraro.common.TorraRoService;
import org.torraro.core.redis.RedisHelper;
import org.torraro.core.redis.safe.SafeRedisHelper;
import org.torraro.starter.driver.core.infra.auth.CustomAuthProvider;
import org.torraro.starter.driver.core.infra.cache.FileCacheHelper;
import org.torraro.starter.driver.core.infra.util.DataDesensitizeRuleUtil;
import org.torraro.starter.driver.core.infra.util.HttpClientUtil;
import org.torraro.starter.driver.core.infra.util.lock.RedisLockHelper;
import org.torraro.starter.driver.core.infra.vo.DataDesensitizeRuleVO;

/**
 * Desensitize rules, the Redis lock, the file cache and the HTTP helpers of the starter.
 */
@SpringBootTest(classes = DriverTestApplication.class)
class DriverToolsTest {

    /**
     * Shared by every test method; started in server() and stopped in stop().
     */
    static HttpServer server;
    static String base;

    @Autowired
    RedisLockHelper redisLockHelper;
    @Autowired
    FileCacheHelper fileCacheHelper;
    @Autowired
    RedisHelper redisHelper;

    @BeforeAll
    static void server() throws Exception {
        // Fixed port 18190, so the whole class fails to start if another process holds it; backlog
        // 0 lets the JDK pick its default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18190), 0);
        // The token sits at data.list[0].token, the path the ${_token.data.list[0].token}
        // placeholders name later, so they resolve to t-42.
        server.createContext("/token", exchange -> reply(exchange, 200, "{\"data\":{\"list\":[{\"token\":\"t-42\"}]}}"));
        // Echoes "METHOD header body"; a request without Authorization prints the header as
        // "null", which is what the HttpClientUtil assertions expect.
        server.createContext("/echo", exchange -> reply(exchange, 200, exchange.getRequestMethod() + " "
                + exchange.getRequestHeaders().getFirst("Authorization") + " "
                + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        // The raw query comes back undecoded, so the test can see exactly how the client encoded
        // it, e.g. a space as %20.
        server.createContext("/query", exchange -> reply(exchange, 200, exchange.getRequestURI().getRawQuery()));
        server.createContext("/missing", exchange -> reply(exchange, 404, "no"));
        server.start();
        base = "http://127.0.0.1:18190";
    }

    /**
     * Sends the byte length, not the character length, as Content-Length so multi-byte UTF-8
     * bodies are not cut short; close() ends the exchange.
     */
    static void reply(com.sun.net.httpserver.HttpExchange exchange, int status, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    static DataDesensitizeRuleVO rule(String way, String style, String p1, String p2, String p3) {
        return DataDesensitizeRuleVO.builder().desensitizeWay(way).desensitizeStyle(style).param1(p1).param2(p2).param3(p3).build();
    }

    @Test
    void desensitizeRules() throws Exception {
        String phone = "13812345678";
        // Eleven digits with param1 3 and param2 4: keep "138" and "5678" and replace the 4 middle
        // characters one for one with '*'.
        assertThat(DataDesensitizeRuleUtil.getDataDesensitize(rule("MASK", "TOP_AND_LAST", "3", "4", null), phone)).isEqualTo("138****5678");
        // The FIX style replaces the whole middle with param3 once, whatever its length, giving
        // 138#5678.
        assertThat(DataDesensitizeRuleUtil.getDataDesensitize(rule("MASK", "TOP_AND_LAST_FIX", "3", "4", "#"), phone)).isEqualTo("138#5678");
        // Keeping the first 20 of 11 characters leaves the value unchanged rather than failing.
        assertThat(DataDesensitizeRuleUtil.getDataDesensitize(rule("MASK", "TOP_N", "20", null, null), phone)).isEqualTo(phone);
        assertThat(DataDesensitizeRuleUtil.getDataDesensitize(rule("TRUNCATION", "LAST_M", null, "4", null), phone)).isEqualTo("5678");
        assertThat(DataDesensitizeRuleUtil.getDataDesensitize(rule("NULL", null, null, null, null), phone)).isNull();
        assertThat(DataDesensitizeRuleUtil.getDataDesensitize(rule("HASH", null, null, null, null), 12L)).isEqualTo("12");
        // Shuffle order is random, so only the length and the digit-only content are checked.
        assertThat((String) DataDesensitizeRuleUtil.getDataDesensitize(rule("SHUFFLE", null, null, null, null), phone))
                .hasSize(11).containsOnlyDigits();
        // Date(0) is the epoch in UTC; formatting in the JVM's default zone gives 1969 west of
        // UTC, so both years are accepted.
        assertThat(DataDesensitizeRuleUtil.getDataDesensitize(rule("MASK", "DATE_FORMAT", "yyyy", null, null), new Date(0L)))
                .isIn("1970", "1969");

        String aes = (String) DataDesensitizeRuleUtil.getDataDesensitize(rule("AES", null, null, null, null), phone);
        assertThat(aes).isNotEqualTo(phone);
        DataDesensitizeRuleVO stored = rule("AES", null, null, null, null);
        // With staticFlag 1 the value is taken as already stored encrypted: outside the whitelist
        // it comes back unchanged, inside it is decrypted to the plain phone.
        stored.setStaticFlag(1);
        assertThat(DataDesensitizeRuleUtil.getDataDesensitize(stored, aes)).isEqualTo(aes);
        stored.setInWhitelist(true);
        assertThat(DataDesensitizeRuleUtil.getDataDesensitize(stored, aes)).isEqualTo(phone);

        // RSA without a platform public key gives null rather than the plain text
        SafeRedisHelper.execute(TorraRoService.Platform.REDIS_DB, redisHelper, () -> redisHelper.delKey("hpfm:encrypt:public-key"));
        assertThat(DataDesensitizeRuleUtil.getDataDesensitize(rule("RSA", null, null, null, null), phone)).isNull();
        // A fresh key pair per run; the public key is stored Base64-encoded under the key the util
        // reads, with a 60 s expiry so it does not outlive the test.
        KeyPair keyPair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        SafeRedisHelper.execute(TorraRoService.Platform.REDIS_DB, redisHelper, () -> redisHelper.strSet("hpfm:encrypt:public-key",
                Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()), 60, TimeUnit.SECONDS));
        String rsa = (String) DataDesensitizeRuleUtil.getDataDesensitize(rule("RSA", null, null, null, null), phone);
        // The same "RSA" transformation name as the encrypting side, so padding defaults match and
        // decryption restores the phone.
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        assertThat(new String(cipher.doFinal(Base64.getDecoder().decode(rsa)), StandardCharsets.UTF_8)).isEqualTo(phone);
    }

    @Test
    void redisLock() throws Exception {
        // Uncontended, submit returns the supplier's value.
        assertThat(redisLockHelper.submit("org-test-lock", 1L, TimeUnit.SECONDS, () -> "done")).isEqualTo("done");
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // The holder thread takes the lock, signals held, then keeps it until release is counted
        // down or 5 s pass.
        Thread holder = new Thread(() -> redisLockHelper.execute("org-test-lock", 1L, TimeUnit.SECONDS, () -> {
            held.countDown();
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }));
        holder.start();
        // Waits until the lock is really held, so the next submit is contended.
        held.await(5, TimeUnit.SECONDS);
        // held elsewhere: the fallback answers
        assertThat(redisLockHelper.submit("org-test-lock", 100L, TimeUnit.MILLISECONDS, () -> "done", () -> "timeout")).isEqualTo("timeout");
        release.countDown();
        // Joining makes sure the lock is given back before other tests use the same key.
        holder.join();
    }

    @Test
    void fileCache() throws InterruptedException {
        fileCacheHelper.setCache("org-test-key", "{\"v\":100}", 60L, TimeUnit.SECONDS);
        // A second write to the same key replaces both the value and the expiry, so the 60 s entry
        // becomes a one-hour entry.
        fileCacheHelper.setCache("org-test-key", "{\"v\":1}", 1L, TimeUnit.HOURS);
        assertThat(fileCacheHelper.getCache("org-test-key")).isEqualTo("{\"v\":1}");
        fileCacheHelper.setCache("org-test-short", "{}", 1L, TimeUnit.SECONDS);
        // the cleaner's first pass runs 10 s after the first write, then every 3 s
        Thread.sleep(13_500L);
        assertThat(fileCacheHelper.getCache("org-test-short")).isNull();
        assertThat(fileCacheHelper.getCache("org-test-key")).isEqualTo("{\"v\":1}");
        // Called with the prefix both keys share; the test expects org-test-key to be gone
        // afterwards.
        fileCacheHelper.deleteFileCache("org-test");
        assertThat(fileCacheHelper.getCache("org-test-key")).isNull();
    }

    @Test
    void httpClientAndCustomAuth() {
        // try-with-resources closes the client and its connections.
        try (HttpClientUtil client = new HttpClientUtil()) {
            // Empty header map, so the echo shows "null" for Authorization; the map body is sent
            // as JSON.
            assertThat(client.doPost(base + "/echo", Collections.emptyMap(), Collections.singletonMap("a", 1)))
                    .isEqualTo("POST null {\"a\":1}");
            // A 404 answer is turned into CommonException instead of a returned body.
            assertThatThrownBy(() -> client.doGet(base + "/missing", null)).isInstanceOf(CommonException.class);
        }
        Properties properties = new Properties();
        properties.setProperty(CustomAuthProvider.TOKEN_URI, base + "/token");
        RestTemplate restTemplate = new RestTemplate();
        // Installs the token handling on this RestTemplate; TOKEN_URI tells it where to fetch the
        // token JSON.
        new CustomAuthProvider().provide(restTemplate, properties);
        org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
        // Placeholders in both header and body are replaced from the token JSON, so both become
        // t-42.
        headers.set("Authorization", "Bearer ${_token.data.list[0].token}");
        String body = restTemplate.postForObject(base + "/echo",
                new org.springframework.http.HttpEntity<>("id=${_token.data.list[0].token}", headers), String.class);
        assertThat(body).isEqualTo("POST Bearer t-42 id=t-42");
        // The {tk} URI variable carries a placeholder too; the echoed raw query shows it resolved
        // and the space encoded as %20.
        assertThat(restTemplate.postForObject(base + "/query?a=b c&tk={tk}", new org.springframework.http.HttpEntity<>("", headers),
                String.class, "${_token.data.list[0].token}")).isEqualTo("a=b%20c&tk=t-42");
        // A path absent from the token JSON makes the request fail with CommonException instead of
        // sending the placeholder.
        headers.set("Authorization", "${_token.data.none}");
        assertThatThrownBy(() -> restTemplate.postForObject(base + "/echo", new org.springframework.http.HttpEntity<>("", headers), String.class))
                .isInstanceOf(CommonException.class);
    }

    @Test
    void httpClientAfterFailedStatus() {
        try (HttpClientUtil client = new HttpClientUtil()) {
            // two connections per host: failed answers must give theirs back
            for (int i = 0; i < 3; i++) {
                // Three failures on a two-connection pool: if a failed answer kept its connection,
                // the POST below would wait for a free one.
                assertThatThrownBy(() -> client.doGet(base + "/missing", null)).isInstanceOf(CommonException.class);
            }
            assertThat(client.doPost(base + "/echo", Collections.emptyMap(), Collections.emptyMap())).isEqualTo("POST null {}");
        }
    }
}
