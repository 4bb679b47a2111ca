/*
 * Runs service audit uploading as a single thread, with no collection thread. init creates an
 * UploadThread around ServiceAuditUpload, names it "service_audit_upload" and starts it. destroy
 * stops that thread through destroyThread, so init must have run first. configFilePath gives the
 * name of this job's properties file.
 */
package com.huawei.bigdata.om.northbound.ftp.executor;

import com.huawei.bigdata.om.northbound.ftp.thread.UploadThread;
import com.huawei.bigdata.om.northbound.ftp.upload.ServiceAuditUpload;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceAuditCollectionUpload implements CollectUploadExecutor {
    private static final Logger LOG =
            LoggerFactory.getLogger(ServiceAuditCollectionUpload.class);
    private UploadThread uploadThread;

    public ServiceAuditCollectionUpload() {
    }

    @Override
    public String configFilePath() {
        return "service_audit_collect_upload.properties";
    }

    @Override
    public void init() {
        // The same string serves as the upload thread's tag and, below, as its thread name.
        uploadThread = new UploadThread(new ServiceAuditUpload(), "service_audit_upload");
        uploadThread.setName("service_audit_upload");
        LOG.info("Start thread for uploading service audit");
        uploadThread.start();
    }

    @Override
    public void destroy() {
        LOG.info("Start stop thread for uploading service audit");
        uploadThread.destroyThread();
    }
}
