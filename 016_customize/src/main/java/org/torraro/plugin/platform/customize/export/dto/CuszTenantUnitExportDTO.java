/*
 * Carries one build unit, including its config, config fields and filters, through export and
 * import, and records the import outcome. For export, the origin entities are set, and
 * processData(true) converts them into export DTOs and clears them. The origin entities and unitId
 * are marked JsonIgnore, so only the export forms are written. For import, the deserialized export
 * forms are turned back into entities by processData(false) and then cleared. initLineLog must run
 * before any log method, because every add/update method reads the maps and error sets of the line
 * log it creates.
 */
package org.torraro.plugin.platform.customize.export.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import io.pelnetro.core.exception.CommonException;
import io.pelnetro.mybatis.util.StringUtil;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.torraro.plugin.platform.customize.domain.entity.Config;
import org.torraro.plugin.platform.customize.domain.entity.ConfigField;
import org.torraro.plugin.platform.customize.domain.entity.Filter;
import org.torraro.plugin.platform.customize.export.entity.CuszTenantImportCnfLogEntity;
import org.torraro.plugin.platform.customize.export.entity.CuszTenantImportFilterFieldLogEntity;
import org.torraro.plugin.platform.customize.export.entity.CuszTenantImportFilterLogEntity;
import org.torraro.plugin.platform.customize.export.entity.CuszTenantImportLineLogEntity;
import org.springframework.util.CollectionUtils;

/**
 * <p>
 * 构建单元 导出
 * </p>
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class CuszTenantUnitExportDTO {
    /**
     * 分组编码
     */
    private String groupCode;
    /**
     * 分组名称
     */
    private String groupName;
    /**
     * 菜单编码
     */
    private String menuCode;
    /**
     * 单元编码
     */
    private String unitCode;
    /**
     * 单元名称
     */
    private String unitName;

    /**
     * 单元类型
     */
    private String unitType;

    /**
     * hash
     */
    private String hash;

    /**
     * 单元配置
     */
    private CuszTenantConfigExportDTO config;
    /**
     * 构建字段
     */
    private List<CuszTenantCnfFieldExportDTO> fieldList;
    /**
     *  筛选字段
     */
    private List<CuszTenantFilterExportDTO> filterList;

    /**
     * Not JsonIgnore, so it is written out whenever it is non-null; it stays null until
     * initLineLog is called.
     */
    private CuszTenantImportLineLogEntity lineLog;
    /**
     * 原始数据
     */
    @JsonIgnore
    private Config originConfig;
    /**
     * Entity lists hold the data in stored form. They are filled before export or produced by
     * processData(false) on import, and JsonIgnore keeps them out of the export file.
     */
    @JsonIgnore
    private List<ConfigField> originFieldList;
    @JsonIgnore
    private List<Filter> originFilterList;
    /**
     * Database id of the unit, used only on the server side and never written to the export.
     */
    @JsonIgnore
    private Long unitId;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    public Long getUnitId() {
        return unitId;
    }

    public void setUnitId(Long unitId) {
        this.unitId = unitId;
    }

    public CuszTenantImportLineLogEntity getLineLog() {
        return lineLog;
    }

    public void setLineLog(CuszTenantImportLineLogEntity lineLog) {
        this.lineLog = lineLog;
    }

    public Config getOriginConfig() {
        return originConfig;
    }

    public void setOriginConfig(Config originConfig) {
        this.originConfig = originConfig;
    }

    public List<ConfigField> getOriginFieldList() {
        return originFieldList;
    }

    public void setOriginFieldList(List<ConfigField> originFieldList) {
        this.originFieldList = originFieldList;
    }

    public List<Filter> getOriginFilterList() {
        return originFilterList;
    }

    public void setOriginFilterList(List<Filter> originFilterList) {
        this.originFilterList = originFilterList;
    }

    public CuszTenantConfigExportDTO getConfig() {
        return config;
    }

    public void setConfig(CuszTenantConfigExportDTO config) {
        this.config = config;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public List<CuszTenantCnfFieldExportDTO> getFieldList() {
        return fieldList;
    }

    public void setFieldList(List<CuszTenantCnfFieldExportDTO> fieldList) {
        this.fieldList = fieldList;
    }

    public List<CuszTenantFilterExportDTO> getFilterList() {
        return filterList;
    }

    public void setFilterList(List<CuszTenantFilterExportDTO> filterList) {
        this.filterList = filterList;
    }

    /**
     * Each direction converts only a non-null config or a non-empty list, then nulls the source,
     * so after the call the object holds one form per part. An empty source list is neither
     * converted nor cleared. Calling it twice in the same direction does nothing the second time,
     * because the sources are already null.
     */
    public void processData(boolean isExport) {
        try {
            if (isExport) {
                // 导出时构建
                if (Objects.nonNull(originConfig)) {
                    // A throwaway export DTO performs the conversion; its own state is not used.
                    config = new CuszTenantConfigExportDTO().copy4Export(originConfig);
                    this.originConfig = null;
                }

                if (!CollectionUtils.isEmpty(originFieldList)) {
                    this.fieldList = originFieldList.stream()
                                                    .map((fd)
                                                                 -> new CuszTenantCnfFieldExportDTO().copy4Export(fd))
                                                    .collect(Collectors.toList());
                    this.originFieldList = null;
                }
                if (!CollectionUtils.isEmpty(originFilterList)) {
                    this.filterList = originFilterList.stream()
                                                      .map((fd)
                                                                   -> new CuszTenantFilterExportDTO().copy4Export(fd))
                                                      .collect(Collectors.toList());
                    this.originFilterList = null;
                }

            } else {
                // 导入时构建
                if (Objects.nonNull(config)) {
                    // Field and filter conversions each give their fields fresh import unique
                    // keys, which the log maps below use as keys.
                    originConfig = config.copy4Import();
                    this.config = null;
                }
                if (!CollectionUtils.isEmpty(fieldList)) {
                    this.originFieldList = fieldList.stream()
                                                    .map(CuszTenantCnfFieldExportDTO::copy4Import)
                                                    .collect(Collectors.toList());
                    this.fieldList = null;
                }
                if (!CollectionUtils.isEmpty(filterList)) {
                    this.originFilterList = filterList.stream()
                                                      .map(CuszTenantFilterExportDTO::copy4Import)
                                                      .collect(Collectors.toList());
                    this.filterList = null;
                }
            }
        } catch (Exception e) {
            // The error code tells whether the failure came from export or import; the original
            // message and cause are kept.
            if (isExport) {
                throw new CommonException("hpfm.cusz.export.bean.copy", e.getMessage(), e);
            } else {
                throw new CommonException("hpfm.cusz.import.bean.copy", e.getMessage(), e);
            }
        }

    }

    /**
     * Copies the unit's identifying fields into a new line log with the initial status "pass". It
     * replaces any previous line log along with its maps and error sets, so calling it again
     * discards the entries already logged.
     */
    public CuszTenantImportLineLogEntity initLineLog() {
        CuszTenantImportLineLogEntity lineLog = new CuszTenantImportLineLogEntity();
        lineLog.setHash(getHash());
        lineLog.setGroupCode(getGroupCode());
        lineLog.setGroupName(getGroupName());
        lineLog.setUnitCode(getUnitCode());
        lineLog.setUnitName(getUnitName());
        lineLog.setMenuCode(getMenuCode());
        lineLog.setUnitType(getUnitType());
        // 默认状态为pass
        lineLog.setStatus("pass");
        this.lineLog = lineLog;
        return lineLog;
    }

    /**
     * Idempotent on importUniqueKey: if that key is already logged, the stored entry is returned
     * and the new status, message and args are ignored. To change an existing entry, call
     * updateCnfLog.
     */
    public CuszTenantImportCnfLogEntity addCnfLog(ConfigField configField, String cnfStatus, String message, Object... args) {
        if (getLineLog().getCnfLogMap().containsKey(configField.getImportUniqueKey())) {
            // 已经存在了直接返回
            return getLineLog().getCnfLogMap().get(configField.getImportUniqueKey());
        }
        CuszTenantImportCnfLogEntity cnfLog = new CuszTenantImportCnfLogEntity();
        cnfLog.setImportUniqueKey(configField.getImportUniqueKey());
        cnfLog.setFieldCode(configField.getFieldCode());
        cnfLog.setModelCode(configField.getModelCode());
        cnfLog.setCustType(configField.getCustType());
        cnfLog.set_tls(configField.get_tls());

        cnfLog.setFieldAlias(configField.getFieldAlias());
        // A model code or field code of "-1" together with a non-blank alias makes the logged
        // field code come from StringUtil.camelhumpToUnderline applied to the alias instead of the
        // raw field code.
        if (("-1".equalsIgnoreCase(configField.getModelCode())
                || "-1".equalsIgnoreCase(configField.getFieldCode()))
                && StringUtils.isNotBlank(configField.getFieldAlias())) {
            cnfLog.setFieldCode(StringUtil.camelhumpToUnderline(configField.getFieldAlias()));
        }
        updateCnfLog(cnfLog, cnfStatus, message, args);
        return cnfLog;
    }

    /**
     * When an entry with the same key already exists, that stored entry is updated and the passed
     * object is left untouched. Any status other than "pass" (case-insensitive) adds the alias to
     * errorField. A later "pass" does not remove it, so cnfHasError stays true for that alias.
     */
    public void updateCnfLog(CuszTenantImportCnfLogEntity cnfLog, String cnfStatus, String message, Object... args) {
        if (getLineLog().getCnfLogMap().containsKey(cnfLog.getImportUniqueKey())) {
            // 已经存在了使用存在的
            cnfLog = getLineLog().getCnfLogMap().get(cnfLog.getImportUniqueKey());
        }
        cnfLog.setStatus(cnfStatus);
        cnfLog.setMessage(message);
        cnfLog.setArgs(args);
        if (!"pass".equalsIgnoreCase(cnfStatus)) {
            // 添加错误日志
            getLineLog().getErrorField().add(cnfLog.getFieldAlias());
        }
        getLineLog().getCnfLogMap().put(cnfLog.getImportUniqueKey(), cnfLog);
    }

    /**
     * Unlike addCnfLog, there is no early return. If the filter code is already logged, the stored
     * entry receives the new status and message, but the object returned here is the newly built
     * one, not the one held in the map.
     */
    public CuszTenantImportFilterLogEntity addFilterLog(Filter filter, String cnfStatus, String message, Object... args) {
        CuszTenantImportFilterLogEntity filterLog = new CuszTenantImportFilterLogEntity();
        filterLog.setFilterTls(filter.get_tls());
        filterLog.setFilterCode(filter.getFilterCode());
        updateFilterLog(filterLog, cnfStatus, message, args);
        return filterLog;
    }

    /**
     * Keyed by filter code; returns the entry that ends up in the map. A non-pass status adds the
     * code to errorFilters, which is never undone by a later pass.
     */
    public CuszTenantImportFilterLogEntity updateFilterLog(CuszTenantImportFilterLogEntity filterLog, String cnfStatus,
                                                           String message, Object... args) {
        if (getLineLog().getFilterLogMap().containsKey(filterLog.getFilterCode())) {
            // 已经存在了使用存在的
            filterLog = getLineLog().getFilterLogMap().get(filterLog.getFilterCode());
        }
        filterLog.setMessage(message);
        filterLog.setArgs(args);
        filterLog.setStatus(cnfStatus);
        if (!"pass".equalsIgnoreCase(cnfStatus)) {
            // 添加错误日志
            getLineLog().getErrorFilters().add(filterLog.getFilterCode());
        }
        getLineLog().getFilterLogMap().put(filterLog.getFilterCode(), filterLog);
        return filterLog;
    }

    /**
     * The filter's log must already exist, through addFilterLog for the same code; otherwise
     * obtainFilterLogEntity returns null and the next line fails. Errors are recorded in that
     * filter's errorFields by import unique key, not by alias.
     */
    public CuszTenantImportFilterFieldLogEntity updateFilterFieldLog(String filterCode, CuszTenantImportFilterFieldLogEntity fieldLogEntity, String status,
                                                                     String message, Object... args) {
        CuszTenantImportFilterLogEntity filterLogEntity = obtainFilterLogEntity(filterCode);
        //更新字段
        if (filterLogEntity.getFilterFieldLogMap().containsKey(fieldLogEntity.getImportUniqueKey())) {
            // 已经存在了使用存在的
            fieldLogEntity = filterLogEntity.getFilterFieldLogMap().get(fieldLogEntity.getImportUniqueKey());
        }
        fieldLogEntity.setStatus(status);
        fieldLogEntity.setMessage(message);
        fieldLogEntity.setArgs(args);
        if (!"pass".equalsIgnoreCase(status)) {
            // 添加错误日志
            filterLogEntity.getErrorFields().add(fieldLogEntity.getImportUniqueKey());
        }
        filterLogEntity.getFilterFieldLogMap().put(fieldLogEntity.getImportUniqueKey(), fieldLogEntity);
        return fieldLogEntity;
    }


    /**
     * True once any non-pass status was logged for this alias through updateCnfLog, even if a
     * later pass followed.
     */
    public boolean cnfHasError(String fieldAlias) {
        return getLineLog().getErrorField().contains(fieldAlias);
    }

    /**
     * Returns null when no log exists for this filter code.
     */
    private CuszTenantImportFilterLogEntity obtainFilterLogEntity(String filterCode) {
        return getLineLog().getFilterLogMap().get(filterCode);
    }
}
