package org.torraro.boot.docauth.domain.entity;

import org.torraro.boot.docauth.domain.service.DocAuthCheckService;
import org.torraro.boot.docauth.domain.vo.CalculateInput;
import org.torraro.boot.docauth.domain.vo.DimensionToken;

/**
 * Implementations return pass, notPass or a conditional DimensionToken for one document type and
 * dimension.
 */
public interface DocType {


    /**
     * 计算单据维度令牌
     * @param docAuthCheckService 权限检查接口
     * @param in 用户信息
     * @param dimensionCode 维度
     * @return Token
     */
    DimensionToken generateToken(DocAuthCheckService docAuthCheckService, CalculateInput in, String dimensionCode);

}
