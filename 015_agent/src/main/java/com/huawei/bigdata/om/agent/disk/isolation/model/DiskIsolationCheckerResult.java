/*
 * Lombok data holder for a check outcome: success starts true, exitCode zero and errMsg null.
 */
package com.huawei.bigdata.om.agent.disk.isolation.model;

import lombok.Data;

@Data
public class DiskIsolationCheckerResult {
    private boolean success = true;
    private int exitCode;
    private String errMsg;

}
