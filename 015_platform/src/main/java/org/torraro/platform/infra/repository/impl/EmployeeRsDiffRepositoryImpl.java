/*
 * Reads and deletes rows of the employee rs diff table. Here the mapper already returns response
 * objects, so nothing goes through bean conversion. selectList scopes the request to the current
 * tenant and to undeleted rows and returns the mapper's Page unchanged. selectByPrimary reuses the
 * same mapper query with only an id set. Batch-number deletes and the latest-batch lookup throw
 * CommonException when tenantId is null.
 */
package org.torraro.platform.infra.repository.impl;

import io.pelnetro.core.domain.Page;
import io.pelnetro.core.exception.CommonException;
import io.pelnetro.core.oauth.DetailsHelper;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.torraro.mybatis.base.impl.BaseRepositoryImpl;
import org.torraro.platform.api.dto.EmployeeRsDiffRequest;
import org.torraro.platform.api.dto.EmployeeRsDiffResponse;
import org.torraro.platform.domain.entity.EmployeeRsDiff;
import org.torraro.platform.domain.repository.EmployeeRsDiffRepository;
import org.torraro.platform.infra.mapper.EmployeeRsDiffMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 员工合并表与上一批次差异表（rs&sfk&lx):查找当前批次和上一批次的差异     资源库实现
 *
*/
@Component
public class EmployeeRsDiffRepositoryImpl extends BaseRepositoryImpl<EmployeeRsDiff> implements EmployeeRsDiffRepository {
    @Resource
    private EmployeeRsDiffMapper employeeRsDiffMapper;
    private static final Logger logger = LoggerFactory.getLogger(EmployeeRsDiffRepositoryImpl.class);

    @Override
    public List<EmployeeRsDiffResponse> selectList(EmployeeRsDiffRequest employeeRsDiffRequest) {
        // Replaces any caller-supplied tenantId with the one from the current user details.
        employeeRsDiffRequest.setTenantId(DetailsHelper.getUserDetails().getTenantId());
        //只查询未删除的数据
        employeeRsDiffRequest.setDelFlag("0");
        // The result is returned as is; the cast needs the mapper's List to be a Page instance, or
        // a ClassCastException is thrown.
        Page<EmployeeRsDiffResponse> page =
        (Page<EmployeeRsDiffResponse>) employeeRsDiffMapper.selectList(employeeRsDiffRequest);
        return page;
    }

    @Override
    public EmployeeRsDiffResponse selectByPrimary(Long id)
    {
        // The request sets only the id; tenantId and delFlag stay unset, unlike in selectList.
        EmployeeRsDiffRequest employeeRsDiffRequest = new EmployeeRsDiffRequest();
        employeeRsDiffRequest.setId(id);
        List<EmployeeRsDiffResponse> employeeRsDiffs =employeeRsDiffMapper.selectList(employeeRsDiffRequest);
        // An empty result gives null; if several rows come back, the first in the mapper's order
        // is returned.
        if(employeeRsDiffs.size()==0){
            return null;
        }
        return employeeRsDiffs.get(0);
    }

    /**
     * 删除合并差异表中的数据
     */
    @Override
    public int batchLogicDelete(List<Long> ids) {
        int result  = 0;
        // A null or empty id list skips the mapper call and 0 is returned.
        if(CollectionUtils.isNotEmpty(ids)) {
            result = employeeRsDiffMapper.batchLogicDelete(ids);
        }
        return result;
    }

    /**
     * 逻辑删除该租户下当前批次号的数据；
     * 当前批次号不小于3时，再物理删除批次号为(当前批次号-3)的数据
     */
    @Override
    public void deleteByBatchNum (Long tenantId, Integer batchNum){
        //判断当前租户是否存在
        if (tenantId != null) {
            logger.info("当前批次号为:" + batchNum);
            // batchNum is unboxed, so it must not be null. With batchNum 1, only batch 1 is marked
            // deleted. With batchNum 4, batch 4 is marked deleted and then batch 1 is physically
            // deleted.
            if (batchNum - 3 < 0) {
                employeeRsDiffMapper.batchLogicDeleteByBatchNum(tenantId, batchNum);
            } else {
                //逻辑删除
                employeeRsDiffMapper.batchLogicDeleteByBatchNum(tenantId, batchNum);
                //物理删除三个批次之前的数据
                employeeRsDiffMapper.batchRealDeleteByBatchNum(tenantId,batchNum - 3);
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
            // The "0" matches the delFlag value that selectList uses for undeleted rows.
            return employeeRsDiffMapper.selectMaxBatchNumData(tenantId, "0");
        } else {
            throw new CommonException("当前租户不存在!");
        }
    }
}
