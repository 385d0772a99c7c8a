/*
 * Processes one notice batch on this service instance, coordinating with the publisher and other
 * instances only through Redis keys built from the batch number. The public receive waits until
 * the batch leaves SENDING or this instance appears in the call set, skips if the status is FAIL,
 * and otherwise invokes the topic's listeners by reflection, stopping at the first failure and
 * flagging the whole batch FAIL. It then polls the status, and once it reads FAIL it runs the
 * callbacks of listeners that had succeeded. The skip path and the end of receive both refresh
 * expiry on all six batch keys.
 */
package org.torraro.boot.admin.bus.receiver.service.impl;

import io.pelnetro.core.exception.CommonException;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.torraro.boot.admin.bus.Notice;
import org.torraro.boot.admin.bus.ParameterValueConverter;
import org.torraro.boot.admin.bus.config.AdminBusProperties;
import org.torraro.boot.admin.bus.listener.NoticeListenerHolder;
import org.torraro.boot.admin.bus.listener.NoticeListenerStatement;
import org.torraro.boot.admin.bus.publisher.NoticePublishStatus;
import org.torraro.boot.admin.bus.receiver.NoticeLogLevel;
import org.torraro.boot.admin.bus.receiver.service.NoticeReceiverService;
import org.torraro.boot.admin.registration.Registration;
import org.torraro.common.TorraRoService;
import org.torraro.core.redis.RedisHelper;
import org.torraro.core.redis.safe.ExecuteWithResult;
import org.torraro.core.redis.safe.SafeRedisHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;

public class NoticeReceiverServiceImpl implements NoticeReceiverService {

    private static final Logger logger = LoggerFactory.getLogger(NoticeReceiverServiceImpl.class);

    /**
     * Identifies this instance: receiverName(registration) is the member written to the call,
     * success, skip and callback sets, while log entries carry host, port and service name
     * separately.
     */
    private final Registration registration;
    private final RedisHelper redisHelper;
    private final AdminBusProperties adminBusProperties;

    public NoticeReceiverServiceImpl(Registration registration, RedisHelper redisHelper,
                                     AdminBusProperties adminBusProperties) {
        this.registration = registration;
        this.redisHelper = redisHelper;
        this.adminBusProperties = adminBusProperties;
    }

    /**
     * If Spring applies async proxying to this bean, callers return at once while this thread
     * blocks in the two polling loops below.
     */
    @Override
    @Async
    public void receive(String batchNumber, Notice notice) {
        // Waiting for execution
        while (NoticePublishStatus.SENDING.name().equals(getStatus(redisHelper, batchNumber))
                && !callContains(redisHelper, batchNumber, registration)) {
            // The wait ends once the status leaves SENDING or this instance's receiver name is in
            // the call set; a missing status also ends it and, not being FAIL, lets the listeners
            // run.
            try {
                Thread.sleep(SERVER_CALL_CONFIRM_INTERVAL);
            } catch (InterruptedException e) {
                logger.error("[Notice] Delay occurred error.", e);
                Thread.currentThread().interrupt();
            }
        }

        // If it is abnormal, directly skip
        if (NoticePublishStatus.FAIL.name().equals(getStatus(redisHelper, batchNumber))) {
            // With the batch already FAIL, no listener runs; this instance is logged as skipped
            // and its receiver name is added to the skip set.
            log(redisHelper, batchNumber, registration.getHost(), registration.getPort(),
                    NoticeLogLevel.WARN, registration.getServiceName(),
                    "The execution is skipped because the current notification status is not SENDING.");
            addSkip(redisHelper, batchNumber, registration);
            // This path returns early, so it must refresh the key expiry itself.
            setKeyExpire(batchNumber);
            return;
        }

        // Execution
        List<NoticeListenerStatement> received = new ArrayList<>();
        // Holds only listeners that finished without error, in call order; these are the ones
        // whose callbacks run if the batch later turns FAIL.
        boolean success = true;
        // Example: the topic has listeners A, B and C, and B throws. A is kept in received, the
        // batch goes FAIL and C never runs, so the polling loop below runs only A's callback.
        for (NoticeListenerStatement noticeListenerStatement : NoticeListenerHolder.listener(notice.getTopic())) {
            try {
                receive(noticeListenerStatement, notice);
                log(redisHelper, batchNumber, registration.getHost(), registration.getPort(),
                        NoticeLogLevel.INFO, registration.getServiceName(),
                        "The listener successfully processed the notification : " + noticeListenerStatement.signature());
                received.add(noticeListenerStatement);
            } catch (Exception e) {
                success = false;
                // The status key depends only on the batch number, so every instance sees this
                // FAIL: waiting ones take the skip branch and polling ones run their callbacks.
                setFailed(redisHelper, batchNumber);
                // 异常日志
                log(redisHelper, batchNumber, registration.getHost(), registration.getPort(),
                        NoticeLogLevel.ERROR, registration.getServiceName(),
                        "An error occurred while the listener was processing the notification : " + noticeListenerStatement.signature());
                log(redisHelper, batchNumber, registration.getHost(), registration.getPort(), registration.getServiceName(), e);
                logger.error("[Notice] An error occurred while the listener was processing the notification : " + noticeListenerStatement.signature(), e);
                // Stops at the first failure, so later listeners are never invoked; success stays
                // false and no success mark is written.
                break;
            }
        }

        // When the topic has no listeners, the loop body never runs and the instance is still
        // marked successful.
        if (success) {
            addSuccess(redisHelper, batchNumber, registration);
        }

        // loop to get notification status
        String currentStatus;
        // Polls until the status is FAIL or the key is gone; a null status, as after expiry or
        // deletion, ends polling with no callbacks.
        while ((currentStatus = getStatus(redisHelper, batchNumber)) != null) {
            // Any other status, SENDING included, just sleeps SEND_STATUS_POLLING_INTERVAL and
            // reads again.
            if (!NoticePublishStatus.FAIL.name().equals(currentStatus)) {
                try {
                    Thread.sleep(SEND_STATUS_POLLING_INTERVAL);
                } catch (InterruptedException e) {
                    logger.error("[Notice] Delay occurred error.", e);
                    // The flag is restored and polling stops, so no callbacks run on this
                    // receiver.
                    setKeyExpire(batchNumber);
                    Thread.currentThread().interrupt();
                    break;
                }
                continue;
            }
            // callback listener
            for (NoticeListenerStatement noticeListenerStatement : received) {
                // Each callback is guarded separately, so a failing callback is logged and the
                // remaining ones still run.
                if (noticeListenerStatement.getCallbackMethod() != null) {
                    try {
                        callback(noticeListenerStatement, notice);
                        log(redisHelper, batchNumber, registration.getHost(), registration.getPort(),
                                NoticeLogLevel.INFO, registration.getServiceName(),
                                "[Notice] Listener callback executed successfully : " + noticeListenerStatement.signature());
                    } catch (Exception e) {
                        // 异常日志
                        log(redisHelper, batchNumber, registration.getHost(), registration.getPort(),
                                NoticeLogLevel.ERROR, registration.getServiceName(),
                                "[Notice] An error occurred while executing the listener callback : " + noticeListenerStatement.signature());
                        log(redisHelper, batchNumber, registration.getHost(), registration.getPort(), registration.getServiceName(), e);
                        logger.error("[Notice] An error occurred while executing the listener callback : " + noticeListenerStatement.signature(), e);
                    }
                } else {
                    log(redisHelper, batchNumber, registration.getHost(), registration.getPort(),
                            NoticeLogLevel.WARN, registration.getServiceName(),
                            "[Notice] The listener does not set any callbacks : " + noticeListenerStatement.signature());
                }
            }
            // mark the callbacks as done
            addCallback(redisHelper, batchNumber, registration);
            // Callbacks run at most once per receive call; without this break the loop would read
            // FAIL again and repeat them on every pass.
            break;
        }
        // Resets expiry on all batch keys after the callback pass, after the status disappears, or
        // after an interruption.
        setKeyExpire(batchNumber);
    }

    /**
     * Arguments are bound by parameter name from the notice's parameter map, each converted by
     * ParameterValueConverter.read; a null map gives every parameter a null raw value.
     * Parameter.getName yields names like arg0 unless the class was compiled with parameter names
     * kept.
     */
    private void receive(NoticeListenerStatement noticeListenerStatement, Notice notice) {
        try {
            noticeListenerStatement.getMethod().invoke(noticeListenerStatement.getBean(),
                    Arrays.stream(noticeListenerStatement.getMethod().getParameters())
                            .map(parameter -> ParameterValueConverter.read(parameter,
                                    notice.getParameterMap() == null ? null : notice.getParameterMap().get(parameter.getName())))
                            .toArray());
        } catch (IllegalAccessException | InvocationTargetException e) {
            // InvocationTargetException wraps whatever the listener threw; this CommonException,
            // like any other exception from invoke, is caught by the loop in receive and fails the
            // batch.
            throw new CommonException("[Notice] An error occurred while receiving the message : " + noticeListenerStatement.signature(), e);
        }
    }

    /**
     * Builds the same six keys as statusKey and its sibling methods, then sets each key's expiry
     * to adminBusProperties.getNoticeRedisExpire(), wrapping each call in SafeRedisHelper on the
     * admin Redis database.
     */
    private void setKeyExpire(String batchNumber) {
        String statusKey = NOTICE_CACHE_PREFIX + batchNumber + NOTICE_CACHE_STATUS_SUFFIX;
        String logKey = NOTICE_CACHE_PREFIX + batchNumber + NOTICE_CACHE_LOG_SUFFIX;
        String callKey = NOTICE_CACHE_PREFIX + batchNumber + NOTICE_CACHE_CALL_SUFFIX;
        String successKey = NOTICE_CACHE_PREFIX + batchNumber + NOTICE_CACHE_SUCCESS_SUFFIX;
        String skipKey = NOTICE_CACHE_PREFIX + batchNumber + NOTICE_CACHE_SKIP_SUFFIX;
        String callbackKey = NOTICE_CACHE_PREFIX + batchNumber + NOTICE_CACHE_CALLBACK_SUFFIX;
        Stream.of(statusKey, logKey, callKey, successKey, skipKey, callbackKey)
                .forEach(key -> SafeRedisHelper.execute(TorraRoService.Admin.REDIS_DB, redisHelper,
                        (ExecuteWithResult<Boolean>) () -> redisHelper.setExpire(key, adminBusProperties.getNoticeRedisExpire())));
    }

    /**
     * Uses the same name-based argument binding as the listener call, but against the callback
     * method; the caller checks first that the method is non-null.
     */
    private void callback(NoticeListenerStatement noticeListenerStatement, Notice notice) {
        try {
            noticeListenerStatement.getCallbackMethod().invoke(noticeListenerStatement.getBean(),
                    Arrays.stream(noticeListenerStatement.getCallbackMethod().getParameters())
                            .map(parameter -> ParameterValueConverter.read(parameter,
                                    notice.getParameterMap() == null ? null : notice.getParameterMap().get(parameter.getName())))
                            .toArray());
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Rethrown to the callback loop in receive, which logs it and moves on to the next
            // listener.
            throw new CommonException("[Notice] An error occurred while the listener was executing the callback : " + noticeListenerStatement.signature(), e);
        }
    }

}
