package com.huawei.bigdata.om.controller.api.common.stackcollect;

/**
 * Kind of stack information collected from a Java process: a thread dump, a heap histogram or a
 * heap dump.
 */
public enum StackTypeEnum {
    JSTACK, JMAP_HISTO, JMAP_DUMP
}
