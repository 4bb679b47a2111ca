package com.huawei.bigdata.om.controller.operation.log;

/**
 * The logger of {@link com.huawei.bigdata.om.controller.operation.Command}
 *
 */
public interface CommandLog {

    /**
     * Add informational message
     *
     * @param info informational message
     */
    void addLog(String info);

    /**
     * Add error message
     *
     * @param e exception
     */
    void addLog(Throwable e);

    /**
     * Add error message
     *
     * @param info error message
     * @param e exception
     */
    void addLog(String info, Throwable e);

    /**
     * Add error message
     *
     * @param info error message
     */
    void addErrorLog(String info);

    /**
     * Add language repository log
     *
     * @param lanResID language repository id
     * @param params language repository params
     */
    void addLanguageRepositoryLog(String lanResID, Object... params);
}
