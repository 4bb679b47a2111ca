/*
 * Drives one IUpload on its own thread. init is called once with the path from getUploadConfigDir,
 * and a false result or any throwable ends the thread. After that, each round runs upload on the
 * getStoreDir path and then sleeps getIntervalTime milliseconds, until destroyThread stops it.
 * Errors within a round are only logged.
 */
package com.huawei.bigdata.om.northbound.ftp.thread;

import com.huawei.bigdata.om.northbound.ftp.upload.IUpload;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadThread extends Thread {
    private static final Logger LOG = LoggerFactory.getLogger(UploadThread.class);

    private String type;

    private volatile boolean stoped = false;

    private IUpload upload;

    public UploadThread(IUpload upload, String type) {
        this.upload = upload;
        this.type = type;
    }

    @Override
    public void run() {
        try {
            if (!upload.init(upload.getUploadConfigDir())) {
                return;
            }
        } catch (Throwable e) { // 统一捕获所有异常，避免线程异常退出
            LOG.error("Init upload {} exception.", type, e);
            return;
        }

        while (!stoped) {
            LOG.info("Start to uploading {}.", type);
            try {
                upload.upload(upload.getStoreDir());
            } catch (Throwable e) { // 统一捕获所有异常，避免线程异常退出
                // 此处无需省略栈
                LOG.error("Failed to uploading {}.", type, e);
            }

            try {
                Thread.sleep(upload.getIntervalTime());
            } catch (InterruptedException e) {
                // After an interrupt the loop checks stoped again; destroyThread sets it before
                // interrupting, so the thread then exits.
                LOG.error("Failed to sleep for uploading {}.", type, e);
            }
        }
    }

    public void destroyThread() {
        stoped = true;
        this.interrupt();
        LOG.info("DestroyThread {} .", this.getName());
    }

}
