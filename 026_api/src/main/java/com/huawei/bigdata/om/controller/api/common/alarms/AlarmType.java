/*
 * Names the alarm kinds for process, node and service outages, each bound to an AlarmSeverity,
 * with every constant declared SEVERE. It is bound by JAXB to the alarmType XML element.
 */
package com.huawei.bigdata.om.controller.api.common.alarms;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p/>
 * 告警类型
 *
 */
@XmlRootElement(name = "alarmType")
@XmlAccessorType(XmlAccessType.FIELD)
public enum AlarmType {
    PROCESS_DOWN(AlarmSeverity.SEVERE),
    NODE_DOWN(AlarmSeverity.SEVERE),
    PROCESS_CONCERNING(AlarmSeverity.SEVERE),
    HDFS_OUT_OF_SERVICE(AlarmSeverity.SEVERE),
    HIVE_OUT_OF_SERVICE(AlarmSeverity.SEVERE),
    HBASE_OUT_OF_SERVICE(AlarmSeverity.SEVERE),
    MAPREDUCE_OUT_OF_SERVICE(AlarmSeverity.SEVERE);

    private AlarmSeverity alarmSeverity;

    private AlarmType(AlarmSeverity alarmSeverity) {
        this.alarmSeverity = alarmSeverity;
    }

    public AlarmSeverity getAlarmSeverity() {
        return alarmSeverity;
    }

    /**
     * Enum constants are single shared instances, so this changes the severity that every user of
     * that constant sees.
     */
    public void setAlarmSeverity(AlarmSeverity alarmSeverity) {
        this.alarmSeverity = alarmSeverity;
    }
}
