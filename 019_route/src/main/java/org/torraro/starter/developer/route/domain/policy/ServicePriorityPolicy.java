package org.torraro.starter.developer.route.domain.policy;

import org.springframework.cloud.client.ServiceInstance;
import org.springframework.core.Ordered;
import org.springframework.lang.NonNull;

/**
 * <p>
 * 服务优先级策略
 * </p>
 */
public interface ServicePriorityPolicy extends Ordered {

    /**
     * 当前策略组件是否支持当前服务
     * @param serviceInstance 服务示例
     * @return true 支持
     */
    boolean support(@NonNull ServiceInstance serviceInstance);

    /**
     * 策略所排序的顺序，值越小，优先级越大
     * @param serviceInstance 服务示例
     * @return 排序顺序
     */
    int serverOrder(@NonNull ServiceInstance serviceInstance);

    /**
     * 当存在多个策略同时满足时，按此来进行优先级排序，值越小优先度越大
     * 若组件不需要该功能，则使用默认值即可
     * @return 策略同时满足时的优先级
     */
    @Override
    default int getOrder() {
        // Policies with equal order keep their injected relative order, since the manager sorts
        // with a stable stream sort.
        return 0;
    }

}
