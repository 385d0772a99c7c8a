/*
 * Holds everything needed to start one job run: identifiers, tenant, strategy settings,
 * parameters, user and token, log links, flow nodes and callback flag. It is a mutable bean that
 * Jackson turns into and out of JSON, and Swagger documents each field through its annotation.
 * Every setter returns the same instance, so a caller can fill it in one chained expression. No
 * field is checked or derived from another. Only lastOne has a starting value.
 */
package org.torraro.boot.scheduler.api.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModelProperty;

/**
 * Any field still null is left out of the written JSON instead of being written as null. A reader
 * then sees the key as missing. Zero, false and empty strings are still written, because only null
 * is skipped.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class RunJobInfo {

    /**
     * The ids are boxed Long, so an unset id stays null and, under NON_NULL, drops out of the JSON
     * rather than appearing as 0.
     */
    @ApiModelProperty("任务ID")
    private Long jobId;
    @ApiModelProperty("任务编码")
    private String jobCode;
    @ApiModelProperty("执行器ID")
    private Long executorId;
    @ApiModelProperty("租户ID")
    private Long tenantId;

    @ApiModelProperty("报警邮件")
    private String alarmEmail;
    @ApiModelProperty("执行器策略")
    private String executorStrategy;
    @ApiModelProperty("失败处理策略")
    private String failStrategy;
    @ApiModelProperty("上下文策略")
    private String contextStrategy;
    @ApiModelProperty("策略参数")
    private String strategyParam;
    @ApiModelProperty("任务参数")
    private String paramStr;
    @ApiModelProperty("任务参数类型")
    private String paramType;
    @ApiModelProperty("任务类型")
    private String jobType;
    @ApiModelProperty("jobHandler")
    private String jobHandler;
    @ApiModelProperty("是否最后一次执行")
    private Integer lastOne = 0;
    @ApiModelProperty("用户信息")
    private UserInfo userInfo;
    @ApiModelProperty("token")
    private String token;
    @ApiModelProperty("复级日志ID")
    private Long logParentId;
    @ApiModelProperty("阻塞策略")
    private Integer blockStrategy;
    @ApiModelProperty("日志ID")
    private Long logId;
    @ApiModelProperty("日志策略")
    private String logStrategy;
    @ApiModelProperty("暂存的任务日志")
    private String logString;

    @ApiModelProperty("任务流程图")
    private String nodes;
    /**
     * This is separate from tenantId. Its accessors are named getSetTenantId and setSetTenantId,
     * and Jackson strips the get or set prefix from them, so the JSON property is called
     * setTenantId.
     */
    @ApiModelProperty("请求集的租户ID")
    private Long setTenantId;
    @ApiModelProperty("当前任务节点ID")
    private String nodeId;

    /**
     * Like the other boxed fields, this is left out of the JSON until it is set, so an unset flag
     * and a flag of 0 look different on the wire.
     */
    @ApiModelProperty("回调标识")
    private Integer callbackFlag;

    public Long getJobId() {
        return jobId;
    }

    /**
     * Returning this lets setters be chained. For example, new
     * RunJobInfo().setJobId(1L).setJobCode("a").setLastOne(1) gives back the same object with all
     * three fields set.
     */
    public RunJobInfo setJobId(Long jobId) {
        this.jobId = jobId;
        return this;
    }

    public String getJobCode() {
        return jobCode;
    }

    public RunJobInfo setJobCode(String jobCode) {
        this.jobCode = jobCode;
        return this;
    }

    public Long getExecutorId() {
        return executorId;
    }

    public RunJobInfo setExecutorId(Long executorId) {
        this.executorId = executorId;
        return this;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public RunJobInfo setTenantId(Long tenantId) {
        this.tenantId = tenantId;
        return this;
    }

    public String getAlarmEmail() {
        return alarmEmail;
    }

    public RunJobInfo setAlarmEmail(String alarmEmail) {
        this.alarmEmail = alarmEmail;
        return this;
    }

    public String getExecutorStrategy() {
        return executorStrategy;
    }

    public RunJobInfo setExecutorStrategy(String executorStrategy) {
        this.executorStrategy = executorStrategy;
        return this;
    }

    public String getFailStrategy() {
        return failStrategy;
    }

    public RunJobInfo setFailStrategy(String failStrategy) {
        this.failStrategy = failStrategy;
        return this;
    }

    public String getContextStrategy() {
        return contextStrategy;
    }

    public RunJobInfo setContextStrategy(String contextStrategy) {
        this.contextStrategy = contextStrategy;
        return this;
    }

    public String getStrategyParam() {
        return strategyParam;
    }

    public RunJobInfo setStrategyParam(String strategyParam) {
        this.strategyParam = strategyParam;
        return this;
    }

    public String getParamStr() {
        return paramStr;
    }

    public RunJobInfo setParamStr(String paramStr) {
        this.paramStr = paramStr;
        return this;
    }

    public String getParamType() {
        return paramType;
    }

    public RunJobInfo setParamType(String paramType) {
        this.paramType = paramType;
        return this;
    }

    public String getJobType() {
        return jobType;
    }

    public RunJobInfo setJobType(String jobType) {
        this.jobType = jobType;
        return this;
    }

    public String getJobHandler() {
        return jobHandler;
    }

    public RunJobInfo setJobHandler(String jobHandler) {
        this.jobHandler = jobHandler;
        return this;
    }

    public Integer getLastOne() {
        return lastOne;
    }

    /**
     * This replaces the default 0. Passing null here makes getLastOne return null and drops the
     * key from the JSON.
     */
    public RunJobInfo setLastOne(Integer lastOne) {
        this.lastOne = lastOne;
        return this;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public RunJobInfo setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        return this;
    }

    public String getToken() {
        return token;
    }

    public RunJobInfo setToken(String token) {
        this.token = token;
        return this;
    }

    public Long getLogParentId() {
        return logParentId;
    }

    public RunJobInfo setLogParentId(Long logParentId) {
        this.logParentId = logParentId;
        return this;
    }

    public Integer getBlockStrategy() {
        return blockStrategy;
    }

    public RunJobInfo setBlockStrategy(Integer blockStrategy) {
        this.blockStrategy = blockStrategy;
        return this;
    }

    public Long getLogId() {
        return logId;
    }

    public RunJobInfo setLogId(Long logId) {
        this.logId = logId;
        return this;
    }

    public String getLogStrategy() {
        return logStrategy;
    }

    public RunJobInfo setLogStrategy(String logStrategy) {
        this.logStrategy = logStrategy;
        return this;
    }

    public String getLogString() {
        return logString;
    }

    public RunJobInfo setLogString(String logString) {
        this.logString = logString;
        return this;
    }

    public String getNodes() {
        return nodes;
    }

    public RunJobInfo setNodes(String nodes) {
        this.nodes = nodes;
        return this;
    }

    public Long getSetTenantId() {
        return setTenantId;
    }

    public RunJobInfo setSetTenantId(Long setTenantId) {
        this.setTenantId = setTenantId;
        return this;
    }

    public String getNodeId() {
        return nodeId;
    }

    public RunJobInfo setNodeId(String nodeId) {
        this.nodeId = nodeId;
        return this;
    }

    public Integer getCallbackFlag() {
        return callbackFlag;
    }

    public RunJobInfo setCallbackFlag(Integer callbackFlag) {
        this.callbackFlag = callbackFlag;
        return this;
    }

    @Override
    public String toString() {
        // Builds the text by plain concatenation in field order, so a null field prints as the
        // word null. String fields are wrapped in single quotes and numbers are not. For example,
        // jobId 5 and jobCode "a" begin the text as RunJobInfo{jobId=5, jobCode='a', and a null
        // jobCode would print as jobCode='null'. userInfo is printed through its own toString.
        return "RunJobInfo{" +
                "jobId=" + jobId +
                ", jobCode='" + jobCode + '\'' +
                ", executorId=" + executorId +
                ", tenantId=" + tenantId +
                ", alarmEmail='" + alarmEmail + '\'' +
                ", executorStrategy='" + executorStrategy + '\'' +
                ", failStrategy='" + failStrategy + '\'' +
                ", strategyParam='" + strategyParam + '\'' +
                ", paramStr='" + paramStr + '\'' +
                ", jobType='" + jobType + '\'' +
                ", jobHandler='" + jobHandler + '\'' +
                ", lastOne=" + lastOne +
                ", userInfo=" + userInfo +
                ", token='" + token + '\'' +
                ", logParentId=" + logParentId +
                ", blockStrategy=" + blockStrategy +
                ", logId=" + logId +
                ", nodes='" + nodes + '\'' +
                ", setTenantId=" + setTenantId +
                ", nodeId='" + nodeId + '\'' +
                ", callbackFlag=" + callbackFlag +
                '}';
    }
}
