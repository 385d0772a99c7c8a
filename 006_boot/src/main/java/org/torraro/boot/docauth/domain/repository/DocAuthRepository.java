package org.torraro.boot.docauth.domain.repository;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.torraro.boot.docauth.domain.entity.DocType;

/**
 * 文档权限存储
 */
public interface DocAuthRepository {

    /**
     * 查询租户下各维度生效的单据类型
     *
     * @param tenantId       租户ID
     * @param dimensionCodes 维度编码
     * @return Key 维度编码, Value 单据类型
     */
    Map<String, List<DocType>> effects(Long tenantId, Set<String> dimensionCodes);
}
