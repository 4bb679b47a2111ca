/*
 * Groups one DA's id, name and mode with the settings of its two database nodes and a
 * stored-procedure timeout.
 */
package com.huawei.bigdata.rtd.jdbc.config;

import lombok.Data;

@Data
public class DBDAConfig {
    /**
     * 维度表对应的DAID
     */
    private String rtddbGroupId;
    /**
     * 维度表对应的DA名称
     */
    private String rtddbGroupName;
    /**
     * 维度表对应的DA模式
     */
    private int rtddbGroupMode;

    /**
     * 维度表对应的DAID对应的1台RTDDB配置信息
     */
    private DBConfig rtddb1config;

    /**
     * 维度表对应的DAID对应的2台RTDDB配置信息
     */
    private DBConfig rtddb2config;

    /**
     * 调用存储过程超时时间(ms)
     */
    private long procedureTimeoutMS = 3000;



}
