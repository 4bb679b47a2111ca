/*
 * Connects the IFMService alarm interface to SuppressionAlarmUtils: each non-null alarm is
 * forwarded, and 0 is returned in every case, including a null alarm.
 */
package com.huawei.bigdata.om.agent.util;

import com.huawei.bigdata.om.agent.alarmcommon.SuppressionAlarmUtils;
import com.zennorex.fmi.lib.IFMService;
import com.zennorex.fmi.service.bean.AlarmInfo;

public class FmsServiceAdapter implements IFMService {
    public int sendAlarm(AlarmInfo alarmInfo) {
        if (alarmInfo != null) {
            SuppressionAlarmUtils.sendAlarm(alarmInfo);
        }
        return 0;
    }
}
