/*
 * Picks a ranking number for a service instance from the registered ServicePriorityPolicy beans.
 * The list is sorted once by getOrder, the first policy whose support accepts the instance
 * supplies serverOrder, and a fallback policy answers when none does.
 */
package org.torraro.starter.developer.route.domain.policy;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.torraro.starter.developer.route.domain.policy.impl.DefaultServicePriorityPolicy;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.cloud.client.ServiceInstance;
import org.springframework.lang.NonNull;

/**
 * <p>
 * 服务优先级策略管理器
 * </p>
 */
public class ServicePriorityPolicyManager {

    private final List<ServicePriorityPolicy> servicePriorityPolicyList;

    private ServicePriorityPolicy defaultServicePriorityPolicy;

    public ServicePriorityPolicyManager(ObjectProvider<List<ServicePriorityPolicy>> servicePriorityPolicies) {
        // An absent policy list becomes an empty one, in which case every instance gets the
        // fallback's 10000.
        servicePriorityPolicyList = servicePriorityPolicies.getIfAvailable(ArrayList::new)
                .stream().sorted(Comparator.comparingInt(ServicePriorityPolicy::getOrder))
                .collect(Collectors.toList());
        defaultServicePriorityPolicy = new DefaultServicePriorityPolicy();
    }

    /**
     * Null restores a fresh DefaultServicePriorityPolicy, so serverOrder never has a null fallback
     * to call.
     */
    public void setDefaultServicePriorityPolicy(ServicePriorityPolicy defaultServicePriorityPolicy) {
        this.defaultServicePriorityPolicy = Optional.ofNullable(defaultServicePriorityPolicy)
                .orElse(new DefaultServicePriorityPolicy());
    }

    /**
     * Example with user dev1: an instance tagged developer dev1 gets 1000 from the order-100
     * policy, one tagged dev2 gets 20000 from the order-300 policy, and an untagged one gets
     * 10000.
     */
    public int serverOrder(@NonNull ServiceInstance serviceInstance) {
        for (ServicePriorityPolicy priorityPolicy : servicePriorityPolicyList) {
            if (priorityPolicy.support(serviceInstance)) {
                return priorityPolicy.serverOrder(serviceInstance);
            }
        }
        return defaultServicePriorityPolicy.serverOrder(serviceInstance);
    }

}
