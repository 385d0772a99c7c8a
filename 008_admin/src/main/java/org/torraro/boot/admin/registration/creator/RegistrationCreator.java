package org.torraro.boot.admin.registration.creator;

import org.springframework.cloud.client.serviceregistry.Registration;
import org.springframework.core.PriorityOrdered;

/**
 * 注册信息创建器
 *
 */
public interface RegistrationCreator extends PriorityOrdered, Comparable<RegistrationCreator> {

    /**
     * 当前场景是否支持此{@link RegistrationCreator}
     *
     * @param applicationName 服务名
     * @param registration    registration
     * @return 若支持则返回 true，否则返回 false
     */
    default boolean supported(String applicationName, Registration registration) {
        return true;
    }

    @Override
    default int getOrder() {
        return 0;
    }

    /**
     * 创建注册实例
     *
     * @param applicationName 服务名
     * @param registration    registration
     * @return {@link org.torraro.boot.admin.registration.Registration} 实例
     */
    org.torraro.boot.admin.registration.Registration createInstance(String applicationName, Registration registration);

    @Override
    default int compareTo(RegistrationCreator o) {
        return getOrder() - o.getOrder();
    }
}
