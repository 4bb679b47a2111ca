/*
 * Kinds of data item, such as a database, table, path or topic.
 */
package com.huawei.bigdata.om.disaster.api.model.data;

/**
 * 数据类型
 */
public enum DataType {
    DATABASE,

    TABLE,
    FILE,
    PATH,

    NAMESPACE,

    TOPIC,
    DEFAULT
}
