/*
 * Builds the Feign capability from every FeignRequestTranslator bean, sorted by Ordered or @Order.
 * With no translators the capability is still registered, with an empty list.
 */
package org.torraro.feign.interceptor;

import feign.Capability;

import java.util.stream.Collectors;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 注册 Feign 调用转换器的织入能力
 */
@Configuration
@ConditionalOnClass(Capability.class)
public class FeignRequestTranslatorAutoConfiguration {

    @Bean
    public FeignRequestTranslatorCapability feignRequestTranslatorCapability(ObjectProvider<FeignRequestTranslator> translators) {
        return new FeignRequestTranslatorCapability(translators.orderedStream().collect(Collectors.toList()));
    }
}
