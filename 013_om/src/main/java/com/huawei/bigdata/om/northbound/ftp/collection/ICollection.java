package com.huawei.bigdata.om.northbound.ftp.collection;

import java.text.ParseException;

/**
 * 数据采集管理类定义接口
 *
 */
public interface ICollection {
    /**
     * Timestamp pattern with second resolution; the collectors parse and format with the same
     * literal.
     */
    public final static String DFSTR = "yyyy-MM-dd HH:mm:ss";

    /**
     * 初始化函数
     *
     * @return boolean 是否初始化成功
     */
    boolean init();

    /**
     * 收集函数
     */
    void collect() throws ParseException;

    /**
     * 获取采集时间间隔
     *
     * @return int 采集时间间隔
     */
    int getIntervalTime();
}
