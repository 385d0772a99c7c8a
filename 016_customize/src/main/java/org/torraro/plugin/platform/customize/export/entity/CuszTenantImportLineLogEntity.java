/*
 * One import-log row per customised unit, tied to its log header through headerId and carrying the
 * tenant, group, menu and unit it describes together with a status. The two maps and two sets are
 * transient and JSON-ignored, so they live only in memory while an import runs and are never
 * stored or serialised. processData folds the error sets into status, so it has to run after every
 * field and filter error has been added.
 */
package org.torraro.plugin.platform.customize.export.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 租户个性化导入日志行：一个单元一行
 */
@Getter
@Setter
@Accessors(chain = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "hpfm_cusz_import_line_log")
public class CuszTenantImportLineLogEntity {

    @Id
    @GeneratedValue
    private Long id;
    private Long headerId;
    private Long tenantId;
    private String hash;
    private String groupCode;
    private String groupName;
    private String menuCode;
    private String unitCode;
    private String unitName;
    private String unitType;
    private String status;
    /**
     * Linked collections keep entries in the order the import added them, so anything iterating
     * them later sees that order.
     */
    @Transient
    @JsonIgnore
    private Map<String, CuszTenantImportCnfLogEntity> cnfLogMap = new LinkedHashMap<>();
    @Transient
    @JsonIgnore
    private Map<String, CuszTenantImportFilterLogEntity> filterLogMap = new LinkedHashMap<>();
    @Transient
    @JsonIgnore
    private Set<String> errorField = new LinkedHashSet<>();
    @Transient
    @JsonIgnore
    private Set<String> errorFilters = new LinkedHashSet<>();

    /**
     * 汇总状态：字段或筛选有错误时，原为 pass 的行变为 warn
     */
    public void processData() {
        // Only a pass status is downgraded, in any letter case, and only when either set is
        // non-empty. For example, pass with errorField {a} and errorFilters {} becomes warn. A
        // fail status stays fail, and a null status stays null because equalsIgnoreCase on the
        // literal returns false for null.
        if ("pass".equalsIgnoreCase(status) && !(errorField.isEmpty() && errorFilters.isEmpty())) {
            status = "warn";
        }
    }
}
