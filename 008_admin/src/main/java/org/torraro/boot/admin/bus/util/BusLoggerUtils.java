/*
 * Appends readable execution log lines for a notice batch to a Redis list, one right push per
 * line, so the list reads from oldest to newest. error turns a throwable's full stack trace into a
 * single ERROR entry.
 */
package org.torraro.boot.admin.bus.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.torraro.boot.admin.bus.receiver.NoticeLogLevel;
import org.torraro.core.redis.RedisHelper;

/**
 * 通知执行日志：每条日志追加到批次日志 key 的列表末尾
 */
public final class BusLoggerUtils {

    /**
     * DateTimeFormatter is immutable and thread-safe, so one shared instance is enough.
     */
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

    private BusLoggerUtils() {
    }

    /**
     * 记录一行日志，形如 "2024-01-01 00:00:00.000 [INFO] service(host:port) : message"
     */
    public static void log(RedisHelper redisHelper, NoticeLogLevel logLevel, String logKey, String host, int port,
                           String receiverName, String message) {
        // Uses the server's local time with no zone; example: level INFO, receiver svc, host h and
        // port 80 give "<time> [INFO] svc(h:80) : message".
        redisHelper.lstRightPush(logKey, String.format("%s [%s] %s(%s:%d) : %s",
                LocalDateTime.now().format(FORMAT), logLevel.name(), receiverName, host, port, message));
    }

    /**
     * 以 ERROR 级别记录异常堆栈
     */
    public static void error(RedisHelper redisHelper, String logKey, String host, int port,
                             String receiverName, Throwable throwable) {
        StringWriter writer = new StringWriter();
        // The whole trace, causes included, goes into one list element with embedded line breaks.
        throwable.printStackTrace(new PrintWriter(writer));
        log(redisHelper, NoticeLogLevel.ERROR, logKey, host, port, receiverName, writer.toString());
    }
}
