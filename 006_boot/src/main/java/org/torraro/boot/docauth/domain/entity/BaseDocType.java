/*
 * Base for document types that binds a document type ID to an authority scope and turns the public
 * token request into a scope-aware check. Each generateToken call builds a fresh DocAuthChecker
 * from the input and this type's ID and scope, then hands it to the subclass's decision logic.
 * Cached check results therefore live only for one dimension code.
 */
package org.torraro.boot.docauth.domain.entity;

import org.torraro.boot.docauth.domain.service.DocAuthCheckService;
import org.torraro.boot.docauth.domain.vo.CalculateInput;
import org.torraro.boot.docauth.domain.vo.DimensionToken;
import org.torraro.boot.docauth.infra.constant.AuthorityScope;

public abstract class BaseDocType implements DocType {
    private final Long docTypeId;
    private final AuthorityScope authorityScope;

    public BaseDocType(Long docTypeId, AuthorityScope authorityScope) {
        this.docTypeId = docTypeId;
        this.authorityScope = authorityScope;
    }

    @Override
    public DimensionToken generateToken(DocAuthCheckService docAuthCheckService,
                                        CalculateInput in,
                                        String dimensionCode) {
        DocAuthChecker checker = DocAuthChecker.of(docAuthCheckService,
                in.getTenantId(),
                in.getOrganizationId(),
                docTypeId,
                authorityScope,
                dimensionCode,
                in.getUserId(),
                in.getRoleIds(),
                in.getSecGrpIds(),
                in.getMenuId());
        // Overload resolution picks the protected abstract variant because the first argument is a
        // DocAuthChecker.
        return generateToken(checker, in, dimensionCode);
    }

    /**
     * 生成维度Token
     * @param docAuthChecker {@link DocAuthChecker}
     * @param in 用户信息
     * @param dimensionCode 维度编码
     * @return 维度Token
     */
    protected abstract DimensionToken generateToken(DocAuthChecker docAuthChecker,
                                                    CalculateInput in,
                                                    String dimensionCode);
}
