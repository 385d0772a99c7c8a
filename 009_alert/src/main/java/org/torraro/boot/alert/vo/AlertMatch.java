/*
 * Describes one match condition: a code and value pair of a given type, matched either literally
 * or as a regex. The condition is attached to the record identified by useCode and useId, on that
 * record's source or target side. Lombok generates the accessors, and Jackson leaves null fields
 * out of the JSON output.
 */
package org.torraro.boot.alert.vo;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

import org.torraro.starter.keyencrypt.core.Encrypt;

@ApiModel("告警匹配信息")
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@Getter
@Setter
public class AlertMatch extends AuditDomain {

    /**
     * String constants naming the bean properties, so query code can refer to fields without
     * literals. A constant must be changed whenever its field is renamed.
     */
    public static final String FIELD_ALERT_MATCH_ID = "alertMatchId";
    public static final String FIELD_TENANT_ID = "tenantId";
    public static final String FIELD_MATCH_TYPE = "matchType";
    public static final String FIELD_MATCH_CODE = "matchCode";
    public static final String FIELD_MATCH_VALUE = "matchValue";
    public static final String FIELD_MATCH_REGEX_FLAG = "matchRegexFlag";
    public static final String FIELD_USE_CODE = "useCode";
    public static final String FIELD_USE_ID = "useId";
    public static final String FIELD_USE_TYPE = "useType";


    @Encrypt
    private Long alertMatchId;

    @ApiModelProperty(value = "租户ID", required = true)
    @NotNull
    private Long tenantId;

    @ApiModelProperty(value = "附加信息类型，快速编码HOPS.OPAM.MATCH_TYPE，LABEL/ANNOTATION", required = true)
    @NotBlank
    private String matchType;

    @ApiModelProperty(value = "代码", required = true)
    @NotBlank
    private String matchCode;

    @ApiModelProperty(value = "值", required = true)
    @NotBlank
    private String matchValue;

    @ApiModelProperty(value = "正则匹配标识，默认非正则匹配", required = true)
    @NotNull
    private Integer matchRegexFlag;

    @ApiModelProperty(value = "用途代码，快速编码HOPS.OPAM.MATCH_USE_CODE，INHIBIT/SILENCE", required = true)
    @NotBlank
    private String useCode;

    @ApiModelProperty(value = "用途ID，例如，INHIBIT，则此处是alert_inhibit_id，其他同理", required = true)
    @NotNull
    private Long useId;

    @ApiModelProperty(value = "使用类型，SOURCE/TARGET，父子值集HOPS.OPAM.MATCH_USE_TYPE；INHIBIT使用两种；SILENCE使用TARGET。", required = true)
    @NotBlank
    private String useType;


}
