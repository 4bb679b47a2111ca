package com.huawei.bigdata.executor.service;

import java.io.IOException;

/**
 * The implementation returns true at once when the driver already exists locally.
 */
public interface IDriverDownloadService {


    /**
     * Download jdbc connection driver from OBS to local path in two master nodes
     */
    boolean download(String driverPath) throws IOException;

}
