package org.torraro.feign.interceptor;

/**
 * Feign 调用转换器，作为 Bean 注册后在每次 Feign 客户端方法调用的前后执行
 */
public interface FeignRequestTranslator {

    /**
     * 调用前执行
     *
     * @param argv 调用参数
     */
    void before(Object[] argv);

    /**
     * 调用后执行（调用失败时同样执行）
     *
     * @param argv 调用参数
     */
    void after(Object[] argv);
}
