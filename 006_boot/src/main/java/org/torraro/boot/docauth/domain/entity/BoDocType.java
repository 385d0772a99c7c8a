/*
 * Business-scope document type that yields pass when no user, role or security-group header is
 * configured for the dimension.
 */
package org.torraro.boot.docauth.domain.entity;

import org.torraro.boot.docauth.domain.vo.DimensionToken;

public class BoDocType extends BaseBizDocType {
    public BoDocType(Long docTypeId) {
        super(docTypeId);
    }

    @Override
    protected DimensionToken noCheck(Long docTypeId, String dimensionCode) {
        return DimensionToken.pass(docTypeId, dimensionCode);
    }
}
