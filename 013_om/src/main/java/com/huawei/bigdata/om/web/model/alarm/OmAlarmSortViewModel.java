/*
 * Lombok @Data generates accessors, equals, hashCode and toString for this alarm summary, which
 * adds an uncleared count.
 */
package com.huawei.bigdata.om.web.model.alarm;

import lombok.Data;

@Data
public class OmAlarmSortViewModel {

    private String alarmID = null;

    private int alarmLevel = 0;

    private String alarmName = null;

    private String occurTime = null;

    private String source = null;

    private int noClearCount = 0;

}
