package com.huawei.bigdata.om.common.conf.logback;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * The levels of a logback logger.
 */
@XmlType(name = "LevelEnum")
@XmlEnum
public enum LevelEnum {
    TRACE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    ALL,
    OFF
}
