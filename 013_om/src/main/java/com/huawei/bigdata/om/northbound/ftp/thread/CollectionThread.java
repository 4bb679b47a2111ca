/*
 * Runs one ICollection on its own thread. init is called once, and if it returns false or throws,
 * the thread ends without collecting. Otherwise collect runs again and again, with a sleep of
 * getIntervalTime milliseconds between rounds, until destroyThread is called. A round that throws
 * is only logged, and the loop goes on.
 */
package com.huawei.bigdata.om.northbound.ftp.thread;

import com.huawei.bigdata.om.northbound.ftp.collection.ICollection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CollectionThread extends Thread {
    private static final Logger LOG = LoggerFactory.getLogger(CollectionThread.class);

    private String type;

    /**
     * Volatile so that a value set by destroyThread from another thread is seen by the loop in
     * run.
     */
    private volatile boolean stoped = false;

    private ICollection collectionInfo;

    public CollectionThread(ICollection collectionInfo, String info) {
        this.collectionInfo = collectionInfo;
        this.type = info;
    }

    @Override
    public void run() {
        try {
            if (!collectionInfo.init()) {
                return;
            }
        } catch (Throwable e) { // 统一捕获所有异常，避免线程异常退出
            LOG.error("Init collect {} exception.", type, e);
            return;
        }

        while (!stoped) {
            LOG.info("start to collecting {}.", type);
            try {
                collectionInfo.collect();
            } catch (Throwable e) { // 统一捕获所有异常，避免线程异常退出
                // 此处无需省略栈
                LOG.error("Failed to collecting {}.", type, e);
            }

            try {
                Thread.sleep(collectionInfo.getIntervalTime());
            } catch (InterruptedException e) {
                // An interrupted sleep only ends the wait early; the loop condition then decides
                // whether to go on.
                LOG.error("Failed to sleep for collecting {}.", type, e);
            }
        }
    }

    public void destroyThread() {
        // The flag is set before the interrupt, so a thread woken from sleep sees it and leaves
        // the loop.
        stoped = true;
        this.interrupt();
        LOG.info("Destroy {} .", this.getName());
    }
}
