/*
 * Lists the arithmetic operations a metric processing rule may name.
 */
package com.huawei.bigdata.om.controller.api.common.monitor;

/**
 * 针对数据处理的几种规则的枚举
 */
public enum DataProcessType {
    ADD,
    
    SUBTRACT,
    
    MULTIPLICATE,
    
    DEVISION,
    
    MULTI_ADD//多个值求和
}
