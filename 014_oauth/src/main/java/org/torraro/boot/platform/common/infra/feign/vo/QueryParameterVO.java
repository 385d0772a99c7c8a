/*
 * Query condition made of a template code and a tenant.
 */
package org.torraro.boot.platform.common.infra.feign.vo;

import lombok.Data;

/**
 * 通用模板查询条件
 */
@Data
public class QueryParameterVO {

    private String templateCode;
    private Long tenantId;
}
