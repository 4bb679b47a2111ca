/*
 * Runs audit data as two threads, both tagged "audit": one collects through AuditCollection and
 * one uploads through AuditUpload. init builds, names and starts both threads. destroy stops each
 * one through destroyThread, so it relies on init having set both fields first. configFilePath
 * gives the name of the properties file for this job.
 */
package com.huawei.bigdata.om.northbound.ftp.executor;

import com.huawei.bigdata.om.northbound.ftp.collection.AuditCollection;
import com.huawei.bigdata.om.northbound.ftp.thread.CollectionThread;
import com.huawei.bigdata.om.northbound.ftp.thread.UploadThread;
import com.huawei.bigdata.om.northbound.ftp.upload.AuditUpload;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuditCollectionUpload implements CollectUploadExecutor {
    private static final Logger LOG =
            LoggerFactory.getLogger(AuditCollectionUpload.class);
    private CollectionThread auditCollectionThread;
    private UploadThread auditUploadThread;

    public AuditCollectionUpload() {
    }

    @Override
    public String configFilePath() {
        return "audit_collect_upload.properties";
    }

    @Override
    public void init() {
        AuditCollection auditCollection = new AuditCollection();
        auditCollectionThread = new CollectionThread(auditCollection, "audit");
        // Unlike the alarm variant, a dash separates the prefix from the thread id, for example
        // "audit-collection-thread-42".
        auditCollectionThread
                .setName("audit-collection-thread-" + auditCollectionThread.getId());
        AuditUpload auditUpload = new AuditUpload();
        auditUploadThread = new UploadThread(auditUpload, "audit");
        auditUploadThread.setName("audit-upload-thread-" + auditUploadThread.getId());
        LOG.info("Start thread for collecting audit.");
        auditCollectionThread.start();
        LOG.info("Start thread for uploading audit.");
        auditUploadThread.start();
    }

    @Override
    public void destroy() {
        // Both threads are stopped one after the other. A NullPointerException follows if init
        // never ran.
        auditCollectionThread.destroyThread();
        auditUploadThread.destroyThread();
    }
}
