/*
 * Wraps two UserFeign calls that return JSON text and turns the body into User objects with
 * hutool's JSONUtil. Both methods return null when the body is null or empty. They log any
 * failure, from the remote call or the JSON conversion, with its stack trace and rethrow it as a
 * CommonException carrying the original message.
 */
package org.torraro.platform.app.service.impl;

import cn.hutool.json.JSONUtil;

import io.pelnetro.core.exception.CommonException;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.torraro.boot.iam.domain.entity.User;
import org.torraro.platform.api.dto.RsEmloyeeSyncToIamDTO;
import org.torraro.platform.app.service.UserService;
import org.torraro.platform.infra.feign.UserFeign;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class UserServiceImpl implements UserService {

    private static final Logger LOGGER = LoggerFactory.getLogger(UserServiceImpl.class);

    @Resource
    private UserFeign userFeign;

    @Override
    public List<User> createUserBindMemberRole(Long organizationId, RsEmloyeeSyncToIamDTO dto) {

        try {
            ResponseEntity<String> responseEntity = userFeign.createUserBindMemberRole(organizationId,dto);
            // isNotEmpty is false for both null and "", so only a non-empty body reaches the
            // parser.
            if (!StringUtils.isNotEmpty(responseEntity.getBody())) {
                return null;
            }
            return  JSONUtil.toList(responseEntity.getBody(), User.class);
        } catch (Exception e) {
            LOGGER.error("请求iam子账户数据异常",e);
            throw new CommonException(e.getMessage());
        }
    }

    @Override
    public User selectUserDetail(Long organizationId, Long userId) {
        try {
            ResponseEntity<String> responseEntity = userFeign.selectUserDetail(organizationId,userId);
            if (!StringUtils.isNotEmpty(responseEntity.getBody())) {
                return null;
            }

            // Here the body must be one JSON object, whereas createUserBindMemberRole parses a
            // JSON array into a list.
            return  JSONUtil.toBean(responseEntity.getBody(),User.class);

        } catch (Exception e) {
            LOGGER.error("请求iam子账户数据异常",e);
            throw new CommonException(e.getMessage());
        }
    }
}
