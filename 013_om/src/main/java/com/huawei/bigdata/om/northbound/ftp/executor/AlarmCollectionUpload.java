/*
 * Runs alarm data as two threads, both tagged "alarm": one collects through AlarmCollection and
 * one uploads through AlarmUpload. init builds, names and starts both threads. destroy calls
 * destroyThread on each one, so it relies on init having run first. configFilePath gives the name
 * of the properties file that belongs to this job.
 */
package com.huawei.bigdata.om.northbound.ftp.executor;

import com.huawei.bigdata.om.northbound.ftp.collection.AlarmCollection;
import com.huawei.bigdata.om.northbound.ftp.thread.CollectionThread;
import com.huawei.bigdata.om.northbound.ftp.thread.UploadThread;
import com.huawei.bigdata.om.northbound.ftp.upload.AlarmUpload;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlarmCollectionUpload implements CollectUploadExecutor {
    private static final Logger LOG =
            LoggerFactory.getLogger(AlarmCollectionUpload.class);
    private CollectionThread alarmCollectionThread;
    private UploadThread alarmUploadThread;

    public AlarmCollectionUpload() {
    }

    @Override
    public String configFilePath() {
        return "alarm_collect_upload.properties";
    }

    @Override
    public void init() {
        AlarmCollection alarmCollection = new AlarmCollection();
        alarmCollectionThread = new CollectionThread(alarmCollection, "alarm");
        // The thread id is appended with no separator, for example "alarm-collection-thread42".
        alarmCollectionThread
            .setName("alarm-collection-thread" + alarmCollectionThread.getId());
        AlarmUpload alarmUpload = new AlarmUpload();
        alarmUploadThread = new UploadThread(alarmUpload, "alarm");
        alarmUploadThread.setName("alarm-upload-thread" + alarmUploadThread.getId());
        LOG.info("Start thread for collecting alarm.");
        // The collection thread starts before the upload thread. Both run independently once
        // started.
        alarmCollectionThread.start();
        LOG.info("Start thread for uploading alarm.");
        alarmUploadThread.start();
    }

    @Override
    public void destroy() {
        // Both fields are null until init runs, so calling destroy first throws a
        // NullPointerException.
        alarmCollectionThread.destroyThread();
        alarmUploadThread.destroyThread();
    }
}
