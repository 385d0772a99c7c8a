package org.torraro.boot.docauth.app.service;

import java.util.Collection;
import java.util.List;

import org.torraro.boot.docauth.domain.vo.CalculateInput;
import org.torraro.boot.docauth.domain.vo.DimensionToken;

/**
 * Entry point for document permission calculation. The second overload only assembles a
 * CalculateInput from loose arguments. In DocAuthServiceImpl, null collections there count as
 * empty.
 */
public interface DocAuthService {

    /**
     * 文档权限计算
     *
     * @param in 参数
     * @return 文档权限计算结果
     */
    List<DimensionToken> calculate(CalculateInput in);

    /**
     * 文档权限计算
     *
     * @param tenantId        租户ID
     * @param organizationId  组织ID
     * @param dimensionCodes  维度编码
     * @param userId          用户ID
     * @param roleIds         角色ID
     * @param secGrpIds       安全组ID
     * @param menuId          菜单ID(路由)
     * @return 文档权限计算结果
     */
    List<DimensionToken> calculate(Long tenantId,
                                   Long organizationId,
                                   Collection<String> dimensionCodes,
                                   Long userId,
                                   Collection<Long> roleIds,
                                   Collection<Long> secGrpIds,
                                   Long menuId);

}
