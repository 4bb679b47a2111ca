/*
 * Data holder for one core dump: its location, host, producing process and time. Lombok generates
 * the accessors and a constructor taking the fields in declaration order.
 */
package com.huawei.bigdata.om.agent.pm.model;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class CoreDump {
    /**
     * Core Dump路径
     */
    private String coreDumpDir;

    /**
     * 主机名
     */
    private String coreDumpHost;

    /**
     * Core Dump文件名
     */
    private String coreDumpName;

    /**
     * 进程号
     */
    private int coreDumpPid;

    /**
     * 时间戳
     */
    private long coreDumpTime;

    /**
     * 进程名
     */
    private String coreDumpAppName;
}
