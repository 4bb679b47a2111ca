package com.huawei.bigdata.om.agent.alarmcommon.filter;

import com.zennorex.fmi.service.bean.AlarmInfo;

import org.apache.commons.lang3.StringUtils;

/**
 * Decides whether an alarm goes to the fault management service: one without an alarm id or
 * without the object it is about is not sent.
 */
public class AlarmFilter {
    public boolean checkNeedAlarm(AlarmInfo alarmInfo) {
        return alarmInfo != null && alarmInfo.getAlarmId() > 0 && StringUtils.isNotBlank(alarmInfo.getLocationInfo());
    }
}
