/*
 * Hands out alarm serial numbers and sync numbers from two counters that every caller shares
 * through one lazily created instance. On creation the counters are seeded with the current
 * maximums read through IAlarmCommandDao, so numbering continues after the highest stored value.
 * Each allocate method increments under the instance lock and returns the new value, wrapping to 1
 * when it reaches Integer.MAX_VALUE.
 */
package com.zennorex.fms.service.alarm.store;

import com.zennorex.fms.service.alarm.command.AlarmCommandDaoImpl;
import com.zennorex.fms.service.alarm.command.IAlarmCommandDao;

import java.util.concurrent.atomic.AtomicInteger;

import org.wcc.framework.log.AppLogger;

/**
 * 
 * 告警流水号与同步号分配器
 * 
 */
public final class NoAllocator {
    private static final AppLogger LOGGER = AppLogger.getInstance(NoAllocator.class);

    private static volatile boolean instanceFlag = false;

    private static NoAllocator instance = null;

    private AtomicInteger alarmSerialNo = new AtomicInteger();

    private AtomicInteger alarmSyncNo = new AtomicInteger();

    private IAlarmDAO alarmDAO = new AlarmDAOImpl();

    private IAlarmCommandDao alarmCommandDao = new AlarmCommandDaoImpl();

    private NoAllocator() {
        this.initNoAlloc();
    }

    /**
     * 从DB中读取最大的编号作为初始值
     */
    private void initNoAlloc() {
        int alarmMaxSyncNo = this.alarmCommandDao.queryMaxSyncNo();
        int alarmMaxSerialNo = this.alarmCommandDao.queryMaxSerialNo();

        LOGGER.info("init No Alloc, max sync is {},max serialNo is {}", alarmMaxSyncNo, alarmMaxSerialNo);

        this.alarmSerialNo.set(alarmMaxSerialNo);
        this.alarmSyncNo.set(alarmMaxSyncNo);
    }

    /**
     * 获取 NoAllocator 单例
     * 
     * @return NoAllocator
     */
    public static NoAllocator getInstance() {
        // instanceFlag is volatile and set only after instance is assigned, so once it reads true,
        // later calls return without taking the lock.
        if (!instanceFlag) {
            synchronized (NoAllocator.class) {
                if (null == instance) {
                    instance = new NoAllocator();
                    instanceFlag = true;
                }
            }
        }
        return instance;
    }

    public synchronized int allocateAlarmSerialNo() {
        LOGGER.debug("[fms] NoAllocator: allocateAlarmSerialNo, enter.");

        // A negative counter is left as it is and returned each time. A counter of 41 yields 42,
        // and one at Integer.MAX_VALUE - 1 steps to Integer.MAX_VALUE, is reset, and yields 1.
        if (0 <= alarmSerialNo.get()) {
            alarmSerialNo.getAndIncrement();
            if (Integer.MAX_VALUE == alarmSerialNo.get()) {
                alarmSerialNo.set(1);
            }
        }

        LOGGER.debug("[fms] NoAllocator: allocateAlarmSerialNo, leave.");
        return alarmSerialNo.get();
    }

    public synchronized int allocateAlarmSyncNo() {
        LOGGER.debug("[fms] NoAllocator: allocateAlarmSyncNo, enter.");

        if (0 <= alarmSyncNo.get()) {
            alarmSyncNo.getAndIncrement();
            if (Integer.MAX_VALUE == alarmSyncNo.get()) {
                alarmSyncNo.set(1);
            }
        }

        LOGGER.debug("[fms] NoAllocator: allocateAlarmSyncNo, leave.");
        return alarmSyncNo.get();
    }

    /**
     * Returns the live counter, so a caller's change moves where the next allocation starts.
     */
    public AtomicInteger getAlarmSerialNo() {
        return alarmSerialNo;
    }

    public AtomicInteger getAlarmSyncNo() {
        return alarmSyncNo;
    }

    @Override
    public String toString() {
        return "alarmSerialNo:" + this.alarmSerialNo + ", " + "alarmSyncNo:" + this.alarmSyncNo;
    }

}
