/*
 * Load-balancer request transformer that, for RestTemplate calls, replaces the address chosen for
 * the service instance with the gateway address when transform returns a route. It keeps the path
 * after the instance URI and joins it to the gateway prefix. It then wraps the request so that
 * only the URI changes, and adds the developer header.
 */
package org.torraro.starter.developer.route.translator;

import java.net.URI;
import java.util.Collections;
import java.util.Objects;

import org.torraro.starter.developer.route.service.DeveloperTranGatewayService;
import org.torraro.starter.developer.route.service.vo.TranslatorInput;
import org.torraro.starter.developer.route.service.vo.TranslatorOutput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cloud.client.ServiceInstance;
import org.springframework.cloud.client.loadbalancer.LoadBalancerRequestTransformer;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.support.HttpRequestWrapper;

/**
 * RestTemplate entry.
 */

public class RestTemplateTransformer implements LoadBalancerRequestTransformer {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    private DeveloperTranGatewayService developerTranGatewayService;

    public RestTemplateTransformer(DeveloperTranGatewayService developerTranGatewayService) {
        this.developerTranGatewayService = developerTranGatewayService;
    }


    @Override
    public HttpRequest transformRequest(HttpRequest request, ServiceInstance instance) {

        TranslatorOutput output = developerTranGatewayService
                .transform(new TranslatorInput(instance.getServiceId().toLowerCase()));

        if (Objects.isNull(output)) {
            // Without a route, the load-balanced request is returned unchanged.
            return request;
        }
        logger.info("begin restTemplate Transformer to gateway");
        URI originURI = request.getURI();
        String serviceUri = instance.getUri().toString();

        // If the request URI is the instance URI followed by /users/1, path is /users/1 and the
        // new URI is the target prefix plus /users/1.
        String path = originURI.toString().replace(serviceUri, "");

        String newUri = output.getTargetPrefix() + path;
        URI uri = URI.create(newUri);
        logger.info("restTemplate Transformer to gateway, targetUrl is [{}]", newUri);
        // HttpRequestWrapper delegates headers and method to the wrapped request, so the headers
        // added below land on the original request's headers.
        HttpRequest targetRequest = new HttpRequestWrapper(request) {
            @Override
            public URI getURI() {
                return uri;
            }
        };

        // HEADER
        output.getHeaders().entrySet().forEach(entry -> targetRequest.getHeaders().put(entry.getKey(),
                Collections.singletonList(entry.getValue())));

        return targetRequest;
    }
}
