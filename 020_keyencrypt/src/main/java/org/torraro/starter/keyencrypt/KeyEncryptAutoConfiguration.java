/*
 * Auto-configuration for primary-key encryption. It registers a KeyEncryptionService and an
 * EncryptionService, and each backs off when the application defines its own. It adds a Jackson
 * module that swaps the serializer of EncryptAbleMap types. In servlet applications it swaps
 * Spring MVC's request-param Map resolver for a decrypting one. The module and the resolver both
 * receive whichever bean fills IEncryptionService, so a custom implementation reaches both.
 */
package org.torraro.starter.keyencrypt;

import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializationConfig;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.BeanSerializerModifier;
import com.fasterxml.jackson.databind.ser.std.MapSerializer;
import com.fasterxml.jackson.databind.type.MapType;

import java.util.ArrayList;
import java.util.List;

import org.torraro.starter.keyencrypt.core.EncryptionService;
import org.torraro.starter.keyencrypt.core.IEncryptionService;
import org.torraro.starter.keyencrypt.core.domain.DefaultKeyEncryptionService;
import org.torraro.starter.keyencrypt.core.domain.KeyEncryptionService;
import org.torraro.starter.keyencrypt.json.EncryptAbleMapSerializer;
import org.torraro.starter.keyencrypt.json.map.EncryptAbleMap;
import org.torraro.starter.keyencrypt.mvc.EncryptRequestParamMapMethodArgumentResolver;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.method.annotation.RequestParamMapMethodArgumentResolver;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerAdapter;

/**
 * 主键加密 自动装配: 加解密服务, 可加密 Map 的序列化, 请求参数 Map 的解密
 */
@Configuration
@EnableConfigurationProperties(KeyEncryptProperties.class)
public class KeyEncryptAutoConfiguration {

    /**
     * Backs off when any KeyEncryptionService bean already exists; the condition uses the method's
     * return type.
     */
    @Bean
    @ConditionalOnMissingBean
    public KeyEncryptionService keyEncryptionService() {
        return new DefaultKeyEncryptionService();
    }

    /**
     * The condition is keyed on the interface, so any IEncryptionService bean suppresses this
     * default, even one that is not an EncryptionService.
     */
    @Bean
    @ConditionalOnMissingBean(IEncryptionService.class)
    public EncryptionService encryptionService(KeyEncryptionService keyEncryptionService,
                                               KeyEncryptProperties keyEncryptProperties) {
        return new EncryptionService(keyEncryptionService, keyEncryptProperties.getSecretKey());
    }

    /**
     * Jackson 模块: {@link EncryptAbleMap} 使用 {@link EncryptAbleMapSerializer} 序列化
     */
    @Bean
    public SimpleModule encryptAbleMapModule(IEncryptionService encryptionService) {
        SimpleModule module = new SimpleModule("EncryptAbleMapModule");
        module.setSerializerModifier(new BeanSerializerModifier() {
            @Override
            public JsonSerializer<?> modifyMapSerializer(SerializationConfig config, MapType valueType,
                                                         BeanDescription beanDesc, JsonSerializer<?> serializer) {
                // Only maps whose raw class is EncryptAbleMap or a subtype, and only when Jackson
                // built a MapSerializer, are wrapped; the original serializer becomes the
                // delegate. Every other map keeps its serializer, so singletonMap("id", 7) still
                // writes {"id":7}.
                if (EncryptAbleMap.class.isAssignableFrom(valueType.getRawClass())
                        && serializer instanceof MapSerializer) {
                    return new EncryptAbleMapSerializer(encryptionService, (MapSerializer) serializer);
                }
                return serializer;
            }
        });
        return module;
    }

    /**
     * 以 {@link EncryptRequestParamMapMethodArgumentResolver} 替换默认的请求参数 Map 解析器
     */
    @Configuration
    @ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
    static class EncryptWebMvcConfiguration {

        /**
         * A SmartInitializingSingleton runs after all singletons are created, so the adapter's
         * default resolver list already exists when the callback edits it.
         */
        @Bean
        public SmartInitializingSingleton encryptRequestParamMapResolverRegistrar(RequestMappingHandlerAdapter adapter,
                                                                                  IEncryptionService encryptionService) {
            return () -> {
                // Copied into a mutable list so entries can be replaced before the list is set
                // back on the adapter.
                List<HandlerMethodArgumentResolver> resolvers = new ArrayList<>(adapter.getArgumentResolvers());
                // An exact class match, not instanceof, so subclasses are left alone. Each match
                // is replaced in place, which keeps the resolvers' lookup order.
                resolvers.replaceAll(resolver -> RequestParamMapMethodArgumentResolver.class.equals(resolver.getClass())
                        ? new EncryptRequestParamMapMethodArgumentResolver(encryptionService) : resolver);
                // Installs the edited list in place of the adapter's whole resolver list.
                adapter.setArgumentResolvers(resolvers);
            };
        }
    }
}
