/*
 * Contract UploadThread drives: init once, then upload rounds spaced by getIntervalTime
 * milliseconds.
 */
package com.huawei.bigdata.om.northbound.ftp.upload;

public interface IUpload {
    boolean init(String configDir);

    void upload(String storeDir);

    int getIntervalTime();

    String getStoreDir();

    String getUploadConfigDir();
}
