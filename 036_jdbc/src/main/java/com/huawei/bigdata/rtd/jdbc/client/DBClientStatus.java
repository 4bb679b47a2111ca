/*
 * Holds one client's up/down flag and a version that advances on each accepted change, both
 * written under the object's lock. A down report carries the version its caller read earlier and
 * is applied only if nothing changed since then. An accepted down report also wakes the health
 * monitor.
 */
package com.huawei.bigdata.rtd.jdbc.client;

import java.util.concurrent.atomic.AtomicLong;

public class DBClientStatus {
    private volatile AtomicLong statusVersion = new AtomicLong(0);
    private volatile boolean status = false;

    public long getStatusVersion() {
        return statusVersion.get();
    }

    /**
     * 设置状态：
     *   1.如果status为true，则首先对statusVersion自增1， 再把status设置成true
     *   2.如果status为false，则判断newStatusVersion与statusVersion是否相等，相等则再加1，再将status设置成false，否则不进行操作
     */
    public synchronized void setStatus(long newStatusVersion, boolean status) {
        // Example: a caller reads version 5, then hits a failure; meanwhile another thread marks
        // the client up, making 6, so the stale setStatus(5, false) is dropped.
        if (status) {
            statusVersion.incrementAndGet();
            this.status = status;
        } else {
            // newStatusVersion和statusVersion相等才会进行设置
            if (newStatusVersion == statusVersion.get()) {
                statusVersion.incrementAndGet();
                this.status = status;
                // 唤醒状态检测线程
                DBGroupsClientFactory.getInstance().wakeupHealthMonitor();
            }
        }
    }

    public boolean isStatus() {
        return status;
    }
}
