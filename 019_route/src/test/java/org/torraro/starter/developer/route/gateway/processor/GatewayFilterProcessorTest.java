/*
 * Checks the developer-route gateway processors without starting a gateway. Requests whose
 * H-Developer-Tran-Options header holds a fresh AES-encrypted route value must skip the wrapped
 * filters and reach the chain directly, while plain requests must run the wrapped filters. For
 * RemoveEncryptHeaderContextFilter, a routed request gets H-Request-Encrypt set to do_nothing; a
 * plain request, or one whose route timestamp is 31 minutes old, reaches the chain without that
 * header. Each fake filter and chain appends its name to one shared list, so the list shows the
 * order of what ran.
 */
package org.torraro.starter.developer.route.gateway.processor;

import static org.assertj.core.api.Assertions.assertThat;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.torraro.core.util.EncryptionUtils;
import org.torraro.starter.developer.route.DeveloperRouteProperties;
import org.torraro.starter.developer.route.service.DeveloperTranGatewayServiceImpl;
import org.springframework.cloud.gateway.filter.GatewayFilterChain;
import org.springframework.cloud.gateway.filter.GlobalFilter;
import org.springframework.mock.http.server.reactive.MockServerHttpRequest;
import org.springframework.mock.web.server.MockServerWebExchange;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebFilter;
import org.springframework.web.server.WebFilterChain;

import reactor.core.publisher.Mono;

/**
 * The gateway filter processors on gateway beans alone: developer-routed requests skip the wrapped
 * filters, other requests go through them.
 */
class GatewayFilterProcessorTest {

    /**
     * Default properties supply the secret key, and routeHeader encrypts with this same instance's
     * key.
     */
    private final DeveloperRouteProperties properties = new DeveloperRouteProperties();
    /**
     * The service shares the properties instance above, so it reads the same secret key that
     * routeHeader uses.
     */
    private final DeveloperTranGatewayServiceImpl service = new DeveloperTranGatewayServiceImpl(properties, null);
    /**
     * Filled by record() in call order and cleared between phases, so each assertion sees only one
     * phase.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    void routedRequestsSkipWrappedFilters() {
        // The wrapped lambda only records "helper" and never calls the chain, so the chain can run
        // only if the wrapper bypasses it.
        WebFilter helper = (WebFilter) new GatewayHelperFilterProcessor(service).postProcessBeforeInitialization(
                (WebFilter) (exchange, chain) -> record("helper"), "gateWayHelperFilter");
        GlobalFilter rateLimit = (GlobalFilter) new ServiceGovernanceFilterProcessor(service).postProcessBeforeInitialization(
                (GlobalFilter) (exchange, chain) -> record("rateLimit"), "rateLimitGlobalFilter");
        WebFilterChain webChain = exchange -> record("chain");
        GatewayFilterChain gatewayChain = exchange -> record("chain");

        // A valid route header makes both wrappers skip their filters, so only the chain names are
        // recorded.
        helper.filter(exchange(routeHeader()), webChain).block();
        rateLimit.filter(exchange(routeHeader()), gatewayChain).block();
        assertThat(calls).containsExactly("chain", "chain");

        // Cleared so the plain-request phase is asserted on its own.
        calls.clear();
        helper.filter(MockServerWebExchange.from(MockServerHttpRequest.get("/v1/x")), webChain).block();
        rateLimit.filter(MockServerWebExchange.from(MockServerHttpRequest.get("/v1/x")), gatewayChain).block();
        // Without the header the wrapped filters run, and because they return without calling the
        // chain, "chain" does not appear.
        assertThat(calls).containsExactly("helper", "rateLimit");
    }

    @Test
    void routedRequestsSkipGatewayDecryption() {
        // Captures the exchange the filter hands on, since the filter may pass a mutated exchange
        // rather than the original.
        List<ServerWebExchange> passed = new ArrayList<>();
        GatewayFilterChain chain = exchange -> {
            passed.add(exchange);
            return Mono.empty();
        };
        RemoveEncryptHeaderContextFilter filter = new RemoveEncryptHeaderContextFilter(service);
        filter.filter(exchange(routeHeader()), chain).block();
        filter.filter(MockServerWebExchange.from(MockServerHttpRequest.get("/v1/x")), chain).block();
        // Index 0 is the routed request and index 1 the plain one, in the order the two filter
        // calls ran.
        assertThat(passed.get(0).getRequest().getHeaders().getFirst("H-Request-Encrypt")).isEqualTo("do_nothing");
        assertThat(passed.get(1).getRequest().getHeaders().containsKey("H-Request-Encrypt")).isFalse();
    }

    @Test
    void expiredRouteHeaderKeepsGatewayDecryption() {
        List<ServerWebExchange> passed = new ArrayList<>();
        // The same "torraro-demo#1#" plaintext as routeHeader, but stamped 31 minutes in the past.
        String expired = EncryptionUtils.AES.encrypt("torraro-demo#1#" + LocalDateTime.now().minusMinutes(31), properties.getSecretKey());
        new RemoveEncryptHeaderContextFilter(service).filter(exchange(expired), exchange -> {
            passed.add(exchange);
            return Mono.empty();
        }).block();
        // The expired header is treated like no header: H-Request-Encrypt is not added.
        assertThat(passed.get(0).getRequest().getHeaders().containsKey("H-Request-Encrypt")).isFalse();
    }

    private Mono<Void> record(String name) {
        calls.add(name);
        return Mono.empty();
    }

    private String routeHeader() {
        // Plaintext is "torraro-demo#1#" followed by the current LocalDateTime, encrypted with the
        // properties' secret key.
        return EncryptionUtils.AES.encrypt("torraro-demo#1#" + LocalDateTime.now(), properties.getSecretKey());
    }

    private static MockServerWebExchange exchange(String header) {
        return MockServerWebExchange.from(MockServerHttpRequest.get("/v1/x").header("H-Developer-Tran-Options", header));
    }
}
