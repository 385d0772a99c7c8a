/*
 * Registers a Spring MVC interceptor on every path that rejects non-local requests whose URI
 * matches any Ant-style pattern listed, comma-separated, in the BLOCKED_API_PATHS environment
 * variable. The pattern list is parsed on first use and then shared through static fields by all
 * instances and threads. A request counts as local only when its socket address and any forwarding
 * headers all say 127.0.0.1. A blocked request gets status 404 with a short message, and the
 * handler chain stops.
 */
package com.rendato.security.interceptor;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.util.AntPathMatcher;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class UrlWebMvcConfig implements WebMvcConfigurer {
    private static final Logger logger = LoggerFactory.getLogger(UrlWebMvcConfig.class);
    // 环境变量中被阻断的API路径
    private static final String BLOCKED_PATHS_ENV = "BLOCKED_API_PATHS";
    // 路径分隔符
    private static final String PATH_SEPARATOR = ",";
    // 缓存解析后的路径模式
    private static volatile List<String> cachedPathPatterns = null;
    // 标记是否已经解析过环境变量
    private static volatile boolean envChecked = false;

    private static final String LOCAL_IP = "127.0.0.1";

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(new HandlerInterceptor() {
            @Override
            public boolean preHandle(HttpServletRequest request,
                                     HttpServletResponse response,
                                     Object handler) {
                // This address is used only in the log line when a request is blocked.
                String clientIp = getClientIp(request);
                if (isLocalRequest(request)) {
                    return true; // 允许本地请求访问
                }
                
                // 获取缓存的路径模式
                List<String> pathPatterns = getCachedPathPatterns();
                if (pathPatterns == null || pathPatterns.isEmpty()) {
                    return true; // 未配置被阻断路径，允许所有请求
                }
                
                // 检查请求路径是否在阻断列表中
                String requestUri = request.getRequestURI();
                for (String pattern : pathPatterns) {
                    if (new AntPathMatcher().match(pattern, requestUri)) {
                        try {
                            logger.info("ip:[{}],请求[{}],被拦截！", clientIp, requestUri);
                            response.setStatus(404);
                            response.getWriter().write("Access Denied: " + requestUri + " is forbidden");
                        } catch (IOException e) {
                            logger.info("url拦截异常: " + e.getMessage());
                            logger.error("url拦截异常",e);
                        }
                        // The request stays blocked even if writing the body threw an IOException.
                        return false;
                    }
                }
                return true;
            }
        }).addPathPatterns("/**");
    }
    
    /**
     * 获取缓存的路径模式，如果未初始化则初始化缓存
     */
    private static List<String> getCachedPathPatterns() {
        // 双重检查锁定模式，确保线程安全
        if (!envChecked) {
            synchronized (UrlWebMvcConfig.class) {
                if (!envChecked) {
                    String blockedPathsEnv = System.getenv(BLOCKED_PATHS_ENV);
                    if (blockedPathsEnv != null && !blockedPathsEnv.trim().isEmpty()) {
                        String[] blockedPaths = blockedPathsEnv.split(PATH_SEPARATOR);
                        cachedPathPatterns = Arrays.stream(blockedPaths)
                                .map(String::trim)
                                .filter(path -> !path.isEmpty())
                                .collect(Collectors.toList());
                    } else {
                        cachedPathPatterns = Collections.emptyList();
                    }
                    // This is set only after the list is assigned, so a thread that sees true also
                    // sees the list.
                    envChecked = true;
                }
            }
        }
        return cachedPathPatterns;
    }

    private boolean isLocalRequest(HttpServletRequest request) {
        if (!LOCAL_IP.equals(request.getRemoteAddr())) {
            return false;
        }
        String xffHeader = request.getHeader("X-Forwarded-For");
        if (xffHeader != null && !xffHeader.isEmpty()) {
            String lastHop = xffHeader.substring(xffHeader.lastIndexOf(',') + 1).trim();
            if (!LOCAL_IP.equals(lastHop)) {
                return false;
            }
        }
        String realIp = request.getHeader("X-Real-IP");
        // A missing or empty X-Real-IP does not stop the request from counting as local.
        return realIp == null || realIp.isEmpty() || LOCAL_IP.equals(realIp.trim());
    }

    private String getClientIp(HttpServletRequest request) {
        String xffHeader = request.getHeader("X-Forwarded-For");
        if (xffHeader != null && !xffHeader.isEmpty()) {
            return xffHeader.split(",")[0].trim();
        }

        String realIp = request.getHeader("X-Real-IP");
        if (realIp != null && !realIp.isEmpty()) {
            // Unlike the X-Forwarded-For value, this one is returned untrimmed.
            return realIp;
        }

        return request.getRemoteAddr();
    }
}
