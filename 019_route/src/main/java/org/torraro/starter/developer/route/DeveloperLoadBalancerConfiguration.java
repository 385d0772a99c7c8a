/*
 * Builds, for one service at a time, the policies that rank instances, a manager over them and an
 * instance supplier that uses them. On each subscription the supplier asks discovery for the
 * current instances, sorts them by the manager's serverOrder, lowest first, and keeps only those
 * sharing the lowest value, so the load balancer rotates among the best-ranked group alone.
 */
package org.torraro.starter.developer.route;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.torraro.starter.developer.route.domain.policy.ServicePriorityPolicy;
import org.torraro.starter.developer.route.domain.policy.ServicePriorityPolicyManager;
import org.torraro.starter.developer.route.domain.policy.impl.DeveloperSelfPriorityPolicy;
import org.torraro.starter.developer.route.domain.policy.impl.OtherDeveloperPriorityPolicy;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.cloud.client.ServiceInstance;
import org.springframework.cloud.client.discovery.DiscoveryClient;
import org.springframework.cloud.loadbalancer.core.ServiceInstanceListSupplier;
import org.springframework.cloud.loadbalancer.support.LoadBalancerClientFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.core.env.Environment;

import reactor.core.publisher.Flux;

/**
 * Load balancer configuration of every service (not a scanned configuration: it is created in each
 * load balancer child context). Instances are ordered by the priority policies and only those of
 * the best priority are offered to the load balancer.
 */
public class DeveloperLoadBalancerConfiguration {

    @Bean
    public DeveloperSelfPriorityPolicy developerSelfPriorityPolicy() {
        return new DeveloperSelfPriorityPolicy();
    }

    @Bean
    public OtherDeveloperPriorityPolicy otherDeveloperPriorityPolicy() {
        return new OtherDeveloperPriorityPolicy();
    }

    /**
     * All ServicePriorityPolicy beans are handed over as a provider, so the manager resolves the
     * list itself.
     */
    @Bean
    public ServicePriorityPolicyManager servicePriorityPolicyManager(ObjectProvider<List<ServicePriorityPolicy>> servicePriorityPolicies) {
        return new ServicePriorityPolicyManager(servicePriorityPolicies);
    }

    @Bean
    public ServiceInstanceListSupplier priorityServiceInstanceListSupplier(DiscoveryClient discoveryClient, Environment environment,
                                                                          ServicePriorityPolicyManager servicePriorityPolicyManager) {
        // LoadBalancerClientFactory sets this property in each child context to the client name,
        // so serviceId is the service this context serves.
        String serviceId = environment.getProperty(LoadBalancerClientFactory.PROPERTY_NAME);
        return new PriorityServiceInstanceListSupplier(serviceId, discoveryClient, servicePriorityPolicyManager);
    }

    /**
     * Reads the instances on the calling thread, where the current user is known.
     */
    static class PriorityServiceInstanceListSupplier implements ServiceInstanceListSupplier {

        private final String serviceId;
        private final DiscoveryClient discoveryClient;
        private final ServicePriorityPolicyManager servicePriorityPolicyManager;

        PriorityServiceInstanceListSupplier(String serviceId, DiscoveryClient discoveryClient,
                                            ServicePriorityPolicyManager servicePriorityPolicyManager) {
            this.serviceId = serviceId;
            this.discoveryClient = discoveryClient;
            this.servicePriorityPolicyManager = servicePriorityPolicyManager;
        }

        @Override
        public String getServiceId() {
            return serviceId;
        }

        @Override
        public Flux<List<ServiceInstance>> get() {
            // defer delays the discovery lookup and ranking until subscription and repeats them on
            // each one; just then emits that single list and completes.
            return Flux.defer(() -> Flux.just(prioritize(discoveryClient.getInstances(serviceId))));
        }

        private List<ServiceInstance> prioritize(List<ServiceInstance> instances) {
            // Stream sorting is stable, so instances with equal order keep their discovery order.
            List<ServiceInstance> sorted = instances.stream()
                    .sorted(Comparator.comparingInt(servicePriorityPolicyManager::serverOrder))
                    .collect(Collectors.toList());
            // No instances: return the empty list rather than read a first element.
            if (sorted.isEmpty()) {
                return sorted;
            }
            // Example: orders 0, 1 and 1 keep only the first instance; orders 1, 1 and 2 keep the
            // first two. serverOrder is evaluated again here, so a policy's answer must not change
            // within one call.
            int best = servicePriorityPolicyManager.serverOrder(sorted.get(0));
            return sorted.stream()
                    .filter(instance -> servicePriorityPolicyManager.serverOrder(instance) == best)
                    .collect(Collectors.toList());
        }
    }
}
