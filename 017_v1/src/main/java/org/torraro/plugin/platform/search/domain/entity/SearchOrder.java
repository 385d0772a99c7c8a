/*
 * One sort key of a saved search: a field name and a direction, kept under the owning search's id
 * and tenant. Only the field must be unique within a search, so date may appear once whatever its
 * direction.
 */
package org.torraro.plugin.platform.search.domain.entity;

import io.pelnetro.mybatis.annotation.ModifyAudit;
import io.pelnetro.mybatis.annotation.VersionAudit;
import io.pelnetro.mybatis.domain.AuditDomain;
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 检索排序配置：检索的一个排序字段及方向，同一检索内字段唯一
 */
@Getter
@Setter
@Accessors(chain = true)
@ApiModel("检索排序配置")
@VersionAudit
@ModifyAudit
@Table(name = "hpfm_search_order", uniqueConstraints = @UniqueConstraint(columnNames = {"search_id", "field_name"}))
public class SearchOrder extends AuditDomain {

    public static final String FIELD_SEARCH_ID = "searchId";
    // Property names listed for updates; searchId and tenantId are left out.
    public static final String[] UPDATE_FIELDS = {"fieldName", "direction"};

    @Id
    @GeneratedValue
    @ApiModelProperty("检索排序配置ID")
    private Long searchOrderId;

    @NotNull
    @ApiModelProperty("检索配置ID")
    private Long searchId;

    @NotNull
    @ApiModelProperty("租户ID")
    private Long tenantId;

    @NotBlank
    @ApiModelProperty(value = "字段名", required = true)
    private String fieldName;

    // No @NotBlank here, so an order may be saved without a direction.
    @ApiModelProperty("排序方向：ASC/DESC")
    private String direction;
}
