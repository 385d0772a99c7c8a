/*
 * Global gateway filter that adds the H-Request-Encrypt header with the value do_nothing when a
 * request's developer header is present and passes processorJudge, then passes the request on;
 * other requests go on unchanged.
 */
package org.torraro.starter.developer.route.gateway.processor;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.torraro.starter.developer.route.service.DeveloperTranGatewayService;
import org.springframework.cloud.gateway.filter.GatewayFilterChain;
import org.springframework.cloud.gateway.filter.GlobalFilter;
import org.springframework.core.Ordered;
import org.springframework.http.HttpHeaders;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.web.server.ServerWebExchange;

import reactor.core.publisher.Mono;

/**
 * remove gateway origin decrypt option
 */
public class RemoveEncryptHeaderContextFilter implements GlobalFilter, Ordered {

    private static final String HEADER = "H-Developer-Tran-Options";

    private DeveloperTranGatewayService developerTranGatewayService;

    public RemoveEncryptHeaderContextFilter(DeveloperTranGatewayService developerTranGatewayService) {
        this.developerTranGatewayService = developerTranGatewayService;
    }

    @Override
    public Mono<Void> filter(ServerWebExchange exchange, GatewayFilterChain chain) {
        ServerHttpRequest request = exchange.getRequest();
        HttpHeaders headers = request.getHeaders();
        List<String> developerHeader = headers.get(HEADER);
        // The emptiness check runs first, so processorJudge is only called when the header exists.
        if (CollectionUtils.isNotEmpty(developerHeader) && developerTranGatewayService.processorJudge(exchange)) {
            request = request.mutate()
                    .header("H-Request-Encrypt", "do_nothing")
                    .build();
        }
        // The exchange is rebuilt around request, which is still the original request when no
        // header was added.
        return chain.filter(exchange.mutate().request(request).build());
    }

    @Override
    public int getOrder() {
        // This equals Integer.MAX_VALUE minus 50, a high order value, so the filter runs after
        // global filters with smaller order values.
        return 2147483597;
    }
}
