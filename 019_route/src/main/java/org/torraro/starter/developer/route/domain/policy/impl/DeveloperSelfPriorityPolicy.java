/*
 * Accepts instances whose developer metadata exactly equals the logged-in user's name and ranks
 * them 1000, ahead of the other policies shown here.
 */
package org.torraro.starter.developer.route.domain.policy.impl;

import io.pelnetro.core.oauth.DetailsHelper;

import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.torraro.starter.developer.route.domain.policy.ServicePriorityPolicy;
import org.springframework.cloud.client.ServiceInstance;
import org.springframework.lang.NonNull;
import io.pelnetro.core.oauth.CustomUserDetails;

/**
 * <p>
 * 当前用户为实例开发者优先策略
 * </p>
 */
public class DeveloperSelfPriorityPolicy implements ServicePriorityPolicy {

    @Override
    public boolean support(@NonNull ServiceInstance serviceInstance) {
        String developer = serviceInstance.getMetadata().get("developer");
        String userName = Optional.ofNullable(DetailsHelper.getUserDetails())
                .map(CustomUserDetails::getUsername)
                .orElse(null);
        // A blank tag or no logged-in user means no match, so anonymous requests and untagged
        // instances fall through to later policies.
        if (StringUtils.isBlank(developer) || Objects.isNull(userName)) {
            return false;
        }
        return Objects.equals(developer, userName);
    }

    @Override
    public int serverOrder(@NonNull ServiceInstance serviceInstance) {
        return 1000;
    }

    @Override
    public int getOrder() {
        // Order 100 is checked before OtherDeveloperPriorityPolicy's 300 in the manager.
        return 100;
    }
}
