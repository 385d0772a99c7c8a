/*
 * Logged-in user data that DetailsHelper reads from JSON, ignoring unknown properties. The role
 * list falls back to the single current role.
 */
package io.pelnetro.core.oauth;

import java.io.Serializable;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * 当前登录用户（由网关在请求头 X-Torraro-User 中以 JSON 传入）
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomUserDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long userId;
    private String username;
    private String realName;
    private Long tenantId;
    private String tenantNum;
    private Long organizationId;
    private Long roleId;
    private List<Long> roleIds;
    private String language;
    private Long clientId;
    /**
     * 是否管理员，由网关给出
     */
    private Boolean admin;

    /**
     * 用户的全部角色；未给出 roleIds 时为当前角色
     */
    public List<Long> getRoleIds() {
        // An explicit list wins even when it is empty. Otherwise roleId 7 gives [7], and no roleId
        // gives an empty list.
        if (roleIds != null) {
            return roleIds;
        }
        return roleId == null ? java.util.Collections.emptyList() : java.util.Collections.singletonList(roleId);
    }

    /**
     * 合并角色ID（当前全部角色）
     */
    public List<Long> roleMergeIds() {
        // Same result as getRoleIds.
        return getRoleIds();
    }
}
