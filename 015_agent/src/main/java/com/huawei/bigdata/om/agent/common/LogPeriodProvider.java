/*
 * Throttles info logging to one message per cycle of a power-of-two length, counted by
 * printInfoEndLog calls. printInfoNormalLog logs only while the counter sits on a cycle boundary
 * and never moves it.
 */
package com.huawei.bigdata.om.agent.common;

import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;

public class LogPeriodProvider {
    private final AtomicInteger atomic;
    private final int period;
    private final Logger logger;

    public LogPeriodProvider(Logger logger, int period) {
        this.logger = logger;
        int tempPeriod = covertPeriod(period);
        // Storing the size minus one turns atomic & period into a cheap modulo test, and starting
        // the counter at the size makes the first call log.
        this.period = tempPeriod - 1;
        this.atomic = new AtomicInteger(tempPeriod);
    }

    public LogPeriodProvider(Logger logger) {
        this.logger = logger;
        this.period = 3;
        this.atomic = new AtomicInteger(4);
    }

    /**
     * Rounds up to the next power of two by smearing the high bit down; for example, 5 gives n 4,
     * then 7, then 8. An input of 1, 0 or a negative value falls back to 4.
     */
    private int covertPeriod(int period) {
        int n = period - 1;
        n |= n >>> 1;
        n |= n >>> 2;
        n |= n >>> 4;
        n |= n >>> 8;
        n |= n >>> 16;
        return (n <= 0) ? 4 : n + 1;
    }

    public void printInfoNormalLog(String info, Object... obj) {
        if ((atomic.get() & period) == 0) {
            logger.info(info, obj);
        }
    }

    public void printInfoNormalLog(String info) {
        if ((atomic.get() & period) == 0) {
            logger.info(info);
        }
    }

    public void printInfoEndLog(String info, Object... obj) {
        if ((atomic.get() & period) == 0) {
            logger.info(info, obj);
            atomic.set(1);
        } else {
            atomic.incrementAndGet();
        }
    }

    public void printInfoEndLog(String info) {
        if ((atomic.get() & period) == 0) {
            logger.info(info);
            atomic.set(1);
        } else {
            atomic.incrementAndGet();
        }
    }
}
