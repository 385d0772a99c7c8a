/*
 * Forms the top level of a tenant customization export: who exported it, when, a hash of the unit
 * list, and the units themselves. On import, validData checks the list before use. It requires a
 * non-empty list and the caller's own tenant, and md5 of the list must match the stored hash.
 * insertLog then rolls each unit's line-log status up into the header log and the page fields, and
 * links each line log to the header. lovExist separately checks that a value-set code exists for
 * the current tenant.
 */
package org.torraro.plugin.platform.customize.export.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.pelnetro.core.convertor.ApplicationContextHelper;
import io.pelnetro.core.exception.CommonException;
import io.pelnetro.core.oauth.DetailsHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.Transient;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.torraro.boot.platform.lov.adapter.LovAdapter;
import org.torraro.plugin.platform.customize.export.entity.CuszTenantImportHeaderLogEntity;
import org.torraro.plugin.platform.customize.export.entity.CuszTenantImportLineLogEntity;
import org.torraro.plugin.platform.customize.export.repository.CuszTenantImportHeaderLogEntityRepository;
import org.torraro.plugin.platform.customize.export.repository.CuszTenantImportLineLogEntityRepository;
import org.springframework.util.Assert;

/**
 * <p>Description: 租户导出的返回实体</p>
 */
public class CuszTenantExportDTO {
    private String tenantNum;
    private String loginName;
    private String realName;
    private Date exportDate;
    /**
     * Hex MD5 of the JSON form of unitList, compared by validData to detect edits made to the
     * file.
     */
    private String hash;
    private String traceId;
    private List<CuszTenantUnitExportDTO> unitList;

    /**
     * Kept out of the JSON. It must be set, with an id, before insertLog runs, because insertLog
     * reads its id and tenant id.
     */
    @JsonIgnore
    private CuszTenantImportHeaderLogEntity headerLog;
    /**
     * Filled by insertLog for the result page, together with statusCount.
     */
    @Transient
    private String status;
    @Transient
    private Map<String, Integer> statusCount;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Map<String, Integer> getStatusCount() {
        return statusCount;
    }

    public void setStatusCount(Map<String, Integer> statusCount) {
        this.statusCount = statusCount;
    }

    public CuszTenantImportHeaderLogEntity getHeaderLog() {
        return headerLog;
    }

    public void setHeaderLog(CuszTenantImportHeaderLogEntity headerLog) {
        this.headerLog = headerLog;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getTenantNum() {
        return tenantNum;
    }

    public void setTenantNum(String tenantNum) {
        this.tenantNum = tenantNum;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public Date getExportDate() {
        return exportDate;
    }

    public void setExportDate(Date exportDate) {
        this.exportDate = exportDate;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public List<CuszTenantUnitExportDTO> getUnitList() {
        return unitList;
    }

    public void setUnitList(List<CuszTenantUnitExportDTO> unitList) {
        this.unitList = unitList;
    }

    /**
     * 导入前的数据校验
     */
    public void validData() {
        // A null or empty list fails here, before the tenant and hash checks run.
        if (CollectionUtils.isEmpty(unitList)) {
            throw new CommonException("hpfm.cusz.import.unit_list.record.null");
        }
        Assert.isTrue(DetailsHelper.getUserDetails().getTenantNum().equals(this.tenantNum), "hpfm.cusz.import.tenant_num.not_same");
        // The hash is recomputed over the imported list with the same md5. Any change to a unit,
        // or to how the ObjectMapper writes it, makes the strings differ and rejects the import.
        Assert.isTrue(md5(unitList).equals(this.hash), "hpfm.cusz.import.data.has.modified");

    }

    public static String md5(Object obj) {
        // Takes the application's ObjectMapper bean, so the digest depends on that bean's
        // settings, such as property order and null handling.
        ObjectMapper objectMapper = ApplicationContextHelper.getContext().getBean(ObjectMapper.class);
        try {
            return DigestUtils.md5Hex(objectMapper.writeValueAsString(obj));
        } catch (JsonProcessingException e) {
            // Serialization failures are rethrown as an unchecked CommonException.
            throw new CommonException(e);
        }
    }

    /**
     * 判断LOV或者SELECT 的类型是否存在数据中
     */
    public static boolean lovExist(LovAdapter lovAdapter, String lovCode) {
        // A blank code returns false without calling the adapter. Otherwise the code counts as
        // existing only when queryLovInfo returns non-null for the current user's tenant.
        if (!(StringUtils.isBlank(lovCode))
                && !Objects.isNull(lovAdapter.queryLovInfo(lovCode, DetailsHelper.getUserDetails().getTenantId()))) {
            return true;
        }
        return false;
    }

    public void insertLog(CuszTenantImportHeaderLogEntityRepository importHeaderLogEntityRepository,
                          CuszTenantImportLineLogEntityRepository importLineLogEntityRepository) {
        // peek runs processData on each line log before its status is read, so the statuses
        // reflect the processed data. The set keeps each distinct status once.
        Set<String> lineLogStatusSet = unitList.stream()
                .peek(unitExportDTO -> unitExportDTO.getLineLog().processData())
                .map(CuszTenantUnitExportDTO::getLineLog)
                .map(CuszTenantImportLineLogEntity::getStatus)
                .collect(Collectors.toSet());
        // Only all-error gives error and only all-pass gives pass. Any mix, any other status, or
        // an empty set gives warn. For unit statuses pass, pass, error the set is {pass, error},
        // so the header becomes warn.
        if (lineLogStatusSet.contains("error")
                && lineLogStatusSet.size() == 1) {
            this.headerLog.setStatus("error");
        } else if (lineLogStatusSet.contains("pass")
                && lineLogStatusSet.size() == 1) {
            this.headerLog.setStatus("pass");
        } else {
            this.headerLog.setStatus("warn");
        }
        this.headerLog.setDate(new Date());
        // 填充页面的信息
        this.status = this.headerLog.getStatus();
        // 填充数量信息
        this.statusCount = new HashMap<>(3);
        for (CuszTenantUnitExportDTO unitExportDTO : this.unitList) {
            // Counts units per line-log status; pass, pass, error ends as pass=2, error=1.
            Integer count = this.statusCount.getOrDefault(unitExportDTO.getLineLog().getStatus(), 0);
            this.statusCount.put(unitExportDTO.getLineLog().getStatus(), ++count);
        }
        // 填充头信息
        this.unitList.forEach(unitExportDTO -> unitExportDTO.getLineLog()
                .setHeaderId(this.headerLog.getId())
                .setTenantId(this.headerLog.getTenantId()));
    }
}
