/*
 * Builds alarm event objects from an Alarm with a fixed level, module name and resource ID, and
 * joins resource names into one semicolon-terminated string.
 */
package com.huawei.bigdata.executor.utils;

import com.huawei.bigdata.executor.domain.Alarm;
import com.zennorex.fmi.service.bean.AlarmInfo;

public class GenEventUtils {
    public static AlarmInfo generateEvent(Alarm alarm, int alarmType, int alarmId, String additionInfo) {
        AlarmInfo ommAlarm = new AlarmInfo();
        ommAlarm.setAlarmId(alarmId);
        // Every generated event gets level 4 whatever the alarm; only type, ID, location and extra
        // text vary.
        ommAlarm.setAlarmLevel(4); // 写死
        ommAlarm.setAlarmType(alarmType);
        // The alarm's source becomes the location of the event.
        ommAlarm.setLocationInfo(alarm.getSource());
        ommAlarm.setMocName("MRS"); //组件名称
        ommAlarm.setResourceID("Executor");
        ommAlarm.setAdditionalInfo(additionInfo);
        return ommAlarm;
    }

    /** 构造组件资源字段**/
    public static String constructResource(String[] resources){
        // Each non-null entry is followed by a semicolon, so {"a", null, "b"} gives "a;b;" and an
        // empty array gives the empty string; a null array throws NullPointerException.
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < resources.length; i++){
            String temp = resources[i];
            if(temp != null) {
                builder.append(temp).append(";");
            }
        }
        return builder.toString();
    }
}
