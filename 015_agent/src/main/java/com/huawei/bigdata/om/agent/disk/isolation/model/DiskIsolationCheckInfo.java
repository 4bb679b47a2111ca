/*
 * Lombok generates accessors for these check settings; unset instances default to 3 retries, a
 * retry period of 30 and a timeout of 300.
 */
package com.huawei.bigdata.om.agent.disk.isolation.model;

import lombok.Data;

@Data
public class DiskIsolationCheckInfo {
    private String checkUri;
    private String checkType;
    private int checkRetryTimes = 3;
    private int checkRetryPeriod = 30;
    private int checkTimeout = 300;
    private String checkObjectPath;
}
