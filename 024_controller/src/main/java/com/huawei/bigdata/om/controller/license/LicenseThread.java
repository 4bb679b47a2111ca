/*
 * Runs forever: each minute it has a new LicAppCallback query the ESN and insert it into the
 * database, then calls activate. Exceptions and interrupts are logged and the loop goes on.
 */
package com.huawei.bigdata.om.controller.license;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseThread extends Thread {

    private static final Logger LOG = LoggerFactory.getLogger(LicenseThread.class);

    /**
     * 60 * 1000 = 60,000 ms between rounds.
     */
    private long millis = 60 * 1000;

    /**
     * 线程每一分钟执行一次，查询ESN并插入数据库
     */
    @Override
    public void run() {
        while (true) {
            try {
                LicAppCallback licAppCallback = new LicAppCallback();
                //获取esn并插入数据库
                licAppCallback.queryandInsertEsn();
                activate();
            } catch (Exception e) {
                LOG.warn("license thread exception.");
            }
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                // The interrupt is logged and the loop goes on, so interrupting the thread does
                // not stop it.
                LOG.warn("Thread interrupt exception.");
            }
        }
    }

    private void activate() {

    }
}
