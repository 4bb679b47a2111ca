package com.huawei.bigdata.om.web.api.model.disaster.protectgroup;

/**
 * 保护组执行结果
 */
public enum APIDisasterProtectGroupRecordResult {
    /**
     * 成功
     */
    SUCCESS,
    /**
     * 成功但超期
     */
    SUCCESS_BUT_EXCEEDED,
    /**
     * 失败
     */
    FAILED,
    /**
     * 运行中
     */
    RUNNING,
    /**
     * 正常
     */
    NORMAL,
    /**
     * 正常但超期
     */
    NORMAL_BUT_EXCEEDED,
    /**
     * 异常
     */
    EXCEPTION,
    /**
     * 同步中
     */
    SYNCHRONIZING,
    /**
     * 已中止
     */
    ABORTED,
    /**
     * 未知
     */
    UNKNOWN,
    /**
     * NA
     */
    NA;

}
