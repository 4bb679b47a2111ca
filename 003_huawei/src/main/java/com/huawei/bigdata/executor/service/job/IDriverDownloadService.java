package com.huawei.bigdata.executor.service.job;

import java.io.IOException;

/**
 * download jdbc driver service
 */
public interface IDriverDownloadService {

    /**
     * download driver
     *  @param driverPath the specified driverPath
     * @return true, if download driver successful, otherwise return false
     * @throws IOException when download failed
     */
    boolean download(String driverPath) throws IOException;

}
