/*
 * The content of one template code in one language.
 */
package org.torraro.boot.platform.common.domain.vo;

import lombok.Data;

/**
 * 通用模板
 */
@Data
public class CommonTemplateVO {

    private String templateCode;
    /**
     * 模板语言，如 zh_CN
     */
    private String lang;
    private String templateContent;
}
