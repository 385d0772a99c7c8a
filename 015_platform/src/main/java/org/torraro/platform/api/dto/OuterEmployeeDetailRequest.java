/*
 * Holds one employee detail record sent as input. Lombok's @Data generates its accessors, equals,
 * hashCode and toString. Because of NON_NULL inclusion, any field left null is omitted when the
 * object is written as JSON. Only userId and outUserId carry constraints, and these apply only
 * where a bean validator runs on the object.
 */
package org.torraro.platform.api.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.persistence.Id;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;

import org.torraro.starter.keyencrypt.core.Encrypt;

/**
 * (OuterEmployeeDetail)表Request对象
 *
 */
@ApiModel("人员信息明细表Request")
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@Data
public class OuterEmployeeDetailRequest {
    @Id
    @Encrypt
    @ApiModelProperty(value = "主键")
    private Long id;

    @ApiModelProperty(value = "${column.comment}")
    private String delFlag = "0";

    @ApiModelProperty(value = "租户ID")
    private Long tenantId;

    @ApiModelProperty(value = "用户id")
    @NotNull
    private Long userId;

    @ApiModelProperty(value = "外部用户id")
    @NotBlank
    private String outUserId;

    @ApiModelProperty(value = "人员编制类型")
    private String staffingType;

    @ApiModelProperty(value = "身份证号")
    private String cardCode;

    @ApiModelProperty(value = "入职时间")
    private Date entryDate;

    @ApiModelProperty(value = "人员类型")
    private String personType;

    @ApiModelProperty(value = "是否离职退休:0否,1是")
    private String isQui;

    @ApiModelProperty(value = "离职时间")
    private Date dimissionDate;

    /**
     * Held as a plain string, so nothing here checks that the value is one of the codes 1 to 8
     * listed in the annotation.
     */
    @ApiModelProperty(value = "学历(1 博士 2 硕士 3 研究生 4 本科 5 专科 6 高中 7 初中 8 小学)")
    private String education;
}
