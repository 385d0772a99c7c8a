/*
 * Copies the current thread's trace context onto outgoing Feign requests as one header, named and
 * valued as LogTraceFilter stored it.
 */
package org.zendalin.starter.log.interceptor;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import java.util.Objects;

import org.zendalin.starter.log.filter.LogTraceContext;
import org.zendalin.starter.log.util.ContextUtils;
import org.springframework.stereotype.Component;

/**
 * @description: OpenFeign请求拦截器
 **/
@Component
public class FeignInterceptor implements RequestInterceptor {


    public FeignInterceptor() {
    }

    @Override
    public void apply(RequestTemplate requestTemplate) {
        LogTraceContext currentContext=ContextUtils.getCurrentContext();
        // Calls made outside a filtered request, or from threads not started under one, find no
        // context and go out unchanged.
        if(Objects.isNull(currentContext)||Objects.isNull(currentContext.getTraceId())){
            return;
        }
        if(Objects.nonNull(currentContext.getSw8Name()) && Objects.nonNull(currentContext.getSw8Value())) {
            requestTemplate.header(currentContext.getSw8Name(), currentContext.getSw8Value());
        }

    }
}
