/*
 * Reads outer employee detail rows through the injected mapper and converts each entity into a
 * response or request DTO with Hutool's BeanUtil, which copies same-named properties into a new
 * object. It also forwards batch logical deletes to the mapper. There is no shared state beyond
 * the mapper. A missing row or an empty query result comes back as null instead of an empty object
 * or list, and an empty id list returns 0 without touching the mapper.
 */
package org.torraro.platform.domain.repository.impl;

import cn.hutool.core.bean.BeanUtil;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.torraro.mybatis.base.impl.BaseRepositoryImpl;
import org.torraro.platform.api.dto.OuterEmployeeDetailRequest;
import org.torraro.platform.api.dto.OuterEmployeeDetailResponse;
import org.torraro.platform.domain.entity.OuterEmployeeDetail;
import org.torraro.platform.domain.repository.OuterEmployeeDetailRepository;
import org.torraro.platform.infra.mapper.OuterEmployeeDetailMapper;
import org.springframework.stereotype.Component;

@Component
public class OuterEmployeeDetailRepositoryImpl extends BaseRepositoryImpl<OuterEmployeeDetail> implements OuterEmployeeDetailRepository {

    @Resource
    private OuterEmployeeDetailMapper outerEmployeeDetailMapper;


    @Override
    public List<OuterEmployeeDetailResponse> selectList(OuterEmployeeDetailRequest outerEmployeeDetailRequest) {
        List<OuterEmployeeDetail> outerEmployeeDetails = outerEmployeeDetailMapper.selectList(outerEmployeeDetailRequest);
        // A null or empty mapper result falls through to return null, not an empty list, so
        // callers must null-check before iterating.
        if(CollectionUtils.isNotEmpty(outerEmployeeDetails)){
            return BeanUtil.copyToList(outerEmployeeDetails,OuterEmployeeDetailResponse.class);
        }
        return null;
    }

    @Override
    public OuterEmployeeDetailResponse selectResponseByPrimary(Long id) {
        OuterEmployeeDetail outerEmployeeDetail = outerEmployeeDetailMapper.selectByPrimaryKey(id);
        // A missing id yields null rather than an empty response.
        if(outerEmployeeDetail==null){
            return null;
        }
        return BeanUtil.copyProperties(outerEmployeeDetail, OuterEmployeeDetailResponse.class);
    }

    @Override
    public int batchLogicDelete(List<Long> ids) {
        // A null or empty id list never reaches the mapper and reports 0 affected rows.
        if(CollectionUtils.isNotEmpty(ids)){
            return outerEmployeeDetailMapper.batchLogicDelete(ids);
        }
        return 0;
    }

    @Override
    public OuterEmployeeDetailRequest selectRequestByPrimary(Long id) {
        // Same primary-key lookup as selectResponseByPrimary, but copies into the request type,
        // again returning null when no row exists.
        OuterEmployeeDetail outerEmployeeDetail = outerEmployeeDetailMapper.selectByPrimaryKey(id);
        if(outerEmployeeDetail!=null){
            return BeanUtil.copyProperties(outerEmployeeDetail, OuterEmployeeDetailRequest.class);
        }
        return null;
    }
}
