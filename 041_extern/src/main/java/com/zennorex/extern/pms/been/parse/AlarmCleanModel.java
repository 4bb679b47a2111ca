/*
 * Holds the identifying fields of an alarm as four strings, each starting non-null, and lets one
 * model be copied field by field through the copy constructor.
 */
package com.zennorex.extern.pms.been.parse;

import java.io.Serializable;

import lombok.Data;

@Data
public class AlarmCleanModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 内部告警ID
     */
    private String svAlarmId = "";

    /**
     * 告警定位信息
     */
    private String svLocationInfo = " ";

    /**
     * 资源名称(网元名称)
     */
    private String mocName = "";

    /**
     * 资源ID
     */
    private String resourceID = "";

    public AlarmCleanModel() {
        super();
    }

    /**
     * Copies all four fields from the given model; passing null throws NullPointerException on the
     * first getter call.
     */
    public AlarmCleanModel(AlarmCleanModel alarmCleanExt) {
        super();
        this.svAlarmId = alarmCleanExt.getSvAlarmId();
        this.svLocationInfo = alarmCleanExt.getSvLocationInfo();
        this.mocName = alarmCleanExt.getMocName();
        this.resourceID = alarmCleanExt.getResourceID();
    }
}
