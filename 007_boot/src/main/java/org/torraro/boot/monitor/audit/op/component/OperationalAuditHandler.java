/*
 * Decides per request whether to audit, builds the operational audit record and hands it to the
 * senders. getAuditOpConfig resolves the config by trying the endpoint, then the user, then the
 * role entry, and attaches the audited tables and request state; the aspect then calls startBatch,
 * endBatch and audit in that order. startBatch stores a BatchAudit in a thread-local that the
 * data-change handler reads through getBatchAudit, linking data records to this operation by batch
 * number. audit gathers request details, decrypted arguments and desensitize rules and sends the
 * record to every sender in order.
 */
package org.torraro.boot.monitor.audit.op.component;

import com.fasterxml.jackson.core.type.TypeReference;

import io.pelnetro.core.oauth.CustomUserDetails;
import io.pelnetro.core.oauth.DetailsHelper;

import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.torraro.boot.monitor.audit.op.component.sender.OperationalAuditSender;
import org.torraro.boot.monitor.audit.op.config.OperationalAuditProperty;
import org.torraro.boot.monitor.audit.op.constant.AuditConstants;
import org.torraro.boot.monitor.audit.op.dto.AuditOpConfig;
import org.torraro.boot.monitor.audit.op.dto.BatchAudit;
import org.torraro.boot.monitor.audit.op.dto.OperationalAudit;
import org.torraro.core.redis.RedisHelper;
import org.torraro.core.request.RequestMappingHelper;
import org.torraro.core.util.JsonUtils;
import org.torraro.starter.keyencrypt.core.Encrypt;
import org.torraro.starter.keyencrypt.core.IEncryptionService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.MethodParameter;
import org.springframework.core.env.Environment;
import org.springframework.http.HttpHeaders;
import org.springframework.util.StringUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * 操作审计处理: 由 Redis 中的操作审计配置(hmnt:audit:op:*)判断当前请求是否审计, 构建审计记录并交由各发送器推送。
 * <p>
 * 配置依次按 接口(租户:::服务:::方式:::路径)、用户(租户:::用户ID)、角色(租户:::角色ID) 查找, 值为 AuditOpConfig 的 JSON;
 * 审计数据变更的表在 hmnt:audit:op:table(租户:::配置ID, 逗号分隔), 脱敏规则在 hmnt:audit:op:desensitize(配置ID, 路径 -> 规则的 JSON)。
 */
public class OperationalAuditHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(OperationalAuditHandler.class);
    /**
     * The value meaning enabled for the args, result and data flags read from the config.
     */
    private static final int FLAG_YES = 1;

    /**
     * 当前请求的数据审计批次, 供数据审计处理器关联
     */
    private static final ThreadLocal<BatchAudit> BATCH_AUDIT = new ThreadLocal<>();

    private final RequestMappingHandlerMapping requestMappingHandlerMapping;
    private final RedisHelper redisHelper;
    private final OperationalAuditProperty operationalAuditProperty;
    private final IEncryptionService encryptionService;
    private final String serviceName;

    /**
     * Optional injection: with no sender beans the list stays null and send only validates the
     * record.
     */
    @Autowired(required = false)
    private List<OperationalAuditSender> senders;

    public OperationalAuditHandler(RequestMappingHandlerMapping requestMappingHandlerMapping, RedisHelper redisHelper,
                                   Environment environment, OperationalAuditProperty operationalAuditProperty,
                                   IEncryptionService encryptionService) {
        this.requestMappingHandlerMapping = requestMappingHandlerMapping;
        this.redisHelper = redisHelper;
        this.operationalAuditProperty = operationalAuditProperty;
        this.encryptionService = encryptionService;
        // Empty when the application name property is unset, and that value then becomes part of
        // the endpoint lookup key.
        this.serviceName = environment.getProperty("spring.application.name", "");
    }

    public static BatchAudit getBatchAudit() {
        return BATCH_AUDIT.get();
    }

    /**
     * 当前请求的审计配置, 不审计为 null
     */
    public AuditOpConfig getAuditOpConfig() {
        // Auditing is skipped when disabled by property or when no servlet request is bound to the
        // thread.
        if (!operationalAuditProperty.getApiAudit().isEnable() || !(RequestContextHolder.getRequestAttributes() instanceof ServletRequestAttributes)) {
            return null;
        }
        ServletRequestAttributes requestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        HttpServletRequest request = requestAttributes.getRequest();
        RequestMappingHelper.BestMatchRequestMapping bestMatch = RequestMappingHelper.getBestMatchRequestMapping(requestMappingHandlerMapping, request);
        // Requests with no matching handler mapping are never audited.
        if (bestMatch == null) {
            return null;
        }
        CustomUserDetails userDetails = DetailsHelper.getUserDetails();
        // Tenant 0 is used for anonymous callers or users without a tenant.
        Long tenantId = userDetails == null || userDetails.getTenantId() == null ? 0L : userDetails.getTenantId();
        AuditOpConfig config = readConfig(AuditConstants.CacheKey.getAuditApiKey(),
                AuditConstants.CacheKey.getAuditApiElementKey(tenantId, serviceName, bestMatch.getMethod(), bestMatch.getPath()));
        // User and role configs are tried only for authenticated callers, and an endpoint config
        // takes precedence over both.
        if (config == null && userDetails != null) {
            config = readConfig(AuditConstants.CacheKey.getAuditUserKey(), AuditConstants.CacheKey.getAuditUserElementKey(tenantId, userDetails.getUserId()));
            if (config == null && userDetails.getRoleId() != null) {
                config = readConfig(AuditConstants.CacheKey.getAuditRoleKey(), AuditConstants.CacheKey.getAuditRoleElementKey(tenantId, userDetails.getRoleId()));
            }
        }
        if (config == null) {
            return null;
        }
        // Tables come from a separate hash keyed by tenant and config ID; stringAsSet turns the
        // stored text into a set for the batch.
        config.setAuditTables(AuditConstants.CacheKey.stringAsSet(redisHelper.hshGet(AuditConstants.CacheKey.getAuditRelKey(),
                AuditConstants.CacheKey.getAuditRelElementKey(tenantId, config.getAuditOpConfigId()))));
        // Request state is attached here so audit can read the request from the config after the
        // call.
        config.setRequestAttributes(requestAttributes);
        config.setBestMathMappingPath(bestMatch.getPath());
        config.setBestMatchRequestMapping(bestMatch);
        return config;
    }

    /**
     * 审计数据变更时开启批次, 返回批次号; 否则为 null
     */
    public String startBatch(AuditOpConfig config) {
        // Only auditDataFlag 1 opens a batch; a null flag or any other value leaves the
        // thread-local untouched and returns null.
        if (!Objects.equals(config.getAuditDataFlag(), FLAG_YES)) {
            return null;
        }
        // The batch number is a 32-character hex UUID with its dashes removed.
        BatchAudit batchAudit = new BatchAudit(UUID.randomUUID().toString().replace("-", ""), config.getAuditTables());
        BATCH_AUDIT.set(batchAudit);
        return batchAudit.getBatchNumber();
    }

    public void endBatch() {
        // The aspect calls this in its finally block, so the batch is cleared whether the call
        // succeeds or throws; it is harmless when no batch was set.
        BATCH_AUDIT.remove();
    }

    /**
     * 构建审计记录并推送; 审计失败只记日志, 不影响接口
     */
    public void audit(AuditOpConfig config, Method method, Object[] args, Object result, long startTime, String batchNumber) {
        try {
            HttpServletRequest request = ((ServletRequestAttributes) config.getRequestAttributes()).getRequest();
            CustomUserDetails userDetails = DetailsHelper.getUserDetails();
            // The operational date is the call start, and the duration runs from startTime to the
            // moment this builder is filled, after the call has ended.
            OperationalAudit.Builder builder = OperationalAudit.builder(config.getAuditContent())
                    .serviceName(serviceName)
                    .operationalDate(new Date(startTime))
                    .timeConsuming(System.currentTimeMillis() - startTime)
                    .requestUrl(request.getRequestURI())
                    .requestIp(request.getRemoteAddr())
                    .requestReferrer(request.getHeader(HttpHeaders.REFERER))
                    .requestUserAgent(request.getHeader(HttpHeaders.USER_AGENT))
                    .requestMethod(request.getMethod())
                    .auditOpConfigId(config.getAuditOpConfigId())
                    .args(decryptArgs(method, args))
                    .result(result)
                    .businessKey(config.getBusinessKey())
                    .desensitizeMap(readDesensitizeMap(config.getAuditOpConfigId()))
                    .customUserDetails(userDetails);
            if (userDetails != null) {
                // Missing user or tenant IDs become 0, while the role ID is passed as it is.
                builder.userId(userDetails.getUserId() == null ? 0L : userDetails.getUserId())
                        .tenantId(userDetails.getTenantId() == null ? 0L : userDetails.getTenantId())
                        .roleId(userDetails.getRoleId());
            }
            // Arguments and result are always given to the builder; auditArgs and auditResult are
            // called only when their flags are 1.
            if (Objects.equals(config.getAuditArgsFlag(), FLAG_YES)) {
                builder.auditArgs();
            }
            if (Objects.equals(config.getAuditResultFlag(), FLAG_YES)) {
                builder.auditResult();
            }
            // batchNumber is null when no data batch was opened.
            OperationalAudit operationalAudit = builder.build().setAuditBatchNumber(batchNumber);
            send(operationalAudit);
        } catch (Exception e) {
            LOGGER.warn("operational audit failed", e);
        }
    }

    /**
     * 按发送器顺序推送
     */
    public void send(OperationalAudit operationalAudit) {
        // valid runs before the null check, so a record is validated even with no senders; senders
        // are sorted by their order value on every call.
        operationalAudit.valid();
        if (senders != null) {
            senders.stream().sorted(Comparator.comparingInt(OperationalAuditSender::order))
                    .forEach(sender -> sender.send(operationalAudit.getTenantId(), operationalAudit));
        }
    }

    /**
     * 带 {@link Encrypt} 的参数若仍为密文, 以明文记入审计
     */
    private Object[] decryptArgs(Method method, Object[] args) {
        // Works on a copy so the argument array passed in is left unchanged.
        Object[] result = args.clone();
        for (int i = 0; i < result.length; i++) {
            // Annotations are read by parameter index, so args must line up with the method's
            // parameters.
            Encrypt encrypt = new MethodParameter(method, i).getParameterAnnotation(Encrypt.class);
            // Only String parameters that still look like ciphertext are decrypted; other values
            // pass through.
            if (encrypt != null && result[i] instanceof String && encryptionService.isCipher((String) result[i])) {
                result[i] = encryptionService.decrypt((String) result[i], encrypt.value(), encrypt.ignoreUserConflict());
            }
        }
        return result;
    }

    private AuditOpConfig readConfig(String key, String element) {
        String json = redisHelper.hshGet(key, element);
        if (!StringUtils.hasText(json)) {
            return null;
        }
        // 经 Map 读取: AuditOpConfig 还带有不能由 JSON 构建的请求状态属性
        Map<String, Object> map = JsonUtils.fromJson(json, new TypeReference<Map<String, Object>>() {
        });
        // auditOpConfigId is read as Number because a JSON number may be parsed as Integer or
        // Long, then widened to long.
        return new AuditOpConfig()
                .setAuditOpConfigId(map.get("auditOpConfigId") == null ? null : ((Number) map.get("auditOpConfigId")).longValue())
                .setAuditArgsFlag((Integer) map.get("auditArgsFlag"))
                .setAuditResultFlag((Integer) map.get("auditResultFlag"))
                .setAuditDataFlag((Integer) map.get("auditDataFlag"))
                .setAuditContent((String) map.get("auditContent"))
                .setBusinessKey((String) map.get("businessKey"));
    }

    private Map<String, String> readDesensitizeMap(Long auditOpConfigId) {
        String json = redisHelper.hshGet(AuditConstants.CacheKey.getAuditDesensitizeKey(),
                AuditConstants.CacheKey.getAuditDesensitizeElementKey(auditOpConfigId));
        // Null when no desensitize rules are stored for this config.
        return StringUtils.hasText(json) ? JsonUtils.fromJson(json, new TypeReference<Map<String, String>>() {
        }) : null;
    }
}
