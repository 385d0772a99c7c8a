/*
 * Maps a unit's filter view in hpfm_cusz_filter, tagged with tenant, unit and user ids. Its field
 * lists are transient and filled elsewhere. transformTl only reads _tls, so that map must be set
 * before it is called.
 */
package org.torraro.plugin.platform.customize.domain.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Getter;
import lombok.Setter;

import java.util.List;
import java.util.Map;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.torraro.core.helper.LanguageHelper;

/**
 * 单元的筛选视图（系统或用户的）
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "hpfm_cusz_filter")
public class Filter {

    /**
     * Key under which the translations of filterName sit in _tls.
     */
    public static final String FIELD_FILTER_NAME = "filterName";

    @Id
    @GeneratedValue
    private Long filterId;
    private Long tenantId;
    private Long unitId;
    private Long userId;
    private String filterCode;
    private String filterName;
    private String defaultSortedField;
    private String defaultSortedOrder;
    private Integer defaultFlag;
    @Transient
    private List<FilterField> filterFields;
    @Transient
    private List<FilterField> allFields;
    @Transient
    private Map<String, Map<String, String>> _tls;

    /**
     * 筛选名称取当前语言的多语言值（无则不变）
     */
    public void transformTl() {
        if (_tls == null || _tls.get(FIELD_FILTER_NAME) == null) {
            return;
        }
        // With _tls {filterName: {L: "Open orders"}} and current language L, filterName becomes
        // "Open orders"; for any other language the stored name stays.
        String name = _tls.get(FIELD_FILTER_NAME).get(LanguageHelper.language());
        if (name != null) {
            filterName = name;
        }
    }
}
