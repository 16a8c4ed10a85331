/*
 * Builds numeric ids from a millisecond timestamp, a random worker number and a per-millisecond
 * counter, packed into one long and returned as a decimal string. Both public methods go through
 * the synchronized next(), which keeps lastTimestamp and sequence between calls.
 */
package cn.net.lanbeza.common.utils;

import java.security.SecureRandom;

/**
 * 主键生成：按时间递增的19位数字串（2000-01-01起的毫秒数41位 + 进程号10位 + 序号12位）。
 * 进程号在启动时随机取得；同一进程内严格递增、不重复，可存入VARCHAR(64)或BIGINT列。
 */
public class IdGen {

    /** 起始时间 2000-01-01 00:00:00 UTC */
    private static final long EPOCH = 946684800000L;

    /**
     * Random value in 0..1023, fixed for the life of the class; it fills bits 12 to 21 of each id.
     */
    private static final long WORKER_ID = new SecureRandom().nextInt(1 << 10);

    private static long lastTimestamp = -1L;

    private static long sequence = 0L;

    /**
     * 生成主键（19位数字串）
     */
    public static String nextId() {
        return String.valueOf(next());
    }

    /**
     * 生成数字形式的唯一编号（与nextId同一序列，19位数字串）
     */
    public static String uuidLong() {
        return String.valueOf(next());
    }

    private static synchronized long next() {
        long timestamp = System.currentTimeMillis();
        if (timestamp <= lastTimestamp) {
            // 同一毫秒或时钟回拨：沿用上次时间，序号加1；序号用完则借用下一毫秒
            timestamp = lastTimestamp;
            // Masking keeps the counter in 0..4095; after 4095 it wraps to 0, and the timestamp
            // then moves one millisecond ahead, so lastTimestamp can run ahead of the clock.
            sequence = (sequence + 1) & 0xFFF;
            if (sequence == 0) {
                timestamp = lastTimestamp + 1;
            }
        } else {
            sequence = 0L;
        }
        lastTimestamp = timestamp;
        // Example: 1000 ms after EPOCH, worker 5, sequence 3 gives 4194304000 + 20480 + 3 =
        // 4194324483.
        return ((timestamp - EPOCH) << 22) | (WORKER_ID << 12) | sequence;
    }
}
