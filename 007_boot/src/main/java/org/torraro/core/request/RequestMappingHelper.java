/*
 * Finds the request mapping a servlet request belongs to, as a path pattern, HTTP method and
 * handler method. If Spring MVC dispatch has already stored the best matching pattern on the
 * request, that attribute is used as it is. Otherwise every mapping in the given handler mapping
 * is tested against the request, and the best one is chosen with Spring's own comparison. The
 * result is returned in a small immutable holder.
 */
package org.torraro.core.request;

import java.util.Comparator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerMapping;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * 请求映射工具: 取当前请求最匹配的接口路径
 */
public class RequestMappingHelper {

    private RequestMappingHelper() {
    }

    /**
     * 当前请求最匹配的映射; 已由 DispatcherServlet 匹配的请求直接取其路径模式, 否则在 handlerMapping 中按 Spring 的规则比较
     *
     * @return 最匹配的映射, 无匹配为 null
     */
    public static BestMatchRequestMapping getBestMatchRequestMapping(RequestMappingHandlerMapping handlerMapping, HttpServletRequest request) {
        // The dispatcher sets both attributes once it has matched a handler. When the pattern is
        // absent, the scan over all mappings below runs instead.
        Object pattern = request.getAttribute(HandlerMapping.BEST_MATCHING_PATTERN_ATTRIBUTE);
        Object handler = request.getAttribute(HandlerMapping.BEST_MATCHING_HANDLER_ATTRIBUTE);
        if (pattern != null) {
            // The handler is kept only when it is a HandlerMethod; any other handler type gives a
            // null handler method.
            return new BestMatchRequestMapping(String.valueOf(pattern), request.getMethod(),
                    handler instanceof HandlerMethod ? (HandlerMethod) handler : null);
        }
        RequestMappingInfo best = null;
        HandlerMethod bestMethod = null;
        for (Map.Entry<RequestMappingInfo, HandlerMethod> entry : handlerMapping.getHandlerMethods().entrySet()) {
            RequestMappingInfo match = entry.getKey().getMatchingCondition(request);
            // getMatchingCondition returns null for a mapping that does not match. compareTo below
            // zero means more specific for this request, so a later mapping replaces the best only
            // when strictly better, and ties keep the one found first in the map's iteration
            // order.
            if (match != null && (best == null || match.compareTo(best, request) < 0)) {
                best = match;
                bestMethod = entry.getValue();
            }
        }
        if (best == null) {
            return null;
        }
        // The matched info can still hold several patterns, and the shortest string is reported:
        // "/items/{id}" and "/v1/items/{id}" give "/items/{id}". With no patterns the path is
        // null.
        String path = best.getPatternValues().stream().min(Comparator.comparingInt(String::length)).orElse(null);
        return new BestMatchRequestMapping(path, request.getMethod(), bestMethod);
    }

    /**
     * 最匹配的映射: 路径模式、请求方式、处理方法
     */
    public static class BestMatchRequestMapping {
        /**
         * Holds the pattern, not the concrete URI, e.g. "/items/{id}" for a request to "/items/5".
         */
        private final String path;
        private final String method;
        private final HandlerMethod handlerMethod;

        public BestMatchRequestMapping(String path, String method, HandlerMethod handlerMethod) {
            this.path = path;
            this.method = method;
            this.handlerMethod = handlerMethod;
        }

        public String getPath() {
            return path;
        }

        public String getMethod() {
            return method;
        }

        public HandlerMethod getHandlerMethod() {
            return handlerMethod;
        }
    }
}
