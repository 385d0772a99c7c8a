package org.torraro.boot.admin.bus.receiver.service;

import org.apache.commons.lang3.BooleanUtils;
import org.torraro.boot.admin.bus.Notice;
import org.torraro.boot.admin.bus.publisher.NoticePublishStatus;
import org.torraro.boot.admin.bus.receiver.NoticeLogLevel;
import org.torraro.boot.admin.bus.util.BusLoggerUtils;
import org.torraro.boot.admin.registration.Registration;
import org.torraro.common.TorraRoService;
import org.torraro.core.redis.RedisHelper;
import org.torraro.core.redis.safe.ExecuteNoneResult;
import org.torraro.core.redis.safe.ExecuteWithResult;
import org.torraro.core.redis.safe.SafeRedisHelper;

/**
 * 消息接收服务（业务）
 */
public interface NoticeReceiverService {

    /**
     * 缓存前缀
     */
    String NOTICE_CACHE_PREFIX = "hadm:notice:";
    /**
     * 缓存状态后缀
     */
    String NOTICE_CACHE_STATUS_SUFFIX = ":status";
    /**
     * 已执行后缀
     */
    String NOTICE_CACHE_CALL_SUFFIX = ":call";
    /**
     * 成功后缀
     */
    String NOTICE_CACHE_SUCCESS_SUFFIX = ":success";
    /**
     * 跳过后缀
     */
    String NOTICE_CACHE_SKIP_SUFFIX = ":skip";
    /**
     * 回调后缀
     */
    String NOTICE_CACHE_CALLBACK_SUFFIX = ":callback";
    /**
     * 日志后缀
     */
    String NOTICE_CACHE_LOG_SUFFIX = ":log";
    /**
     * 接收完消息后服务发起确认消息的时间间隔(毫秒）
     */
    int SERVER_CALL_CONFIRM_INTERVAL = 500;
    /**
     * 轮询获取发送状态的时间间隔(毫秒)
     */
    int SEND_STATUS_POLLING_INTERVAL = 1000;

    /**
     * 平台消息总线 - 接收消息
     *
     * @param batchNumber 唯一标识
     * @param notice      消息
     */
    void receive(String batchNumber, Notice notice);

    /**
     * 获取状态key
     *
     * @param batchNumber 唯一标识
     * @return 状态key
     */
    default String statusKey(String batchNumber) {
        // Every per-batch key is prefix + batchNumber + suffix, so batch "42" gives
        // "hadm:notice:42:status". NoticeReceiverServiceImpl.setKeyExpire builds the same six keys
        // by hand, so a changed prefix or suffix must be changed there too.
        return NOTICE_CACHE_PREFIX + batchNumber + NOTICE_CACHE_STATUS_SUFFIX;
    }

    /**
     * 获取日志key
     *
     * @param batchNumber 唯一标识
     * @return 日志key
     */
    default String logKey(String batchNumber) {
        return NOTICE_CACHE_PREFIX + batchNumber + NOTICE_CACHE_LOG_SUFFIX;
    }

    /**
     * 获取执行完key
     *
     * @param batchNumber 唯一标识
     * @return 执行完key
     */
    default String callKey(String batchNumber) {
        return NOTICE_CACHE_PREFIX + batchNumber + NOTICE_CACHE_CALL_SUFFIX;
    }

    /**
     * 获取成功key
     *
     * @param batchNumber 唯一标识
     * @return 成功key
     */
    default String successKey(String batchNumber) {
        return NOTICE_CACHE_PREFIX + batchNumber + NOTICE_CACHE_SUCCESS_SUFFIX;
    }

    /**
     * 获取跳过key
     *
     * @param batchNumber 唯一标识
     * @return 跳过key
     */
    default String skipKey(String batchNumber) {
        return NOTICE_CACHE_PREFIX + batchNumber + NOTICE_CACHE_SKIP_SUFFIX;
    }

    /**
     * 获取回调key
     *
     * @param batchNumber 唯一标识
     * @return 回调key
     */
    default String callbackKey(String batchNumber) {
        return NOTICE_CACHE_PREFIX + batchNumber + NOTICE_CACHE_CALLBACK_SUFFIX;
    }

    /**
     * 获取接收服务名称
     *
     * @param registration 注册信息
     * @return 接收服务名称
     */
    default String receiverName(Registration registration) {
        // This string is the receiver identity stored in the call, success, skip and callback
        // sets; service "a" on host "h", port 80 gives "a -> h:80". callContains matches it
        // exactly, so the format must stay equal to whatever adds members to the call set.
        return registration.getServiceName() + " -> " + registration.getHost() + ":" + registration.getPort();
    }

    /**
     * 设置(重置)状态为失败
     *
     * @param redisHelper redis操作
     * @param batchNumber 唯一标识
     */
    default void setFailed(RedisHelper redisHelper, String batchNumber) {
        // Overwrites the shared batch status whatever it was. Every receiver polling that status
        // treats FAIL as the signal to run its callbacks.
        SafeRedisHelper.execute(TorraRoService.Admin.REDIS_DB, redisHelper, (ExecuteNoneResult) () -> redisHelper.strSet(this.statusKey(batchNumber), NoticePublishStatus.FAIL.name()));
    }

    /**
     * 获取是否执行过
     *
     * @param redisHelper  redis操作
     * @param batchNumber  唯一标识
     * @param registration 注册信息
     */
    default boolean callContains(RedisHelper redisHelper, String batchNumber, Registration registration) {
        // A null reply counts as not executed.
        return SafeRedisHelper.execute(TorraRoService.Admin.REDIS_DB, redisHelper, (ExecuteWithResult<Boolean>) () -> {
            Boolean isMember = redisHelper.setIsmember(this.callKey(batchNumber), this.receiverName(registration));
            return BooleanUtils.isTrue(isMember);
        });
    }

    /**
     * 添加跳过标识
     *
     * @param redisHelper  redis操作
     * @param batchNumber  唯一标识
     * @param registration 注册信息
     */
    default void addSkip(RedisHelper redisHelper, String batchNumber, Registration registration) {
        // These marks are Redis set members, so a repeated add by the same receiver keeps one
        // entry. The returned count is ignored.
        SafeRedisHelper.execute(TorraRoService.Admin.REDIS_DB, redisHelper, (ExecuteWithResult<Long>) () -> redisHelper.setAdd(this.skipKey(batchNumber), this.receiverName(registration)));
    }

    /**
     * 添加成功标识
     *
     * @param redisHelper  redis操作
     * @param batchNumber  唯一标识
     * @param registration 注册信息
     */
    default void addSuccess(RedisHelper redisHelper, String batchNumber, Registration registration) {
        SafeRedisHelper.execute(TorraRoService.Admin.REDIS_DB, redisHelper, (ExecuteWithResult<Long>) () -> redisHelper.setAdd(this.successKey(batchNumber), this.receiverName(registration)));
    }

    /**
     * 添加回调标识
     *
     * @param redisHelper  redis操作
     * @param batchNumber  唯一标识
     * @param registration 注册信息
     */
    default void addCallback(RedisHelper redisHelper, String batchNumber, Registration registration) {
        SafeRedisHelper.execute(TorraRoService.Admin.REDIS_DB, redisHelper, (ExecuteWithResult<Long>) () -> redisHelper.setAdd(this.callbackKey(batchNumber), this.receiverName(registration)));
    }

    /**
     * 记录日志
     *
     * @param redisHelper  redis操作
     * @param batchNumber  唯一标识
     * @param host         IP
     * @param port         端口
     * @param logLevel     日志级别
     * @param receiverName 接收服务名称
     * @param message      日志信息
     */
    default void log(RedisHelper redisHelper, String batchNumber, String host, int port,
                     NoticeLogLevel logLevel, String receiverName, String message) {
        // Log lines for all receivers of a batch go under the one batch log key.
        SafeRedisHelper.execute(TorraRoService.Admin.REDIS_DB, redisHelper, (ExecuteNoneResult) () -> BusLoggerUtils.log(redisHelper, logLevel, this.logKey(batchNumber), host, port, receiverName, message));
    }

    /**
     * 记录异常日志
     *
     * @param redisHelper  redis操作
     * @param batchNumber  唯一标识
     * @param host         IP
     * @param port         端口
     * @param receiverName 接收服务名称
     * @param throwable    异常
     */
    default void log(RedisHelper redisHelper, String batchNumber, String host, int port,
                     String receiverName, Throwable throwable) {
        SafeRedisHelper.execute(TorraRoService.Admin.REDIS_DB, redisHelper, (ExecuteNoneResult) () -> BusLoggerUtils.error(redisHelper, this.logKey(batchNumber), host, port, receiverName, throwable));
    }

    /**
     * 获取接收状态
     *
     * @param redisHelper redis操作
     * @param batchNumber 唯一标识
     * @return 状态
     */
    default String getStatus(RedisHelper redisHelper, String batchNumber) {
        // Returns null once the status key is gone, for example after expiry. The receiver treats
        // null as the end of its status polling.
        return SafeRedisHelper.execute(TorraRoService.Admin.REDIS_DB, redisHelper, (ExecuteWithResult<String>) () -> redisHelper.strGet(this.statusKey(batchNumber)));
    }

}
