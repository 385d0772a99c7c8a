/*
 * Reads and deletes rows of the employee diff table for the current tenant, and uses Hutool's
 * BeanUtil to turn mapper entities into response objects. selectList and findList both put the
 * tenant from the current user details into the request before the mapper runs. Only selectList
 * also forces the undeleted flag and keeps the paging data. Deletes go by id list or by batch
 * number, and batch-number deletes and the latest-batch lookup throw CommonException when tenantId
 * is null.
 */
package org.torraro.platform.infra.repository.impl;

import cn.hutool.core.bean.BeanUtil;

import io.pelnetro.core.domain.Page;
import io.pelnetro.core.exception.CommonException;
import io.pelnetro.core.oauth.DetailsHelper;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.torraro.mybatis.base.impl.BaseRepositoryImpl;
import org.torraro.platform.api.dto.EmployeeBjetyyDiffRequest;
import org.torraro.platform.api.dto.EmployeeBjetyyDiffResponse;
import org.torraro.platform.api.dto.EmployeeRsDiffResponse;
import org.torraro.platform.domain.entity.EmployeeBjetyyDiff;
import org.torraro.platform.domain.repository.EmployeeBjetyyDiffRepository;
import org.torraro.platform.infra.mapper.EmployeeBjetyyDiffMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 员工合并表与上一批次差异表  资源库实现
 *
 */
@Component
public class EmployeeBjetyyDiffRepositoryImpl extends BaseRepositoryImpl<EmployeeBjetyyDiff>  implements EmployeeBjetyyDiffRepository {
    private static final Logger logger = LoggerFactory.getLogger(EmployeeBjetyyDiffRepositoryImpl.class);

    @Resource
    private EmployeeBjetyyDiffMapper employeeBjetyyDiffMapper;

    @Override
    public List<EmployeeBjetyyDiffResponse> selectList(EmployeeBjetyyDiffRequest employeeBjetyyDiffRequest) {
        // Overwrites any tenantId the caller set, so the query is scoped to the tenant of the
        // current user details.
        employeeBjetyyDiffRequest.setTenantId(DetailsHelper.getUserDetails().getTenantId());
        //只查询未删除的数据
        employeeBjetyyDiffRequest.setDelFlag("0");
        // The cast needs the mapper's List to be a Page instance, or a ClassCastException is
        // thrown here.
        Page<EmployeeBjetyyDiff> page = (Page<EmployeeBjetyyDiff>) employeeBjetyyDiffMapper.selectList(employeeBjetyyDiffRequest);
        // Copies every Page property except content into a new Page, so the paging fields carry
        // over, then fills content with the entities converted to responses.
        Page<EmployeeBjetyyDiffResponse> result = BeanUtil.copyProperties(page, Page.class, "content");
        result.setContent(BeanUtil.copyToList(page.getContent(), EmployeeBjetyyDiffResponse.class));
        return result;
    }

    @Override
    public List<EmployeeBjetyyDiffResponse> findList(EmployeeBjetyyDiffRequest employeeBjetyyDiffRequest){
        // Unlike selectList, delFlag is left as the caller set it and no Page wrapper is built;
        // the entities are copied into a plain response list.
        employeeBjetyyDiffRequest.setTenantId(DetailsHelper.getUserDetails().getTenantId());
        List<EmployeeBjetyyDiff> EmployeeBjetyyDiffList = employeeBjetyyDiffMapper.selectList(employeeBjetyyDiffRequest);

        List<EmployeeBjetyyDiffResponse> responseList = BeanUtil.copyToList(EmployeeBjetyyDiffList, EmployeeBjetyyDiffResponse.class);

        return responseList;
    }

    @Override
    public EmployeeBjetyyDiffResponse selectByPrimary(Long id)
    {
        EmployeeBjetyyDiff param = new EmployeeBjetyyDiff();
        // Only the id is set on the probe entity; tenantId and delFlag are not set here.
        param.setId(id);
        EmployeeBjetyyDiff employeeBjetyyDiff = employeeBjetyyDiffMapper.selectOne(param);
        return BeanUtil.copyProperties(employeeBjetyyDiff, EmployeeBjetyyDiffResponse.class);
    }

    /**
     * 删除合并差异表中的数据
     */
    @Override
    public int batchLogicDelete(List<Long> ids) {
        int result  = 0;
        // A null or empty id list skips the mapper call and 0 is returned.
        if(CollectionUtils.isNotEmpty(ids)) {
            result = employeeBjetyyDiffMapper.batchLogicDelete(ids);
        }
        return result;
    }

    /**
     * 逻辑删除该租户下当前批次号的数据；
     * 当前批次号不小于3时，再物理删除批次号为(当前批次号-3)的数据
     */
    @Override
    public void deleteByBatchNum(Long tenantId, Integer batchNum) {
        //判断当前租户是否存在
        if (tenantId != null) {
            logger.info("当前批次号为:" + batchNum);
            // batchNum is unboxed here, so it must not be null. With batchNum 2, 2 - 3 = -1, so
            // only batch 2 is marked deleted. With batchNum 5, batch 5 is marked deleted and then
            // batch 2 is physically deleted.
            if (batchNum - 3 < 0) {
                employeeBjetyyDiffMapper.batchLogicDeleteByBatchNum(tenantId, batchNum);
            } else {
                //逻辑删除
                employeeBjetyyDiffMapper.batchLogicDeleteByBatchNum(tenantId, batchNum);
                //物理删除三个批次之前的数据
                employeeBjetyyDiffMapper.batchRealDeleteByBatchNum(tenantId,batchNum - 3);
            }

        } else {
            throw new CommonException("当前租户不存在!");
        }
    }

    @Override
    public EmployeeRsDiffResponse selectMaxBatchNumData(Long tenantId) {
        //根据租户id查询数据
        //判断当前租户是否存在
        if (tenantId != null) {
            // The "0" is the same value selectList sets as delFlag to ask for undeleted rows.
            return employeeBjetyyDiffMapper.selectMaxBatchNumData(tenantId, "0");
        } else {
            throw new CommonException("当前租户不存在!");
        }
    }
}
