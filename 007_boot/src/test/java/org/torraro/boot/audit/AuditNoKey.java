/*
 * Test entity for table audit_nokey that declares no primary-key field.
 */
package org.torraro.boot.audit;

import javax.persistence.Table;

import lombok.Data;

@Data
@Table(name = "audit_nokey")
public class AuditNoKey {
    private String code;
    private String name;
}
