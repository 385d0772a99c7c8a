/*
 * Answers document-authority calculations by delegating to an injected DocAuthCalcService. The
 * overload taking loose arguments packs them into a CalculateInput and calls the other overload,
 * so both entry points run the same calculation.
 */
package org.torraro.boot.docauth.app.service.impl;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;

import org.torraro.boot.docauth.app.service.DocAuthService;
import org.torraro.boot.docauth.domain.service.DocAuthCalcService;
import org.torraro.boot.docauth.domain.vo.CalculateInput;
import org.torraro.boot.docauth.domain.vo.DimensionToken;
import org.springframework.beans.factory.annotation.Autowired;

public class DocAuthServiceImpl implements DocAuthService {

    private DocAuthCalcService docAuthCalcService;

    /**
     * Setter injection: until the container calls this, the delegate is null and calculate would
     * fail, so an instance must be wired before use.
     */
    @Autowired
    public void setDocAuthCalcService(DocAuthCalcService docAuthCalcService) {
        this.docAuthCalcService = docAuthCalcService;
    }

    @Override
    public List<DimensionToken> calculate(CalculateInput in) {
        return docAuthCalcService.calculate(in);
    }

    @Override
    public List<DimensionToken> calculate(Long tenantId,
                                          Long organizationId,
                                          Collection<String> dimensionCodes,
                                          Long userId,
                                          Collection<Long> roleIds,
                                          Collection<Long> secGrpIds,
                                          Long menuId) {
        // Copying into a new HashSet turns a null collection into an empty set and drops
        // duplicates, e.g. roleIds [3, 3, 5] become {3, 5}.
        HashSet<String> dimensionCodeSet = Optional.ofNullable(dimensionCodes).map(HashSet::new).orElse(new HashSet<>());
        HashSet<Long> roleIdSet = Optional.ofNullable(roleIds).map(HashSet::new).orElse(new HashSet<>());
        HashSet<Long> secGrpIdSet = Optional.ofNullable(secGrpIds).map(HashSet::new).orElse(new HashSet<>());
        CalculateInput input = new CalculateInput(tenantId, organizationId, dimensionCodeSet, userId, roleIdSet, secGrpIdSet, menuId);
        return calculate(input);
    }
}
