/*
 * Wraps every method of Spring controller classes and records the call when the current request
 * has an audit config. Arguments are snapshotted through the replicator before the call, and a
 * data-audit batch is opened for its duration. After the call returns or throws, the batch is
 * closed and then the audit record is built with the result or the exception.
 */
package org.torraro.boot.monitor.audit.op;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.torraro.boot.monitor.audit.op.component.OperationalAuditHandler;
import org.torraro.boot.monitor.audit.op.component.replicator.ReplicatorHandler;
import org.torraro.boot.monitor.audit.op.dto.AuditOpConfig;

/**
 * 操作审计切面: 对控制器方法, 按审计配置记录调用内容、参数、返回与耗时
 */
@Aspect
public class OperationalAuditAspect {

    private final OperationalAuditHandler operationalAuditHandler;
    private final ReplicatorHandler replicatorHandler;

    public OperationalAuditAspect(OperationalAuditHandler operationalAuditHandler, ReplicatorHandler replicatorHandler) {
        this.operationalAuditHandler = operationalAuditHandler;
        this.replicatorHandler = replicatorHandler;
    }

    @Around("@within(org.springframework.web.bind.annotation.RestController) || @within(org.springframework.stereotype.Controller)")
    public Object around(ProceedingJoinPoint joinPoint) throws Throwable {
        AuditOpConfig config = operationalAuditHandler.getAuditOpConfig();
        if (config == null) {
            // No config means the request is not audited, so the call runs without copying or a
            // batch.
            return joinPoint.proceed();
        }
        // 入参可能在方法中被修改, 有复制器的先复制, 审计记录调用时的值
        Object[] args = joinPoint.getArgs().clone();
        for (int i = 0; i < args.length; i++) {
            if (replicatorHandler.support(args[i])) {
                args[i] = replicatorHandler.copy(args[i]);
            }
        }
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        // Taken before startBatch, so the recorded duration also covers batch setup and the audit
        // work that follows the call.
        long startTime = System.currentTimeMillis();
        String batchNumber = operationalAuditHandler.startBatch(config);
        Object result = null;
        try {
            result = joinPoint.proceed();
            return result;
        } catch (Throwable e) {
            // The thrown exception is recorded as the result and then rethrown unchanged.
            result = e;
            throw e;
        } finally {
            // The batch is cleared from the thread before auditing; audit catches its own
            // exceptions, so the original result or exception still propagates.
            operationalAuditHandler.endBatch();
            operationalAuditHandler.audit(config, method, args, result, startTime, batchNumber);
        }
    }
}
