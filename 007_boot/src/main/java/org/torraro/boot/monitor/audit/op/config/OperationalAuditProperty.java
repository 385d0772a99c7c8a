/*
 * Holds the settings bound under the torraro.audit.operation prefix: a top-level switch that
 * defaults to false, and two nested groups, apiAudit and annotationAudit, each with its own enable
 * flag that defaults to true. Setters return the instance so calls can be chained.
 */
package org.torraro.boot.monitor.audit.op.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 操作审计配置信息
 */
@ConfigurationProperties(prefix = "torraro.audit.operation")
public class OperationalAuditProperty {

    /**
     * 是否开启操作审计功能，默认关闭，需要手动开启
     */
    private boolean enable = false;

    /**
     * 接口自动配置操作审计
     */
    private ApiAudit apiAudit = new ApiAudit();

    /**
     * 注解方式实现操作审计
     */
    private AnnotationAudit annotationAudit = new AnnotationAudit();

    /**
     * Bound from torraro.audit.operation.enable, the same key that gates
     * OperationalAuditConfiguration. Both stay off when it is absent.
     */
    public boolean isEnable() {
        return enable;
    }

    public OperationalAuditProperty setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public ApiAudit getApiAudit() {
        return apiAudit;
    }

    /**
     * A null passed here replaces the pre-created group, and getApiAudit then returns null.
     */
    public OperationalAuditProperty setApiAudit(ApiAudit apiAudit) {
        this.apiAudit = apiAudit;
        return this;
    }

    public AnnotationAudit getAnnotationAudit() {
        return annotationAudit;
    }

    public OperationalAuditProperty setAnnotationAudit(AnnotationAudit annotationAudit) {
        this.annotationAudit = annotationAudit;
        return this;
    }

    /**
     * Bound under torraro.audit.operation and on by default, so only the top-level switch has to be
     * set.
     */
    public static class ApiAudit {

        /**
         * 是否通过接口API自动装配操作审计，默认开启
         */
        private boolean enable = true;

        public boolean isEnable() {
            return enable;
        }

        public ApiAudit setEnable(boolean enable) {
            this.enable = enable;
            return this;
        }
    }

    /**
     * Bound from torraro.audit.operation.annotation-audit.enable through relaxed binding. The
     * outer class creates it eagerly, so getAnnotationAudit is non-null unless a setter passes
     * null.
     */
    public static class AnnotationAudit {

        /**
         * 是否通过注解方式配置操作审计，默认开启
         */
        private boolean enable = true;

        public boolean isEnable() {
            return enable;
        }

        public AnnotationAudit setEnable(boolean enable) {
            this.enable = enable;
            return this;
        }
    }
}
