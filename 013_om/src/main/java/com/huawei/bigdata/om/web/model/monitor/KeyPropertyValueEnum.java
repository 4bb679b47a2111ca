package com.huawei.bigdata.om.web.model.monitor;

/**
 * 关键指标展示
 */
public enum  KeyPropertyValueEnum {
    /**
     * 文本
     */
    TEXT,
    /**
     * 百分比
     */
    PERCENT,
    /**
     * 超链接
     */
    LINK,
    /**
     * 状态
     */
    STATUS;
}
