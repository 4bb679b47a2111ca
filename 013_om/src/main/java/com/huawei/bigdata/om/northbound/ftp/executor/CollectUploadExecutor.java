/*
 * Contract for a collect-and-upload job: its properties file name, start and stop.
 */
package com.huawei.bigdata.om.northbound.ftp.executor;

public interface CollectUploadExecutor {
    String configFilePath();

    void init();

    void destroy();
}
