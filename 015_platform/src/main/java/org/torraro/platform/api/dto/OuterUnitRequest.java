/*
 * Mutable Lombok bean for incoming outer-unit data. @Data generates accessors, toString, equals
 * and hashCode, and equality also compares AuditDomain's fields. Jackson leaves out null fields
 * when writing it, and associateEntityClass ties it to the OuterUnit entity.
 */
package org.torraro.platform.api.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.pelnetro.mybatis.domain.AuditDomain;
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.persistence.Id;
import javax.validation.constraints.NotBlank;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.torraro.mybatis.domian.SecurityToken;
import org.torraro.platform.domain.entity.OuterUnit;
import org.torraro.starter.keyencrypt.core.Encrypt;

/**
 * @description：外部组织机构请求类
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ApiModel("外部组织机构表Request")
@JsonInclude(value= JsonInclude.Include.NON_NULL)
public class OuterUnitRequest extends AuditDomain {

    @Id
    @Encrypt
    @ApiModelProperty(value = "主键")
    private Long id;

    @ApiModelProperty("提供者来源")
    @NotBlank
    private String provider;

    @ApiModelProperty("组织机构id")
    @NotBlank
    private String unitId;

    @ApiModelProperty("组织机构名称")
    @NotBlank
    private String unitName;

    @ApiModelProperty("父级组织机构id")
    private String parentUnitId;

    @ApiModelProperty("组织机构全路径")
    private String unitFullPath;

    @ApiModelProperty("组织机构id全路径")
    private String unitIdFullPath;

    @ApiModelProperty("组织机构类型")
    private String unitType;

    @ApiModelProperty("是否虚拟组织")
    private String isVirtualFlag;

    @ApiModelProperty("排序")
    private Long sort;

    @ApiModelProperty("更新人")
    private String lastUpdateBy;

    /**
     * New instances start with delFlag "0", and because only null fields are omitted, it is
     * written to JSON unless a caller sets it to null.
     */
    @ApiModelProperty("删除标识")
    private String delFlag = "0";

    @ApiModelProperty("同步时间")
    private Date syncTime;

    @ApiModelProperty("租户id")
    private Long tenantId;

    /**
     * 类属性 映射的实体类的class
     * @return {@link Class } <br/>返回一个Class类对象
     */
    @SuppressWarnings("rawtypes")
    public Class<? extends SecurityToken> associateEntityClass() {
        // Returns a class literal rather than an instance, so every call yields the same
        // OuterUnit.class.
        return OuterUnit.class;
    }
}
