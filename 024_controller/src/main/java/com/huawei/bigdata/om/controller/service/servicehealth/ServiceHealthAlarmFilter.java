/*
 * Forwards service alarm raises and clears to the alarm service, but drops any alarm older than
 * the newest one already passed for the same service name. Raises and clears share one timestamp
 * per service, so a late clear cannot undo a newer raise, and a late raise cannot undo a newer
 * clear. Both methods are synchronized, which makes the lookup and update of the timestamp map one
 * step.
 */
package com.huawei.bigdata.om.controller.service.servicehealth;

import com.huawei.bigdata.om.controller.alarm.intf.IAlarmService;
import com.huawei.bigdata.om.controller.api.common.alarms.Alarm;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Service alarm filter, ignore the out of order alarm to avoid incorrect result
 *
 */
@Component
public class ServiceHealthAlarmFilter {
    private static final Logger LOG = LoggerFactory.getLogger(ServiceHealthAlarmFilter.class);

    @Autowired
    private IAlarmService alarmServiceImpl;

    /**
     * Holds the newest passed alarm time in milliseconds for each service name. Entries are only
     * added or overwritten, never removed.
     */
    private Map<String, Long> lastPassAlarmTime = new HashMap<>();

    public ServiceHealthAlarmFilter() {
    }

    public ServiceHealthAlarmFilter(IAlarmService alarmServiceImpl) {
        this.alarmServiceImpl = alarmServiceImpl;
    }

    public synchronized void clearAlarm(String serviceName, Alarm alarm) {
        long alarmTime = alarm.getTime().getTime();
        Long lastPassTime = lastPassAlarmTime.get(serviceName);
        // ignore alarm that may out of order
        if (lastPassTime != null && alarmTime < lastPassTime) {
            // Only strictly older alarms are dropped. With a last time of 1000, an alarm at 1000
            // passes and one at 999 ends here.
            LOG.warn("Service {} resume alarm {} is filter by time order {} {}", serviceName, alarm, alarmTime, lastPassTime);
            return;
        }
        // The time is stored before forwarding, so the timestamp has already advanced if the alarm
        // service call then throws.
        lastPassAlarmTime.put(serviceName, alarmTime);
        alarmServiceImpl.clearAlarm(alarm.getType(), alarm.getSource());
    }

    public synchronized void raiseAlarm(String serviceName, Alarm alarm, int causeId) {
        long alarmTime = alarm.getTime().getTime();
        Long lastPassTime = lastPassAlarmTime.get(serviceName);
        // ignore alarm that may out of order
        if (lastPassTime != null && alarmTime < lastPassTime) {
            LOG.warn("Service {} fault alarm {} is filter by time order {} {}", serviceName, alarm, alarmTime, lastPassTime);
            return;
        }
        lastPassAlarmTime.put(serviceName, alarmTime);
        alarmServiceImpl.raiseAlarm(alarm, causeId);
    }

}
