package com.huawei.bigdata.job.item;

/**
 * Values returned by the type() methods of the item classes.
 */
public enum ItemType {
    // 任务名称
    NAME,
    // 任务文件，包括jar包和py脚本
    FILE,
    // 任务的spark参数
    OPTION,
    // sqlOption，常见于SparkSql
    SQL_OPTION,
    // sql任务
    SQL,
    // 任务的入参
    ARGUMENTS,
    // 任务的提交参数貌似是额外的配置属性
    PROPERTIES,
    // 命令行，命名是个问题这里更类似folder
    COMMAND_TEMPLATE
}
