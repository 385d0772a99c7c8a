/*
 * Generates 64-bit ids in one process: milliseconds since a fixed epoch shifted left 22 bits, a
 * worker id from the low 10 bits of the process id, and a 12-bit sequence per millisecond; next is
 * synchronized so the timestamp and sequence stay consistent across threads.
 */
package org.torraro.boot.admin.seeddata.service.impl;

import org.torraro.boot.admin.seeddata.service.SnowflakeService;

/**
 * 雪花算法主键：41 位毫秒时间、10 位机器、12 位序列
 */
public class SnowflakeServiceImpl implements SnowflakeService {

    private static final long EPOCH = 1577836800000L;
    private static final long WORKER_ID = ProcessHandle.current().pid() & 0x3FF;

    private long lastTimestamp = -1L;
    private long sequence = 0L;

    @Override
    public boolean isSnowflake() {
        return true;
    }

    @Override
    public synchronized long next() {
        long timestamp = System.currentTimeMillis();
        if (timestamp < lastTimestamp) {
            timestamp = lastTimestamp;
        }
        if (timestamp == lastTimestamp) {
            sequence = (sequence + 1) & 0xFFF;
            // After 4096 ids in one millisecond the sequence wraps to 0, and it spins until the
            // clock moves past the last timestamp.
            if (sequence == 0) {
                while ((timestamp = System.currentTimeMillis()) <= lastTimestamp) {
                    Thread.onSpinWait();
                }
            }
        } else {
            sequence = 0L;
        }
        lastTimestamp = timestamp;
        return ((timestamp - EPOCH) << 22) | (WORKER_ID << 12) | sequence;
    }
}
