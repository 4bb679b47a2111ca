package com.huawei.bigdata.om.agent.alarmcommon;

import com.huawei.bigdata.om.controller.api.common.alarms.AlarmConstants;
import com.zennorex.fmi.lib.FMServiceImpl;
import com.zennorex.fmi.lib.IFMService;
import com.zennorex.fmi.service.bean.AlarmInfo;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends alarms to the fault management service and suppresses repeats: a fault that was sent and
 * not cleared since is not sent again, and a clear for a fault that is not raised is not sent.
 * Events always go out.
 */
public final class SuppressionAlarmUtils {
    private static final Logger LOG = LoggerFactory.getLogger(SuppressionAlarmUtils.class);

    private static final Set<String> RAISED = ConcurrentHashMap.newKeySet();

    private static IFMService fmService = new FMServiceImpl();

    private SuppressionAlarmUtils() {
    }

    /**
     * True when the alarm was accepted by the fault management service or suppressed as a repeat.
     */
    public static boolean sendAlarm(AlarmInfo alarmInfo) {
        String key = alarmInfo.getAlarmId() + "#" + alarmInfo.getResourceID() + "#" + alarmInfo.getLocationInfo();
        int type = alarmInfo.getAlarmType();
        if (type == AlarmConstants.ALARM_CATEGORY_FAULT && RAISED.contains(key)) {
            LOG.debug("Alarm {} is raised already, suppressed.", key);
            return true;
        }
        if (type == AlarmConstants.ALARM_CATEGORY_RESTORE && !RAISED.contains(key)) {
            LOG.debug("Alarm {} is not raised, clear suppressed.", key);
            return true;
        }
        boolean sent = fmService.sendAlarm(alarmInfo) == 0;
        if (sent && type == AlarmConstants.ALARM_CATEGORY_FAULT) {
            RAISED.add(key);
        } else if (sent && type == AlarmConstants.ALARM_CATEGORY_RESTORE) {
            RAISED.remove(key);
        }
        LOG.info("Send alarm {} of type {}: {}.", key, type, sent ? "success" : "failed");
        return sent;
    }
}
