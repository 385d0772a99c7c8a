/*
 * Turns the document types in effect for each dimension into permission tokens. The repository
 * returns the tenant's effective types keyed by dimension code. Each non-null type generates one
 * token for its dimension and receives the check service and the input so it can run its own
 * checks. The tokens of all dimensions come back in one flat list.
 */
package org.torraro.boot.docauth.domain.service.impl;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.torraro.boot.docauth.domain.entity.DocType;
import org.torraro.boot.docauth.domain.repository.DocAuthRepository;
import org.torraro.boot.docauth.domain.service.DocAuthCalcService;
import org.torraro.boot.docauth.domain.service.DocAuthCheckService;
import org.torraro.boot.docauth.domain.vo.CalculateInput;
import org.torraro.boot.docauth.domain.vo.DimensionToken;

/**
 * 文档权限计算实现: 每个维度下生效的单据类型各生成一个令牌
 */
public class DocAuthCalcServiceImpl implements DocAuthCalcService {

    private final DocAuthRepository docAuthRepository;
    private final DocAuthCheckService docAuthCheckService;

    public DocAuthCalcServiceImpl(DocAuthRepository docAuthRepository,
                                  DocAuthCheckService docAuthCheckService) {
        this.docAuthRepository = docAuthRepository;
        this.docAuthCheckService = docAuthCheckService;
    }

    @Override
    public List<DimensionToken> calculate(CalculateInput in) {
        // An empty map gives an empty list, and a requested dimension missing from the map
        // contributes no token.
        Map<String, List<DocType>> docTypeMap = docAuthRepository.effects(in.getTenantId(), in.getDimensionCodes());
        // 不可识别的单据类型为 null, 跳过
        return docTypeMap.entrySet().stream()
                .flatMap(entry -> entry.getValue().stream()
                        .filter(Objects::nonNull)
                        .map(docType -> docType.generateToken(docAuthCheckService, in, entry.getKey())))
                .collect(Collectors.toList());
    }
}
