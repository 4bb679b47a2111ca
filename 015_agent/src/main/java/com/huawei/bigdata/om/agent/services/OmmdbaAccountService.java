/*
 * Checks the ommdba account expiry state in accountExpiredMap and keeps its two alarms consistent
 * with it. NORMAL clears 12082 and 12081 before the alarm object is built. EXPIRING raises 12082
 * at level 3 and clears 12081. EXPIRED raises 12081 at level 2 and clears 12082. The alarm carries
 * host name, resource "Agent" and location, is completed by the matching branch and is handed to
 * the inherited alarmHandle; passwordExpireMap is not read.
 */
package com.huawei.bigdata.om.agent.services;

import com.huawei.bigdata.om.agent.util.AlarmUtil;
import com.zennorex.fmi.service.bean.AlarmInfo;

import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ommdba用户账号有效期监测
 */
public class OmmdbaAccountService extends AccoutCheckService {
    private static final Logger LOG = LoggerFactory.getLogger(OmmdbaAccountService.class);

    /**
     * ommdba用户账号有效期检测。
     *
     * @param passwordExpireMap 用户密码有效期信息Map
     * @param accountExpiredMap 用户账号有效期信息Map
     * @see com.huawei.bigdata.om.agent.services.AccoutCheckService#checkAndSendAlarm(java.util.Map, java.util.Map)
     */
    @Override
    public void checkAndSendAlarm(Map<String, String> passwordExpireMap, Map<String, String> accountExpiredMap) {
        LOG.info("Enter get alarmInfo,omm. accountExpiredMap is {}", accountExpiredMap);
        // 判断account_state 表示ommdba用户的状态。
        String accountState = accountExpiredMap.get("EXPIRESIGN");
        // EXPIRESIGN must be present. A missing key leaves accountState null, and this call throws
        // NullPointerException before anything is cleared.
        if (accountState.equals("NORMAL")) {
            LOG.info("omm account state is normal.");
            // 清除ommdba account 即将过期的告警和已经过期的告警
            alarmHandle.clearAlarm(12082L,
                    AlarmUtil.getLocationInfo());
            alarmHandle.clearAlarm(12081L,
                    AlarmUtil.getLocationInfo());
        }
        AlarmInfo alarm = new AlarmInfo();
        alarm.setMocName(AlarmUtil.getHostName());
        alarm.setResourceID("Agent");
        String additionInfo = "";
        alarm.setLocationInfo(AlarmUtil.getLocationInfo());
        // Type 1, id 0, level 0 and empty text are left unchanged for NORMAL or unknown states.
        // Only the two alarm branches below replace them.
        int alarmType = 1;
        long alarmId = 0;
        int alarmLevel = 0;
        // Separate from the NORMAL check; a NORMAL or unknown state keeps id 0, so no alarm is
        // sent below.
        if (accountState.equals("EXPIRING")) {
            // 告警，ommdba 即将过期
            LOG.error("omm account state is {}.", accountState);
            alarmType = 0;
            alarmId = 12082L;
            alarmLevel = 3;
            // EXPIREDAYS goes in unchanged. For example, 5 gives "ommdba user is about to expire
            // in 5 days."; an absent key shows "null".
            additionInfo = String.format(
                    Locale.ENGLISH,
                    "%s %s is about to expire in %s days.",
                    "ommdba",
                    "user",
                    accountExpiredMap.get("EXPIREDAYS"));
            // 清除ommdba用户已经过期的告警。
            alarmHandle.clearAlarm(12081L,
                    AlarmUtil.getLocationInfo());
        } else if (accountState.equals("EXPIRED")) {
            // 告警，ommdba 已经过期
            alarmType = 0;
            alarmId = 12081L;
            alarmLevel = 2;
            additionInfo = String.format(
                    Locale.ENGLISH,
                    "%s %s has expired for %s days.",
                    "ommdba",
                    "user",
                    accountExpiredMap.get("EXPIREDAYS"));
            // 清除ommdba即将过期的告警。
            alarmHandle.clearAlarm(12082L,
                    AlarmUtil.getLocationInfo());
        }
        alarm.setAdditionalInfo(additionInfo);
        alarm.setAlarmType(alarmType);
        alarm.setAlarmLevel(alarmLevel);
        alarm.setAlarmId(alarmId);
        // Sent only when the account state is EXPIRING or EXPIRED: sendAlarmToOMA skips id 0.
        alarmHandle.sendAlarmToOMA(alarm);
    }

    /**
     * Account name this checker handles, matching the "ommdba" used in the alarm messages.
     */
    @Override
    public String getUserName() {
        return "ommdba";
    }
}
