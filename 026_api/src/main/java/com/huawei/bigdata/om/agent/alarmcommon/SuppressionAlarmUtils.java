package com.huawei.bigdata.om.agent.alarmcommon;

import com.huawei.bigdata.om.controller.api.common.alarms.AlarmConstants;
import com.zennorex.fmi.lib.FMServiceImpl;
import com.zennorex.fmi.lib.IFMService;
import com.zennorex.fmi.service.bean.AlarmInfo;

import java.util.List;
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
    public static synchronized boolean sendAlarm(AlarmInfo alarmInfo) {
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

    /**
     * Sends an alarm through the suppression of repeats, or straight to the fault management
     * service when suppress is false.
     */
    public static boolean sendAlarmToOMA(AlarmInfo alarmInfo, boolean suppress) {
        if (suppress) {
            return sendAlarm(alarmInfo);
        }
        return fmService.sendAlarm(alarmInfo) == 0;
    }

    /**
     * Forgets the given alarms as raised, so that the next fault for each is sent again. Returns 0.
     */
    public static int cleanCache(List<AlarmInfo> alarms) {
        for (AlarmInfo alarmInfo : alarms) {
            RAISED.remove(alarmInfo.getAlarmId() + "#" + alarmInfo.getResourceID() + "#" + alarmInfo.getLocationInfo());
        }
        return 0;
    }

    /**
     * Forgets the raised alarms whose location names one of the values (clusters, services or
     * nodes put in maintenance mode, after the type). Returns 0.
     */
    public static int cleanCacheforMaintenanceMode(String type, List<String> valueList) {
        for (String value : valueList) {
            RAISED.removeIf(key -> key.substring(key.lastIndexOf('#') + 1).contains(value));
        }
        LOG.info("Cleaned raised alarms of {} {} for maintenance mode.", type, valueList);
        return 0;
    }
}
