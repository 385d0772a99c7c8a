/*
 * Registers the Feign request translator that isolates the encryption context. It applies only
 * when FeignRequestTranslator is on the classpath and the enable property is "true" or absent,
 * because matchIfMissing makes a missing property count as enabled.
 */
package org.torraro.starter.keyencrypt.feign;

import org.torraro.feign.interceptor.FeignRequestTranslator;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * <p>
 * 加密请求上下文 自动装配
 * </p>
 */
@Configuration
@EnableConfigurationProperties(EncryptContextIsolationProperties.class)
@ConditionalOnClass(FeignRequestTranslator.class)
@ConditionalOnProperty(
        value = EncryptContextIsolationProperties.PREFIX + ".enable",
        havingValue = "true",
        matchIfMissing = true
)
public class EncryptContextIsolationAutoConfiguration {

    /**
     * 参数加解密方式请求转化器 注册
     *
     * @return 参数加解密方式请求入参转化器
     */
    @Bean
    public EncryptContextIsolationFeignRequestTranslator encryptContextIsolationFeignRequestTranslator() {
        // Each translator keeps its saved state in a static ThreadLocal, so all instances share
        // it.
        return new EncryptContextIsolationFeignRequestTranslator();
    }

}
