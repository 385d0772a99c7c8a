/*
 * Integration test against a running Redis, reached through Spring Boot's auto-configured
 * StringRedisTemplate. It writes keys under the scan-test: prefix and checks that the byte-level
 * ScanOperations and both string wrappers find only the matching keys and members. Data-source
 * auto-configuration is excluded, so no database is needed.
 */
package org.torraro.core.redis.scan;

import static org.assertj.core.api.Assertions.assertThat;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.StringRedisTemplate;

@SpringBootTest(classes = ScanOperationsTest.App.class, properties = {"spring.main.web-application-type=none",
        "spring.autoconfigure.exclude=org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration"})
class ScanOperationsTest {

    @SpringBootApplication(scanBasePackages = "none")
    static class App {
    }

    @Autowired
    private ScanOperations scanOperations;
    @Autowired
    private StringScanOperations stringScanOperations;
    @Autowired
    private RedisHelperScanOperations redisHelperScanOperations;
    @Autowired
    private StringRedisTemplate template;

    @AfterEach
    void clean() {
        // Deletes every scan-test: key after each test, so later scans see only their own data.
        template.delete(template.keys("scan-test:*"));
    }

    @Test
    void scanFindsTheKeysWritten() {
        for (int i = 0; i < 30; i++) {
            template.opsForValue().set("scan-test:k" + i, "v");
        }
        template.opsForValue().set("scan-other", "v");
        // A small count hint over 30 matching keys means the matches are likely spread over
        // several cursor rounds, and all of them must be gathered.
        Set<String> keys = template.execute((RedisCallback<Set<String>>) connection ->
                scanOperations.scan(connection, "scan-test:*", 5).stream()
                        .map(b -> new String(b, StandardCharsets.UTF_8)).collect(Collectors.toSet()));
        // scan-other lies outside the pattern and must not appear.
        assertThat(keys).hasSize(30).allMatch(k -> k.startsWith("scan-test:"));
        // k1* matches k1 and k10 to k19, eleven keys in all.
        assertThat(redisHelperScanOperations.scan("scan-test:k1*", 10)).hasSize(11);
        // scan-other is not under the prefix, so clean would not remove it.
        template.delete("scan-other");
    }

    @Test
    void setHashAndSortedSetScansMatchMembers() {
        template.opsForSet().add("scan-test:set", "a1", "a2", "b1");
        template.opsForHash().put("scan-test:hash", "a1", "x");
        template.opsForHash().put("scan-test:hash", "b1", "y");
        template.opsForZSet().add("scan-test:zset", "a1", 1.5);
        template.opsForZSet().add("scan-test:zset", "b1", 2);
        assertThat(stringScanOperations.sScan("scan-test:set", "a*", 10)).containsExactlyInAnyOrder("a1", "a2");
        assertThat(stringScanOperations.hScan("scan-test:hash", "b*", 10)).containsOnlyKeys("b1").containsValue("y");
        // Scores come back as doubles, and only a1 matches a*.
        assertThat(stringScanOperations.zScan("scan-test:zset", "a*", 10)).containsEntry("a1", 1.5).hasSize(1);
    }
}
