/*
 * Audit base for alert objects; adds only serialVersionUID to the platform class.
 */
package org.torraro.boot.alert.vo;

/**
 * 告警对象的审计字段（版本号、创建人/时间、最后更新人/时间），同平台审计基类
 */
public abstract class AuditDomain extends io.pelnetro.mybatis.domain.AuditDomain {

    private static final long serialVersionUID = 1L;
}
