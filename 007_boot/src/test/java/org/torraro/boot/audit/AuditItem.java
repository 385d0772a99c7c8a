/*
 * Test entity mapped to audit_item and keyed by itemId. itemName is marked multi-language, and the
 * tests keep its translations in audit_item_tl.
 */
package org.torraro.boot.audit;

import io.pelnetro.mybatis.annotation.MultiLanguage;
import io.pelnetro.mybatis.annotation.MultiLanguageField;
import io.swagger.annotations.ApiModel;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Data
@MultiLanguage
@ApiModel("Item.")
@Table(name = "audit_item")
public class AuditItem {
    @Id
    private Long itemId;
    @MultiLanguageField
    private String itemName;
    private String phone;
    private Integer enabledFlag;
}
