/*
 * User-scope document type that yields pass when no user, role or security-group header is
 * configured for the dimension.
 */
package org.torraro.boot.docauth.domain.entity;

import org.torraro.boot.docauth.domain.vo.DimensionToken;

public class UoDocType extends BaseUserDocType {
    public UoDocType(Long docTypeId) {
        super(docTypeId);
    }

    @Override
    protected DimensionToken noCheck(Long docTypeId, String dimensionCode) {
        return DimensionToken.pass(docTypeId, dimensionCode);
    }
}
