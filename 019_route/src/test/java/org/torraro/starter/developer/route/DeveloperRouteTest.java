/*
 * Runs a small HTTP server as the gateway, which records each request's path and
 * H-Developer-Tran-Options header and answers ok, and feeds its address to
 * torraro.developer.gateway-url. The settings turn on sending requests to the gateway, give
 * torraro-conf the route hconf, and list instances of torraro-lb and torraro-dev, some tagged with
 * a developer. The tests check a Feign call, route resolution, header acceptance and instance
 * choice per user, where signIn binds a user to the thread and clearUser unbinds it after each
 * test.
 */
package org.torraro.starter.developer.route;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.torraro.common.TorraRoService;
import org.torraro.core.redis.RedisHelper;
import org.torraro.core.redis.safe.SafeRedisHelper;
import org.torraro.core.util.EncryptionUtils;
import org.torraro.starter.developer.route.service.DeveloperTranGatewayService;
import org.torraro.starter.developer.route.service.vo.TranslatorInput;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cloud.client.ServiceInstance;
import org.springframework.cloud.client.loadbalancer.LoadBalancerClient;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.context.annotation.Configuration;
import org.springframework.mock.http.server.reactive.MockServerHttpRequest;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.server.MockServerWebExchange;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Developer routing as a service joins it: routes from Redis, Feign through the gateway, instance
 * priority in the load balancer.
 */
@SpringBootTest(classes = DeveloperRouteTest.App.class, properties = {
        "spring.main.web-application-type=none",
        "spring.cloud.gateway.enabled=false",
        "torraro.developer.request-transform-to-gateway=true",
        "torraro.developer.service-route.torraro-conf=hconf",
        "spring.cloud.discovery.client.simple.instances.torraro-lb[0].uri=http://127.0.0.1:18221",
        "spring.cloud.discovery.client.simple.instances.torraro-lb[0].metadata.developer=bob",
        "spring.cloud.discovery.client.simple.instances.torraro-lb[1].uri=http://127.0.0.1:18222",
        "spring.cloud.discovery.client.simple.instances.torraro-lb[2].uri=http://127.0.0.1:18223",
        "spring.cloud.discovery.client.simple.instances.torraro-lb[2].metadata.developer=alice",
        "spring.cloud.discovery.client.simple.instances.torraro-dev[0].uri=http://127.0.0.1:18224",
        "spring.cloud.discovery.client.simple.instances.torraro-dev[0].metadata.developer=bob",
        "spring.cloud.discovery.client.simple.instances.torraro-dev[1].uri=http://127.0.0.1:18225"})
class DeveloperRouteTest {

    // Thread-safe list because the server's handler thread appends while the test thread reads.
    private static final List<String> GATEWAY_CALLS = new CopyOnWriteArrayList<>();
    // Created in a static initializer so the port exists before the Spring context asks for it;
    // port 0 lets the system pick a free one.
    private static final HttpServer GATEWAY = gateway();

    @Autowired
    private DemoClient demoClient;
    @Autowired
    private DeveloperTranGatewayService gatewayService;
    @Autowired
    private RedisHelper redisHelper;
    @Autowired
    private LoadBalancerClient loadBalancerClient;

    @DynamicPropertySource
    static void gatewayUrl(DynamicPropertyRegistry registry) {
        registry.add("torraro.developer.gateway-url", () -> "http://127.0.0.1:" + GATEWAY.getAddress().getPort());
    }

    @AfterAll
    static void stopGateway() {
        GATEWAY.stop(0);
    }

    @AfterEach
    void clearUser() {
        // Unbinds the signed-in user so it cannot carry over to the next test on this thread.
        RequestContextHolder.resetRequestAttributes();
    }

    @Test
    void feignCallGoesThroughGatewayWithAcceptedRouteHeader() {
        // Maps service torraro-demo to route hdemo in the hash hadm:routes of the admin Redis
        // database.
        SafeRedisHelper.execute(TorraRoService.Admin.REDIS_DB, redisHelper,
                () -> redisHelper.getRedisTemplate().opsForHash().put("hadm:routes", "hdemo", "torraro-demo"));

        // No discovery instance of torraro-demo is configured, so ok can only come from the
        // recorded gateway.
        assertThat(demoClient.echo()).isEqualTo("ok");

        String call = GATEWAY_CALLS.get(GATEWAY_CALLS.size() - 1);
        assertThat(call).startsWith("/hdemo/v1/echo|");
        String header = call.substring(call.indexOf('|') + 1);
        // The header decrypts, with the same key used below, to text starting with the service id
        // and #.
        assertThat(EncryptionUtils.AES.decrypt(header, "v1cCPdRPPNiEQeJ3OAbRgn==")).startsWith("torraro-demo#");
        // processorJudge accepts the header the outgoing call produced.
        assertThat(gatewayService.processorJudge(exchange(header))).isTrue();
    }

    @Test
    void routeFromSettingsWhenRedisHasNone() {
        // No Redis entry for torraro-conf, so the prefix comes from the route hconf in the
        // settings: gateway base plus /hconf.
        assertThat(gatewayService.transform(new TranslatorInput("torraro-conf")).getTargetPrefix())
                .isEqualTo(gatewayBase() + "/hconf");
    }

    @Test
    void serviceWithoutRouteIsNotSentThroughGateway() {
        // transform returns null for a service with neither a Redis nor a settings route.
        assertThat(gatewayService.transform(new TranslatorInput("torraro-unrouted"))).isNull();
    }

    @Test
    void headerRejectedWhenMissingExpiredOrMalformed() {
        String key = "v1cCPdRPPNiEQeJ3OAbRgn==";
        assertThat(gatewayService.processorJudge(MockServerWebExchange.from(MockServerHttpRequest.get("/x")))).isFalse();
        // Three #-separated parts ending in a timestamp: 31 minutes old is refused and 29 minutes
        // is accepted, so the limit lies between the two.
        String expired = EncryptionUtils.AES.encrypt("torraro-demo#1#" + LocalDateTime.now().minusMinutes(31), key);
        assertThat(gatewayService.processorJudge(exchange(expired))).isFalse();
        String recent = EncryptionUtils.AES.encrypt("torraro-demo#1#" + LocalDateTime.now().minusMinutes(29), key);
        assertThat(gatewayService.processorJudge(exchange(recent))).isTrue();
        // Only two parts, service and timestamp, is refused.
        assertThat(gatewayService.processorJudge(exchange(EncryptionUtils.AES.encrypt("torraro-demo#" + LocalDateTime.now(), key)))).isFalse();
        // Text that does not decrypt throws instead of returning false.
        assertThatThrownBy(() -> gatewayService.processorJudge(exchange("not-a-header"))).isInstanceOf(RuntimeException.class);
    }

    // torraro-lb has bob on 18221, an untagged instance on 18222 and alice on 18223; torraro-dev
    // has bob on 18224 and an untagged one on 18225.
    @Test
    void instancesChosenByDeveloperPriority() {
        // no user: the untagged instance comes before developers' ones
        assertThat(choose("torraro-lb")).isEqualTo(18222);
        signIn("alice");
        // alice's own instance outranks the untagged one.
        assertThat(choose("torraro-lb")).isEqualTo(18223);
        // a developer without an own instance gets the untagged one, not another developer's
        signIn("carol");
        assertThat(choose("torraro-dev")).isEqualTo(18225);
        signIn("bob");
        assertThat(choose("torraro-dev")).isEqualTo(18224);
    }

    private int choose(String serviceId) {
        ServiceInstance instance = loadBalancerClient.choose(serviceId);
        // choose gives null when no instance is left, which would end here in a
        // NullPointerException.
        return instance.getPort();
    }

    private static void signIn(String username) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        // The username is what gets matched against the developer metadata, as alice receiving
        // 18223 shows.
        request.addHeader("X-Torraro-User", "{\"userId\":1,\"username\":\"" + username + "\",\"tenantId\":0}");
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
    }

    private static MockServerWebExchange exchange(String header) {
        return MockServerWebExchange.from(MockServerHttpRequest.get("/x").header("H-Developer-Tran-Options", header));
    }

    private static String gatewayBase() {
        return "http://127.0.0.1:" + GATEWAY.getAddress().getPort();
    }

    private static HttpServer gateway() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // Every path is handled: the request is recorded, then answered 200 with the body ok,
            // which echo returns.
            server.createContext("/", exchange -> {
                GATEWAY_CALLS.add(exchange.getRequestURI().getPath() + "|" + exchange.getRequestHeaders().getFirst("H-Developer-Tran-Options"));
                byte[] body = "ok".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            return server;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @FeignClient("torraro-demo")
    interface DemoClient {
        @GetMapping("/v1/echo")
        String echo();
    }

    // No database: data source auto-configuration is excluded, and only DemoClient is enabled as a
    // Feign client.
    @Configuration
    @EnableAutoConfiguration(exclude = DataSourceAutoConfiguration.class)
    @EnableFeignClients(clients = DemoClient.class)
    static class App {
    }
}
