/*
 * Holds one audit record of an operation, built through the nested Builder. The Builder evaluates
 * Spring SpEL expressions against the call's arguments, result and user details. build() loads the
 * argument map plus "_result" and "_userDetails" into one evaluation context. It then evaluates
 * the content expression, fills args, result and business key in that order, and returns the same
 * instance. Args and result become JSON text only when auditArgs or auditResult was switched on,
 * and fields named in the desensitize map are masked with '*' before serialization.
 */
package org.torraro.boot.monitor.audit.op.dto;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import io.pelnetro.core.exception.CommonException;
import io.pelnetro.core.exception.ExceptionResponse;
import io.pelnetro.core.oauth.CustomUserDetails;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.torraro.boot.monitor.audit.op.helper.ObjectMapperHelper;
import org.torraro.boot.monitor.audit.op.util.StringUtils;
import org.torraro.core.message.MessageAccessor;
import org.torraro.core.util.SensitiveUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;
import org.springframework.http.ResponseEntity;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

/**
 * 审计数据
 */
public class OperationalAudit {
    /**
     * 服务
     */
    private String serviceName;
    /**
     * 操作用户
     */
    private long userId;
    /**
     * 操作内容
     */
    private String content;
    /**
     * 操作时间
     */
    private Date operationalDate;
    /**
     * 操作用时
     */
    private long timeConsuming;
    /**
     * 参数
     */
    private String args;
    /**
     * 返回值
     */
    private String result;
    /**
     * 是否审计参数
     */
    private boolean auditArgs;
    /**
     * 是否审计返回值
     */
    private boolean auditResult;
    /**
     * 操作失败
     */
    private boolean failed;
    /**
     * 所属的租户ID
     */
    private long tenantId;
    /**
     * 请求url
     */
    private String requestUrl;
    /**
     * 请求ip
     */
    private String requestIp;
    /**
     * referrer
     */
    private String requestReferrer;
    /**
     * user agent
     */
    private String requestUserAgent;
    /**
     * request method
     */
    private String requestMethod;
    /**
     * audit batch number
     */
    private String auditBatchNumber;
    /**
     * menu id
     */
    private Long menuId;
    /**
     * 审计配置ID
     */
    private Long auditOpConfigId;
    /**
     * role id
     */
    private Long roleId;
    /**
     * clientName
     */
    private String clientName;
    /**
     * business key
     */
    private String businessKey;

    /**
     * Assert throws IllegalArgumentException when serviceName or content is null; no other field
     * is checked, and Builder.build() does not call this method.
     */
    public void valid() {
        Assert.notNull(this.serviceName, "ServiceName must be not null");
        Assert.notNull(this.content, "Content must be not null");
    }

    /**
     * The content passed here is a SpEL expression when the object comes from builder(); build()
     * overwrites it with the evaluated, truncated text, so plain wording must be written as a
     * quoted SpEL string.
     */
    public OperationalAudit(String content) {
        this.content = content;
    }

    public static Builder builder(String content) {
        return new Builder(new OperationalAudit(content));
    }

    /**
     * Writes plain fields straight into the wrapped OperationalAudit, but keeps args, result,
     * expressions, user details and the desensitize map until build() turns them into strings.
     * build() mutates and returns that same wrapped instance, so calling it twice would parse the
     * already evaluated content as an expression.
     */
    public static class Builder {
        private static final Logger logger = LoggerFactory.getLogger(Builder.class);
        private final OperationalAudit operationalAudit;
        /**
         * SpEL variables reachable as #name in every expression; positional values are keyed
         * "arg0", "arg1" and so on, and the map is created on first use.
         */
        private Map<String, Object> args;
        private Object result;
        private String resultExpression;
        private String[] argExpressions;
        private String businessKeyExpression;
        private CustomUserDetails customUserDetails;
        /**
         * Key is a dotted path whose first segment names an argument key or "_result"; value is
         * the rule handed to SensitiveUtils.
         */
        private Map<String, String> desensitizeMap;

        public Builder(OperationalAudit operationalAudit) {
            this.operationalAudit = operationalAudit;
        }

        public Builder serviceName(String serviceName) {
            this.operationalAudit.serviceName = serviceName;
            return this;
        }

        public Builder userId(long userId) {
            this.operationalAudit.userId = userId;
            return this;
        }

        public Builder operationalDate(Date operationalDate) {
            this.operationalAudit.operationalDate = operationalDate;
            return this;
        }

        public Builder timeConsuming(long timeConsuming) {
            this.operationalAudit.timeConsuming = timeConsuming;
            return this;
        }

        public Builder requestUrl(String requestUrl) {
            this.operationalAudit.requestUrl = requestUrl;
            return this;
        }

        public Builder requestIp(String requestIp) {
            this.operationalAudit.requestIp = requestIp;
            return this;
        }

        public Builder requestReferrer(String requestReferrer) {
            this.operationalAudit.requestReferrer = requestReferrer;
            return this;
        }

        public Builder requestUserAgent(String requestUserAgent) {
            this.operationalAudit.requestUserAgent = requestUserAgent;
            return this;
        }

        public Builder requestMethod(String requestMethod) {
            this.operationalAudit.requestMethod = requestMethod;
            return this;
        }

        public Builder menuId(Long menuId) {
            this.operationalAudit.menuId = menuId;
            return this;
        }

        public Builder auditOpConfigId(Long auditOpConfigId) {
            this.operationalAudit.auditOpConfigId = auditOpConfigId;
            return this;
        }

        public Builder roleId(Long roleId) {
            this.operationalAudit.roleId = roleId;
            return this;
        }

        public Builder clientName(String clientName) {
            this.operationalAudit.clientName = clientName;
            return this;
        }

        /**
         * Each element is stored as "arg" + index, so a second call overwrites the earlier arg0,
         * arg1 entries, and a value added through arg() under the same key collides too; a null or
         * empty array leaves the map unchanged.
         */
        public Builder args(Object... args) {
            if (args != null && args.length > 0) {
                if (this.args == null) {
                    this.args = new HashMap<>(args.length);
                }
                for (int i = 0; i < args.length; i++) {
                    this.args.put("arg" + i, args[i]);
                }
            }
            return this;
        }

        public Builder arg(String name, Object value) {
            if (this.args == null) {
                this.args = new HashMap<>(16);
            }
            this.args.put(name, value);
            return this;
        }

        public Builder result(Object result) {
            this.result = result;
            return this;
        }

        /**
         * Without this flag buildArg returns at once and the audit's args stays null.
         */
        public Builder auditArgs() {
            this.operationalAudit.auditArgs = true;
            return this;
        }

        /**
         * Without this flag buildResult does nothing, so result stays null and failed stays false.
         */
        public Builder auditResult() {
            this.operationalAudit.auditResult = true;
            return this;
        }

        public Builder resultExpression(String resultExpression) {
            this.resultExpression = resultExpression;
            return this;
        }

        public Builder argExpressions(String[] argExpressions) {
            this.argExpressions = argExpressions;
            return this;
        }

        public Builder tenantId(long tenantId) {
            this.operationalAudit.tenantId = tenantId;
            return this;
        }

        public Builder customUserDetails(CustomUserDetails customUserDetails) {
            this.customUserDetails = customUserDetails;
            return this;
        }


        /**
         * Stores an expression, not a literal key; it is evaluated in buildBusinessKey.
         */
        public Builder businessKey(String businessKey) {
            this.businessKeyExpression = businessKey;
            return this;
        }

        public Builder desensitizeMap(Map<String, String> desensitizeMap) {
            this.desensitizeMap = desensitizeMap;
            return this;
        }

        /**
         * All variables are registered before any evaluation because the content, arg, result and
         * business-key expressions share this one context. Example: args("a") with content "#arg0
         * + ' done'" yields "a done"; a null value becomes "null" through String.valueOf before
         * the 480 limit is applied. Exceptions from the content expression are not caught.
         */
        public OperationalAudit build() {
            SpelExpressionParser parser = new SpelExpressionParser();
            StandardEvaluationContext context = new StandardEvaluationContext();
            if (this.args != null) {
                context.setVariables(this.args);
            }
            // Set after setVariables, so an argument named "_result" or "_userDetails" is
            // overwritten here.
            context.setVariable("_result", this.result);
            context.setVariable("_userDetails", this.customUserDetails);
            this.operationalAudit.content = StringUtils.limited(
                    String.valueOf(
                            parser.parseExpression(
                                    this.operationalAudit.content)
                                    .getValue(context)),
                    480);
            buildArg(parser, context);
            buildResult(parser, context);
            buildBusinessKey(parser, context);
            return this.operationalAudit;
        }

        /**
         * Runs only for a non-blank expression; any evaluation exception is logged and leaves
         * businessKey null, so a bad expression never fails build(). Non-null values are converted
         * with String.valueOf.
         */
        private void buildBusinessKey(SpelExpressionParser parser, StandardEvaluationContext context) {
            if (StringUtils.hasText(this.businessKeyExpression)) {
                Object businessKey = null;
                try {
                    businessKey = parser.parseExpression(this.businessKeyExpression).getValue(context);
                } catch (Exception e) {
                    logger.warn("parser businessKey failed!,", e);
                }
                this.operationalAudit.businessKey = businessKey == null ? null : String.valueOf(businessKey);
            }

        }

        private void buildResult(SpelExpressionParser parser, StandardEvaluationContext context) {
            if (this.operationalAudit.auditResult) {
                // failed is true exactly when the raw result is a Throwable, and only when result
                // auditing is on.
                this.operationalAudit.failed = this.result instanceof Throwable;
                // A failed call skips resultExpression and falls through to serializing the raw
                // result. A successful call with an expression stores String.valueOf of its value,
                // so null becomes "null".
                if (StringUtils.hasText(this.resultExpression) && !operationalAudit.failed) {
                    this.operationalAudit.result = String.valueOf(parser.parseExpression(this.resultExpression).getValue(context));
                } else if (this.result != null) {
                    // A ResponseEntity is unwrapped to its body first, so a body that is a
                    // CommonException is also caught by the next check.
                    if (this.result instanceof ResponseEntity) {
                        this.result = ((ResponseEntity<?>) this.result).getBody();
                    }
                    if (this.result instanceof CommonException) {
                        this.result = convertToCommonException();
                    }
                    // processDesensitize reads the result field, so it must run after the
                    // unwrapping above; a null body leaves result null and skips serialization.
                    this.result = processDesensitize();
                    if (this.result != null) {
                        this.operationalAudit.result = ObjectMapperHelper.writeValueAsString(this.result);
                    }
                }
            }
        }

        /**
         * Only entries whose path starts with "_result" apply here. A bare "_result" replaces the
         * whole value with a masked String.valueOf of the result field, while deeper paths convert
         * the current value to a JsonNode and mask in place. Example: "_result.user.phone" splits
         * into three segments and masks phone inside user. The single-segment case reads the
         * result field, not resultReference, so it works from the unmasked value.
         */
        private Object processDesensitize() {
            if (CollectionUtils.isEmpty(desensitizeMap) || result == null) {
                return this.result;
            }
            // AtomicReference lets the lambda replace the value, since a local variable it
            // captures cannot be reassigned.
            AtomicReference<Object> resultReference = new AtomicReference<>(this.result);
            this.desensitizeMap.forEach((fieldName, rule) -> {
                if (!StringUtils.hasText(fieldName) || !StringUtils.hasText(rule)) {
                    return;
                }
                String[] fieldNameSegment = fieldName.split("\\.");
                if (fieldNameSegment.length <= 0 || !"_result".equals(fieldNameSegment[0])) {
                    return;
                }
                // 单独最外部需要脱敏处理
                if (fieldNameSegment.length == 1) {
                    resultReference.set(SensitiveUtils.generateCipherTextByCipher(String.valueOf(result), new String[]{rule}, '*', 0, 0));
                    return;
                }
                // 带有层级，取当前结构进行脱敏
                JsonNode jsonNode = ObjectMapperHelper.convertJsonNode(resultReference.get());
                desensitize(jsonNode, fieldNameSegment, rule);
                resultReference.set(jsonNode);
            });
            return resultReference.get();
        }

        /**
         * Replaces the exception with a two-key map: "exceptionResponse" wraps the message
         * MessageAccessor resolves from the exception's code and parameters, and "exception" holds
         * the exception itself; both are serialized together.
         */
        private Object convertToCommonException() {
            Map<String, Object> resultMap = new HashMap<>(2);
            CommonException exception = (CommonException) result;
            ExceptionResponse er = new ExceptionResponse(MessageAccessor.getMessage(exception.getCode(), exception.getParameters()));
            resultMap.put("exceptionResponse", er);
            resultMap.put("exception", exception);
            return resultMap;
        }

        /**
         * With argExpressions, each expression i is evaluated under "arg" + i, and the raw args
         * and desensitize map are ignored. Otherwise raw args are masked, nulls dropped and
         * servlet objects replaced before JSON serialization. No expressions and no args leave
         * args null.
         */
        private void buildArg(SpelExpressionParser parser, StandardEvaluationContext context) {
            if (!this.operationalAudit.auditArgs) {
                return;
            }
            if (argExpressions != null && argExpressions.length > 0) {
                Map<String, Object> resultArgs = new HashMap<>(argExpressions.length);
                for (int i = 0, argExpressionsLength = argExpressions.length; i < argExpressionsLength; i++) {
                    // Evaluation exceptions here are not caught and propagate out of build().
                    resultArgs.put("arg" + i,
                            parser.parseExpression(argExpressions[i])
                                    .getValue(context));
                }
                this.operationalAudit.args = ObjectMapperHelper.writeValueAsString(resultArgs);
            } else if (!CollectionUtils.isEmpty(this.args)) {
                if (!CollectionUtils.isEmpty(desensitizeMap)) {
                    desensitizeMap.forEach((fieldName, rule) -> {
                        if (!StringUtils.hasText(fieldName) || !StringUtils.hasText(rule)) {
                            return;
                        }
                        String[] fieldNameSegment = fieldName.split("\\.");
                        if (fieldNameSegment.length <= 0) {
                            return;
                        }
                        // The first segment selects an argument key such as "arg0" or a name given
                        // to arg(); unlike the result path there is no "_result" check, so such a
                        // path matches only an argument of that name.
                        Object arg = args.get(fieldNameSegment[0]);
                        if (arg == null) {
                            return;
                        }
                        // 单独最外部需要脱敏处理
                        if (fieldNameSegment.length == 1) {
                            // The masked text replaces the entry in this.args itself, so it is
                            // what gets serialized below.
                            args.put(fieldNameSegment[0], SensitiveUtils.generateCipherTextByCipher(String.valueOf(arg), new String[]{rule}, '*', 0, 0));
                            return;
                        }
                        // 带有层级，取当前结构进行脱敏
                        JsonNode jsonNode = ObjectMapperHelper.convertJsonNode(arg);
                        desensitize(jsonNode, fieldNameSegment, rule);
                        // The masked JsonNode replaces the original argument object in this.args.
                        args.put(fieldNameSegment[0], jsonNode);
                    });
                }
                // The filter has a side effect: setValue rewrites this.args in place so request
                // and response objects are serialized as their type name. Null values are dropped
                // because Collectors.toMap throws NullPointerException on a null value.
                Map<String, Object> argMap = this.args.entrySet().stream().filter(entry -> {
                    if (!Objects.nonNull(entry.getValue())) {
                        return false;
                    }
                    if (entry.getValue() instanceof HttpServletRequest) {
                        entry.setValue("HttpServletRequest");
                    } else if (entry.getValue() instanceof HttpServletResponse) {
                        entry.setValue("HttpServletResponse");
                    }
                    return true;
                }).collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
                this.operationalAudit.args = ObjectMapperHelper.writeValueAsString(argMap);
            }
        }

        /**
         * Segment 0 named the root value, so the walk starts at segment 1 and ends at the last
         * index; for "_result.items.name" target is 2 and current starts at 1.
         */
        private void desensitize(JsonNode jsonNode, String[] fieldNameSegment, String rule) {
            desensitize(jsonNode, fieldNameSegment, rule, fieldNameSegment.length - 1, 1);
        }

        /**
         * Arrays pass the same current index to every element, so "_result.items.name" masks name
         * in each element of items, and an array root is handled the same way. For an object, a
         * missing segment ends the walk. At the target only a text field inside an object is
         * masked; numbers, objects, arrays of strings and blank text stay as they are.
         */
        private void desensitize(JsonNode jsonNode, String[] fieldNameSegment, String rule, int target, int current) {
            if (jsonNode.isArray()) {
                //数组则脱敏每条数据
                Iterator<JsonNode> elements = jsonNode.elements();
                if (elements != null) {
                    while (elements.hasNext()) {
                        desensitize(elements.next(), fieldNameSegment, rule, target, current);
                    }
                }
                return;
            }
            // 非数组则判断为对象进行脱敏处理
            JsonNode value = jsonNode.get(fieldNameSegment[current]);
            if (value == null) {
                return;
            }
            if (current < target) {
                desensitize(value, fieldNameSegment, rule, target, current + 1);
            } else if (value instanceof TextNode && jsonNode instanceof ObjectNode) {
                //text 类型，且存在于对象中，则直接进行脱敏，避免转换
                String textValue = value.asText();
                if (StringUtils.hasText(textValue)) {
                    // TextNode is immutable, so the field is replaced with a new node carrying the
                    // masked text.
                    textValue = SensitiveUtils.generateCipherTextByCipher(textValue, new String[]{rule}, '*', 0, 0);
                    ((ObjectNode) jsonNode).replace(fieldNameSegment[current], new TextNode(textValue));
                }
            }
        }
    }

    public String getServiceName() {
        return serviceName;
    }

    /**
     * Setters on this class return this for chaining, except the request* setters, which return
     * void.
     */
    public OperationalAudit setServiceName(String serviceName) {
        this.serviceName = serviceName;
        return this;
    }

    public long getUserId() {
        return userId;
    }

    public OperationalAudit setUserId(long userId) {
        this.userId = userId;
        return this;
    }

    public String getContent() {
        return content;
    }

    public OperationalAudit setContent(String content) {
        this.content = content;
        return this;
    }

    public Date getOperationalDate() {
        return operationalDate;
    }

    public OperationalAudit setOperationalDate(Date operationalDate) {
        this.operationalDate = operationalDate;
        return this;
    }

    public long getTimeConsuming() {
        return timeConsuming;
    }

    public OperationalAudit setTimeConsuming(long timeConsuming) {
        this.timeConsuming = timeConsuming;
        return this;
    }

    public OperationalAudit setArgs(String args) {
        this.args = args;
        return this;
    }

    public OperationalAudit setResult(String result) {
        this.result = result;
        return this;
    }

    /**
     * Holds JSON text from buildArg, or null when argument auditing was off or nothing was
     * collected.
     */
    public String getArgs() {
        return args;
    }

    /**
     * Holds JSON text, the String.valueOf of the result expression, or null.
     */
    public String getResult() {
        return result;
    }

    public boolean isAuditArgs() {
        return auditArgs;
    }

    public OperationalAudit setAuditArgs(boolean auditArgs) {
        this.auditArgs = auditArgs;
        return this;
    }

    public boolean isAuditResult() {
        return auditResult;
    }

    public OperationalAudit setAuditResult(boolean auditResult) {
        this.auditResult = auditResult;
        return this;
    }


    /**
     * Only buildResult sets this, so it stays false unless result auditing was enabled.
     */
    public boolean isFailed() {
        return failed;
    }

    public OperationalAudit setFailed(boolean failed) {
        this.failed = failed;
        return this;
    }

    public long getTenantId() {
        return tenantId;
    }

    public OperationalAudit setTenantId(long tenantId) {
        this.tenantId = tenantId;
        return this;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    /**
     * Returns void, unlike most setters here, so it cannot be chained.
     */
    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getRequestIp() {
        return requestIp;
    }

    public void setRequestIp(String requestIp) {
        this.requestIp = requestIp;
    }

    public String getRequestReferrer() {
        return requestReferrer;
    }

    public void setRequestReferrer(String requestReferrer) {
        this.requestReferrer = requestReferrer;
    }

    public String getRequestUserAgent() {
        return requestUserAgent;
    }

    public void setRequestUserAgent(String requestUserAgent) {
        this.requestUserAgent = requestUserAgent;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    /**
     * The Builder never sets this; it is filled only through the setter.
     */
    public String getAuditBatchNumber() {
        return auditBatchNumber;
    }

    public OperationalAudit setAuditBatchNumber(String auditBatchNumber) {
        this.auditBatchNumber = auditBatchNumber;
        return this;
    }

    public Long getMenuId() {
        return menuId;
    }

    public OperationalAudit setMenuId(Long menuId) {
        this.menuId = menuId;
        return this;
    }

    public Long getAuditOpConfigId() {
        return auditOpConfigId;
    }

    public OperationalAudit setAuditOpConfigId(Long auditOpConfigId) {
        this.auditOpConfigId = auditOpConfigId;
        return this;
    }

    public Long getRoleId() {
        return roleId;
    }

    public OperationalAudit setRoleId(Long roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getClientName() {
        return clientName;
    }

    public OperationalAudit setClientName(String clientName) {
        this.clientName = clientName;
        return this;
    }

    /**
     * Null when no business-key expression was given, when it evaluated to null, or when
     * evaluation threw.
     */
    public String getBusinessKey() {
        return businessKey;
    }

    public OperationalAudit setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
        return this;
    }
}
