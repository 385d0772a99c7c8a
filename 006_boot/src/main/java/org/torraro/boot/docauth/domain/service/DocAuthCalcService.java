package org.torraro.boot.docauth.domain.service;

import java.util.List;

import org.torraro.boot.docauth.domain.vo.CalculateInput;
import org.torraro.boot.docauth.domain.vo.DimensionToken;

/**
 * 文档权限计算
 */
public interface DocAuthCalcService {

    /**
     * 计算各维度下每个单据类型的权限令牌
     *
     * @param in 参数
     * @return 维度令牌
     */
    List<DimensionToken> calculate(CalculateInput in);
}
