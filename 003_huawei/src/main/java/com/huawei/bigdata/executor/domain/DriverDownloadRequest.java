package com.huawei.bigdata.executor.domain;

import lombok.Data;

/**
 * The body of POST /driver/download: where the JDBC driver is on OBS.
 */
@Data
public class DriverDownloadRequest {
    private String driverPath;
}
