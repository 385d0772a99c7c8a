/*
 * Fallback policy that accepts every instance and ranks it 10000, between a developer's own
 * instances at 1000 and other developers' at 20000.
 */
package org.torraro.starter.developer.route.domain.policy.impl;

import org.torraro.starter.developer.route.domain.policy.ServicePriorityPolicy;
import org.springframework.cloud.client.ServiceInstance;
import org.springframework.lang.NonNull;

/**
 * <p>
 * 默认服务优先级策略
 * </p>
 */
public class DefaultServicePriorityPolicy implements ServicePriorityPolicy {

    @Override
    public boolean support(@NonNull ServiceInstance serviceInstance) {
        return true;
    }

    @Override
    public int serverOrder(@NonNull ServiceInstance serviceInstance) {
        return 10000;
    }

    @Override
    public int getOrder() {
        // Sorts after the other policies if registered in the manager's list, so its accept-all
        // support cannot shadow them.
        return Integer.MAX_VALUE;
    }
}
