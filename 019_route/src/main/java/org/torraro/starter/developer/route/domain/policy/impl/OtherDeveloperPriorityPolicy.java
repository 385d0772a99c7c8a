/*
 * Accepts instances tagged with a developer other than the current user and ranks them 20000,
 * after untagged instances at the default 10000.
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
 * 其他开发人员服务的优先策略
 * 开发人员所有，但是非当前开发人员
 * </p>
 */
public class OtherDeveloperPriorityPolicy implements ServicePriorityPolicy {

    @Override
    public boolean support(@NonNull ServiceInstance serviceInstance) {
        String developer = serviceInstance.getMetadata().get("developer");
        // Untagged instances are left to the default policy.
        if (StringUtils.isBlank(developer)) {
            return false;
        }
        String userName = Optional.ofNullable(DetailsHelper.getUserDetails())
                .map(CustomUserDetails::getUsername)
                .orElse(null);
        // With no logged-in user, every tagged instance counts as another developer's: a request
        // without user details routed to an instance tagged dev1 gets 20000.
        if (Objects.isNull(userName)) {
            return true;
        }

        // Exact, case-sensitive comparison, so a tag that differs only in case counts as another
        // developer.
        return !Objects.equals(developer, userName);
    }

    @Override
    public int serverOrder(@NonNull ServiceInstance serviceInstance) {
        return 20000;
    }

    @Override
    public int getOrder() {
        return 300;
    }
}
