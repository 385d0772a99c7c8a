/*
 * Holds one employee detail record as output, with the same fields as the request but no
 * validation constraints or defaults. With NON_NULL inclusion, any field that is not filled in,
 * delFlag included, is dropped from the JSON instead of appearing as null.
 */
package org.torraro.platform.api.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.persistence.Id;

import lombok.Data;

import org.torraro.starter.keyencrypt.core.Encrypt;

/**
 * (OuterEmployeeDetail)表Response对象
 *
 */
@ApiModel("人员信息明细表Response")
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@Data
public class OuterEmployeeDetailResponse {
    @Id
    @Encrypt
    @ApiModelProperty(value = "主键")
    private Long id;

    @ApiModelProperty(value = "${column.comment}")
    private String delFlag;

    @ApiModelProperty(value = "租户ID")
    private Long tenantId;

    @ApiModelProperty(value = "用户id")
    private Long userId;

    @ApiModelProperty(value = "外部用户id")
    private String outUserId;

    @ApiModelProperty(value = "人员编制类型")
    private String staffingType;

    @ApiModelProperty(value = "身份证号")
    private String cardCode;

    @ApiModelProperty(value = "入职时间")
    private Date entryDate;

    @ApiModelProperty(value = "人员类型")
    private String personType;

    /**
     * Kept as a free string, so the 0/1 meaning given in the annotation is not enforced here.
     */
    @ApiModelProperty(value = "是否离职退休:0否,1是")
    private String isQui;

    @ApiModelProperty(value = "离职时间")
    private Date dimissionDate;

    @ApiModelProperty(value = "学历(1 博士 2 硕士 3 研究生 4 本科 5 专科 6 高中 7 初中 8 小学)")
    private String education;
}
