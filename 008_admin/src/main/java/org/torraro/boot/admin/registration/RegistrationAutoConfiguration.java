/*
 * Builds this module's Registration from the Spring Cloud service registration unless the
 * application defines its own. RegistrationCreator beans are sorted in natural order and the first
 * that accepts the application name and registration creates it; if none accepts, startup fails
 * with IllegalStateException. The nested configuration adds the Eureka-based creator only when the
 * Eureka instance config class is on the classpath and its bean exists. Ordering after Eureka's
 * client auto-configuration lets these bean conditions see the beans that configuration defines.
 */
package org.torraro.boot.admin.registration;

import java.util.List;

import org.torraro.boot.admin.registration.creator.EurekaRegistrationCreator;
import org.torraro.boot.admin.registration.creator.RegistrationCreator;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.cloud.netflix.eureka.EurekaInstanceConfigBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 当前服务的注册信息：从服务发现的注册信息中，由第一个（按 order）支持它的 {@link RegistrationCreator} 生成
 */
@Configuration
@AutoConfigureAfter(name = "org.springframework.cloud.netflix.eureka.EurekaClientAutoConfiguration")
public class RegistrationAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnBean(org.springframework.cloud.client.serviceregistry.Registration.class)
    public Registration registration(@Value("${spring.application.name:}") String applicationName,
                                     List<RegistrationCreator> registrationCreators,
                                     ObjectProvider<org.springframework.cloud.client.serviceregistry.Registration> registration) {
        // getIfUnique returns null when several candidates exist and none is primary, and that
        // null is then passed to the creators.
        org.springframework.cloud.client.serviceregistry.Registration serviceRegistration = registration.getIfUnique();
        // sorted() without a comparator uses natural order, so creators must be Comparable;
        // findFirst stops at the first creator that accepts, so later ones are never asked.
        return registrationCreators.stream().sorted()
                .filter(creator -> creator.supported(applicationName, serviceRegistration))
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("No RegistrationCreator supports the registration " + serviceRegistration))
                .createInstance(applicationName, serviceRegistration);
    }

    @Configuration
    @ConditionalOnClass(EurekaInstanceConfigBean.class)
    static class EurekaRegistrationCreatorConfiguration {

        /**
         * Needs both the class on the classpath and an actual EurekaInstanceConfigBean bean before
         * this creator exists.
         */
        @Bean
        @ConditionalOnBean(EurekaInstanceConfigBean.class)
        public EurekaRegistrationCreator eurekaRegistrationCreator(EurekaInstanceConfigBean eurekaInstanceConfigBean) {
            return new EurekaRegistrationCreator(eurekaInstanceConfigBean);
        }
    }
}
