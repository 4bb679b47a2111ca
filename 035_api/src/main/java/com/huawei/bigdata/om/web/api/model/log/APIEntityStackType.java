package com.huawei.bigdata.om.web.api.model.log;

/**
 * Selects which JDK tool collects thread stacks or memory data from a process.
 */
public enum APIEntityStackType {

    /**
     * 选择JSTACK命令采集线程栈
     */
    JSTACK,

    /**
     * 选择jmap -histo命令采集内存使用信息
     */
    JMAP_HISTO,

    /**
     * jmap –dump 采集快照
     */
    JMAP_DUMP,


}
