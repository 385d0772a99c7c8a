package org.torraro.boot.iam.domain.entity;

import lombok.Data;

/**
 * 用户（torraro-iam 返回的用户信息）
 */
@Data
public class User {

    /**
     * 用户ID
     */
    private Long id;
    /**
     * 登录名
     */
    private String loginName;
}
