/*
 * Feign interceptor that points a client call at the gateway when transform returns a result for
 * the target service. apply derives the service id from the Feign target name and asks
 * DeveloperTranGatewayService for a prefix and headers. It then rebuilds the full URL from the
 * prefix, any context path and the template path, and replaces the template's target with it.
 */
package org.torraro.starter.developer.route.translator;

import feign.RequestTemplate;
import feign.Target;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.torraro.feign.interceptor.FeignRequestInterceptor;
import org.torraro.starter.developer.route.service.DeveloperTranGatewayService;
import org.torraro.starter.developer.route.service.vo.TranslatorInput;
import org.torraro.starter.developer.route.service.vo.TranslatorOutput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Feign entry.
 */

public class DeveloperRouteFeignTranslator implements FeignRequestInterceptor {

    private final Logger logger = LoggerFactory.getLogger(DeveloperRouteFeignTranslator.class);

    private DeveloperTranGatewayService developerTranGatewayService;

    public DeveloperRouteFeignTranslator(DeveloperTranGatewayService developerTranGatewayService) {
        this.developerTranGatewayService = developerTranGatewayService;
    }

    @Override
    public void apply(RequestTemplate requestTemplate) {
        Target<?> target = requestTemplate.feignTarget();
        // getTargetService drops everything up to the first //, so a scheme-qualified name yields
        // the bare service name.
        String targetService = getTargetService(target.name());

        TranslatorOutput output = developerTranGatewayService
                .transform(new TranslatorInput(targetService.toLowerCase()));
        if (Objects.isNull(output)) {
            // A null output means no routing applies, so the template is left as Feign built it.
            return;
        }

        logger.info("begin Feign Transformer to gateway");
        // gateway url + route
        String targetPrefix = output.getTargetPrefix();
        String url = target.url();
        // if has context path
        String path = StringUtils.substringAfter(url, targetService);
        if (StringUtils.isNotEmpty(path)) {
            targetPrefix = targetPrefix + path;
        }

        String fullUrl = requestTemplate.path();
        fullUrl = fullUrl.replace(url, "");

        String targetUrl = targetPrefix + fullUrl;

        // The template URI is cleared here; the complete address is carried by targetUrl, which is
        // set as the target below.
        requestTemplate.uri("", false);

        logger.info("feign Transformer to gateway, targetUrl is [{}]", targetUrl);

        // HEADER
        output.getHeaders().entrySet().forEach(entry -> requestTemplate.header(entry.getKey(), entry.getValue()));
        requestTemplate.target(targetUrl);
    }

    private String getTargetService(String name) {
        if (StringUtils.isEmpty(name)) {
            return name;
        }

        if (name.contains("//")) {
            name = StringUtils.substringAfter(name, "//");
        }
        return name;
    }

    @Override
    public int getOrder() {
        // This is the largest possible order value, so the interceptor sorts after others wherever
        // interceptors are ordered ascending.
        return Integer.MAX_VALUE;
    }
}
