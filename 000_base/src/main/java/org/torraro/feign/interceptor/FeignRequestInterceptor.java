package org.torraro.feign.interceptor;

import feign.RequestInterceptor;

import org.springframework.core.Ordered;

/**
 * Feign 请求拦截器，作为 Bean 注册后按顺序作用于每个 Feign 客户端的请求
 */
public interface FeignRequestInterceptor extends RequestInterceptor, Ordered {
}
