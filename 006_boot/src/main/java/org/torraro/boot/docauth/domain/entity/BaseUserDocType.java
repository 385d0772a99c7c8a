/*
 * Decides the user-scope dimension token for one dimension code from a DocAuthChecker, using only
 * header and line flags. The user header takes priority. A configured header whose line check is
 * false gives pass, a matching line gives tbvUser bound to the user ID, and no header at all
 * defers to the subclass's noCheck.
 */
package org.torraro.boot.docauth.domain.entity;

import org.torraro.boot.docauth.domain.vo.CalculateInput;
import org.torraro.boot.docauth.domain.vo.DimensionToken;
import org.torraro.boot.docauth.infra.constant.AuthorityScope;

public abstract class BaseUserDocType extends BaseDocType {

    public BaseUserDocType(Long docTypeId) {
        super(docTypeId, AuthorityScope.USER);
    }

    @Override
    protected DimensionToken generateToken(DocAuthChecker result, CalculateInput in, String dimensionCode) {
        // user authorization header takes precedence over role and security group headers
        if (result.isUserAuthHeader()) {
            if (!result.isUserAuthLine()) {
                return DimensionToken.pass(result.getDocTypeId(), dimensionCode);
            } else {
                return DimensionToken.tbvUser(result.getDocTypeId(), dimensionCode, in.getUserId());
            }
        } else if (result.isRoleAuthHeader()
                || result.isSgAuthHeader()) {
            // The role and security-group branches never consult menu or role-membership flags:
            // whichever header applies, a satisfied line yields the same tbvUser token. With both
            // headers, both lines must hold, e.g. role line true and group line false gives pass.
            if (result.isRoleAuthHeader() && result.isSgAuthHeader()) {
                if (result.isRoleAuthLine() && result.isSgAuthLine()) {
                    return DimensionToken.tbvUser(result.getDocTypeId(), dimensionCode, in.getUserId());
                } else {
                    return DimensionToken.pass(result.getDocTypeId(), dimensionCode);
                }
            } else if (result.isRoleAuthHeader()) {
                if (!result.isRoleAuthLine()) {
                    return DimensionToken.pass(result.getDocTypeId(), dimensionCode);
                } else {
                    return DimensionToken.tbvUser(result.getDocTypeId(), dimensionCode, in.getUserId());
                }
            } else if (result.isSgAuthHeader()) {
                if (!result.isSgAuthLine()) {
                    return DimensionToken.pass(result.getDocTypeId(), dimensionCode);
                } else {
                    return DimensionToken.tbvUser(result.getDocTypeId(), dimensionCode, in.getUserId());
                }
            }
        }
        // Only reached when no header of any kind is configured; UaDocType returns notPass here,
        // UoDocType pass.
        return noCheck(result.getDocTypeId(), dimensionCode);
    }

    /**
     * 未命中任何头维度配置时的返回值
     * @param docTypeId 单据类型ID
     * @param dimensionCode 维度编码
     * @return 校验结果
     */
    protected abstract DimensionToken noCheck(Long docTypeId, String dimensionCode);
}
