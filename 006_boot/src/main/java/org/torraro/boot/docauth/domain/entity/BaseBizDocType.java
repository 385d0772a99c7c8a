/*
 * Decides the business-scope dimension token for one dimension code from the lazily evaluated
 * flags of a DocAuthChecker. A user header wins over role and security-group headers. When a
 * header exists but its line check is false, the result is pass. When no header matches at all,
 * the subclass's noCheck supplies the answer. Because each flag is queried only when a branch
 * reaches it, the order of the conditions also decides which checks reach the check service.
 */
package org.torraro.boot.docauth.domain.entity;

import org.torraro.boot.docauth.domain.vo.CalculateInput;
import org.torraro.boot.docauth.domain.vo.DimensionToken;
import org.torraro.boot.docauth.infra.constant.AuthorityScope;

public abstract class BaseBizDocType extends BaseDocType {

    public BaseBizDocType(Long docTypeId) {
        super(docTypeId, AuthorityScope.BIZ);
    }

    @Override
    protected DimensionToken generateToken(DocAuthChecker result,
                                           CalculateInput in,
                                           String dimensionCode) {
        // user authorization header takes precedence over role and security group headers
        if (result.isUserAuthHeader()) {
            // With a user line, the role and menu flags pick the token: both true gives tbvBizUrm,
            // menu alone tbvBizUm, role alone tbvBizUr, only the plain user check tbvBizU, and
            // none gives notPass. Example: line true, role true, menu false skips the first two
            // branches and yields tbvBizUr; cached flags stop the repeated role and menu tests
            // from querying again.
            if (!result.isUserAuthLine()) {
                return DimensionToken.pass(result.getDocTypeId(), dimensionCode);
            } else if (result.isUserAuthRole() && result.isUserAuthMenu()) {
                return DimensionToken.tbvBizUrm(result.getDocTypeId(), dimensionCode, in.getUserId(), in.getRoleIds(), in.getMenuId());
            } else if (result.isUserAuthMenu()) {
                return DimensionToken.tbvBizUm(result.getDocTypeId(), dimensionCode, in.getUserId(), in.getMenuId());
            } else if (result.isUserAuthRole()) {
                return DimensionToken.tbvBizUr(result.getDocTypeId(), dimensionCode, in.getUserId(), in.getRoleIds());
            } else if (result.isUserAuth()) {
                return DimensionToken.tbvBizU(result.getDocTypeId(), dimensionCode, in.getUserId());
            } else {
                return DimensionToken.notPass(result.getDocTypeId(), dimensionCode);
            }
        } else if (result.isRoleAuthHeader()
                || result.isSgAuthHeader()) {
            // With both role and security-group headers, a token is issued only when both lines
            // hold; the menu flags then pick tbvBizRmSm, tbvBizRmS, tbvBizRSm or tbvBizRS. If
            // either line is false, the result is pass.
            if (result.isRoleAuthHeader() && result.isSgAuthHeader()) {
                if (result.isRoleAuthLine() && result.isSgAuthLine()) {
                    if (result.isRoleAuthMenu() && result.isSgAuthMenu()) {
                        return DimensionToken.tbvBizRmSm(result.getDocTypeId(), dimensionCode, in.getRoleIds(), in.getSecGrpIds(), in.getMenuId());
                    } else if (result.isRoleAuthMenu()) {
                        return DimensionToken.tbvBizRmS(result.getDocTypeId(), dimensionCode, in.getRoleIds(), in.getSecGrpIds(), in.getMenuId());
                    } else if (result.isSgAuthMenu()) {
                        return DimensionToken.tbvBizRSm(result.getDocTypeId(), dimensionCode, in.getRoleIds(), in.getSecGrpIds(), in.getMenuId());
                    } else {
                        return DimensionToken.tbvBizRS(result.getDocTypeId(), dimensionCode, in.getRoleIds(), in.getSecGrpIds());
                    }
                } else /* at least one line missing */ {
                    return DimensionToken.pass(result.getDocTypeId(), dimensionCode);
                }
            } else if (result.isRoleAuthHeader()) {
                // Only one of the two headers is set from here on; each follows the same pattern:
                // pass without a line, a menu variant when its menu check holds, otherwise the
                // plain token.
                if (!result.isRoleAuthLine()) {
                    return DimensionToken.pass(result.getDocTypeId(), dimensionCode);
                } else if (result.isRoleAuthMenu()) {
                    return DimensionToken.tbvBizRm(result.getDocTypeId(), dimensionCode, in.getRoleIds(), in.getMenuId());
                } else {
                    return DimensionToken.tbvBizR(result.getDocTypeId(), dimensionCode, in.getRoleIds());
                }
            } else if (result.isSgAuthHeader()) {
                if (!result.isSgAuthLine()) {
                    return DimensionToken.pass(result.getDocTypeId(), dimensionCode);
                } else if (result.isSgAuthMenu()) {
                    return DimensionToken.tbvBizSm(result.getDocTypeId(), dimensionCode, in.getSecGrpIds(), in.getMenuId());
                } else {
                    return DimensionToken.tbvBizS(result.getDocTypeId(), dimensionCode, in.getSecGrpIds());
                }
            }
        }
        // Reached only when neither a user, role nor security-group header is configured. The
        // result is left to the subclass: notPass for BaDocType and pass for BoDocType.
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
