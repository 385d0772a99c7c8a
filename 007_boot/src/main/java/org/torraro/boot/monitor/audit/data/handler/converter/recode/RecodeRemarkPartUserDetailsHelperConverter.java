/*
 * Names the current user from the details helper.
 */
package org.torraro.boot.monitor.audit.data.handler.converter.recode;

import io.pelnetro.core.oauth.CustomUserDetails;
import io.pelnetro.core.oauth.DetailsHelper;

import org.springframework.util.StringUtils;

/**
 * 默认实现
 *
 */
public class RecodeRemarkPartUserDetailsHelperConverter implements RecodeRemarkPartUserConverter {


    @Override
    public String user(long userId) {
        // Reads the details again instead of using userId.
        CustomUserDetails userDetails = DetailsHelper.getUserDetails();
        if (userDetails == null) {
            return null;
        }
        // Prefers the real name, then the username. A null result lets the merge converter show
        // "ANONYMOUS".
        if (StringUtils.hasText(userDetails.getRealName())) {
            return userDetails.getRealName();
        }
        if (StringUtils.hasText(userDetails.getUsername())) {
            return userDetails.getUsername();
        }
        return null;
    }
}
