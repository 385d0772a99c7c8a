/*
 * Carries one operational audit setting. It holds the id, integer flags that choose whether
 * arguments, results and data changes are audited, content and business-key text, and the set of
 * tables whose data changes are audited. It also carries per-request context, namely the request
 * attributes and the best-matching mapping data, filled through setters that return void instead
 * of the instance. equals, hashCode and toString use only the stored configuration fields, so two
 * objects attached to different requests are equal when their settings match.
 */
package org.torraro.boot.monitor.audit.op.dto;

import java.util.Objects;
import java.util.Set;

import org.torraro.core.request.RequestMappingHelper;
import org.springframework.web.context.request.RequestAttributes;

/**
 * @description 操作审计配置
 */
public class AuditOpConfig {

    // PO
    private Long auditOpConfigId;
    // 是否审计入参
    private Integer auditArgsFlag;
    // 是否审计返回
    private Integer auditResultFlag;
    // 是否审计数据变更
    private Integer auditDataFlag;
    // 审计内容
    private String auditContent;
    // 业务标记
    private String businessKey;

    // 关联
    // 操作数据变更审计的表名列表
    private Set<String> auditTables;

    //请求参数
    private RequestAttributes requestAttributes;

    /**
     * Set together with the request context and left out of equals, hashCode and toString.
     */
    private String bestMathMappingPath;

    private RequestMappingHelper.BestMatchRequestMapping bestMatchRequestMapping;

    public Long getAuditOpConfigId() {
        return auditOpConfigId;
    }

    public AuditOpConfig setAuditOpConfigId(Long auditOpConfigId) {
        this.auditOpConfigId = auditOpConfigId;
        return this;
    }

    public Integer getAuditArgsFlag() {
        return auditArgsFlag;
    }

    public AuditOpConfig setAuditArgsFlag(Integer auditArgsFlag) {
        this.auditArgsFlag = auditArgsFlag;
        return this;
    }


    public Integer getAuditResultFlag() {
        return auditResultFlag;
    }

    public AuditOpConfig setAuditResultFlag(Integer auditResultFlag) {
        this.auditResultFlag = auditResultFlag;
        return this;
    }

    public Integer getAuditDataFlag() {
        return auditDataFlag;
    }

    public AuditOpConfig setAuditDataFlag(Integer auditDataFlag) {
        this.auditDataFlag = auditDataFlag;
        return this;
    }

    public String getAuditContent() {
        return auditContent;
    }

    public AuditOpConfig setAuditContent(String auditContent) {
        this.auditContent = auditContent;
        return this;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public AuditOpConfig setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
        return this;
    }

    public Set<String> getAuditTables() {
        return auditTables;
    }

    public AuditOpConfig setAuditTables(Set<String> auditTables) {
        this.auditTables = auditTables;
        return this;
    }

    public RequestAttributes getRequestAttributes() {
        return requestAttributes;
    }

    public void setRequestAttributes(RequestAttributes requestAttributes) {
        this.requestAttributes = requestAttributes;
    }

    public String getBestMathMappingPath() {
        return bestMathMappingPath;
    }

    public void setBestMathMappingPath(String bestMathMappingPath) {
        this.bestMathMappingPath = bestMathMappingPath;
    }

    public RequestMappingHelper.BestMatchRequestMapping getBestMatchRequestMapping() {
        return bestMatchRequestMapping;
    }

    public void setBestMatchRequestMapping(RequestMappingHelper.BestMatchRequestMapping bestMatchRequestMapping) {
        this.bestMatchRequestMapping = bestMatchRequestMapping;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // AuditOpConfig. auditTables compares by Set equality, which ignores element order.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AuditOpConfig that = (AuditOpConfig) o;
        return Objects.equals(auditOpConfigId, that.auditOpConfigId) && Objects.equals(auditArgsFlag, that.auditArgsFlag) && Objects.equals(auditResultFlag, that.auditResultFlag) && Objects.equals(auditDataFlag, that.auditDataFlag) && Objects.equals(auditContent, that.auditContent) && Objects.equals(businessKey, that.businessKey) && Objects.equals(auditTables, that.auditTables);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal objects share a hash code.
        // Changing any of them after the object is placed in a hash set or map stops it from being
        // found there.
        return Objects.hash(auditOpConfigId, auditArgsFlag, auditResultFlag, auditDataFlag, auditContent, businessKey, auditTables);
    }

    @Override
    public String toString() {
        // auditContent and businessKey are wrapped in quotes, so a null shows as 'null'; the
        // request fields are not printed.
        return "AuditOpConfig{" + "auditOpConfigId=" + auditOpConfigId + ", auditArgsFlag=" + auditArgsFlag + ", auditResultFlag=" + auditResultFlag + ", auditDataFlag=" + auditDataFlag + ", auditContent='" + auditContent + '\'' + ", businessKey='" + businessKey + '\'' + ", auditTables=" + auditTables + '}';
    }
}
