/*
 * Stand-in for the host platform's id generator: unique, increasing longs within the process.
 */
package kd.bos.id;

import java.util.concurrent.atomic.AtomicLong;

public class ID {
    private static final AtomicLong LAST = new AtomicLong(System.currentTimeMillis() * 1000L);

    private ID() {
    }

    public static long genLongId() {
        return LAST.incrementAndGet();
    }
}
