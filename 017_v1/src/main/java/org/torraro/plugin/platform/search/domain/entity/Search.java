/*
 * Maps one row of hpfm_search: a named search that a user saved under a search code, unique per
 * tenant, user, code and name. Version and modify auditing come from its annotations and base
 * class. Its three child lists are transient, so they are not columns. listSearch fills them, and
 * create and update read them to save the children.
 */
package org.torraro.plugin.platform.search.domain.entity;

import io.pelnetro.mybatis.annotation.ModifyAudit;
import io.pelnetro.mybatis.annotation.VersionAudit;
import io.pelnetro.mybatis.domain.AuditDomain;
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 高级检索配置：用户在某检索编码下保存的一个检索，带检索条件、查询与排序
 */
@Getter
@Setter
@Accessors(chain = true)
@ApiModel("高级检索配置")
@VersionAudit
@ModifyAudit
@Table(name = "hpfm_search", uniqueConstraints = @UniqueConstraint(columnNames = {"tenant_id", "user_id", "search_code", "search_name"}))
public class Search extends AuditDomain {

    // The property name passed to updateOptional, so an update of the search writes only its name.
    public static final String FIELD_SEARCH_NAME = "searchName";

    // Generated on insert and then read by saveChildren as the parent id stamped on each child.
    @Id
    @GeneratedValue
    @ApiModelProperty("检索配置ID")
    private Long searchId;

    @NotNull
    @ApiModelProperty("租户ID")
    private Long tenantId;

    @NotNull
    @ApiModelProperty("用户ID")
    private Long userId;

    // Together with tenant, user and name, it makes up the table's unique key.
    @NotBlank
    @ApiModelProperty(value = "检索配置编码", required = true)
    private String searchCode;

    @NotBlank
    @ApiModelProperty(value = "检索名称", required = true)
    private String searchName;

    // Null or empty means no conditions are saved with the search.
    @Transient
    @ApiModelProperty("检索条件")
    private List<SearchCondition> conditionList;

    @Transient
    @ApiModelProperty("检索查询")
    private List<SearchQuery> queryList;

    @Transient
    @ApiModelProperty("检索排序")
    private List<SearchOrder> orderList;
}
