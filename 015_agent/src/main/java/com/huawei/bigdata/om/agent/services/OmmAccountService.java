/*
 * Checks the omm account expiry state in accountExpiredMap and keeps its two alarms in step with
 * it. NORMAL clears 12079 and 12077. EXPIRING raises 12079 at level 3 and clears 12077. EXPIRED
 * raises 12077 at level 2 and clears 12079. The alarm object gets host name, resource and location
 * first, is then filled in by the chosen branch, and goes to alarmHandle, which comes from
 * AccoutCheckService; passwordExpireMap is never read.
 */
package com.huawei.bigdata.om.agent.services;

import com.huawei.bigdata.om.agent.util.AlarmUtil;
import com.zennorex.fmi.service.bean.AlarmInfo;

import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * omm用户账号有效期监测
 */
public class OmmAccountService extends AccoutCheckService {
    private static final Logger LOG = LoggerFactory.getLogger(OmmAccountService.class);

    /**
     * omm用户账号有效期检测，根据账号状态上报或清除告警。
     *
     * @param passwordExpireMap 用户密码有效期信息Map
     * @param accountExpiredMap 用户账号有效期信息Map
     * @see com.huawei.bigdata.om.agent.services.AccoutCheckService#checkAndSendAlarm(java.util.Map, java.util.Map)
     */
    @Override
    public void checkAndSendAlarm(Map<String, String> passwordExpireMap, Map<String, String> accountExpiredMap) {
        LOG.info("Enter get alarmInfo,omm. accountExpiredMap is {}", accountExpiredMap);
        AlarmInfo alarm = new AlarmInfo();
        alarm.setMocName(AlarmUtil.getHostName());
        alarm.setResourceID("Agent");
        String additionInfo = "";
        alarm.setLocationInfo(AlarmUtil.getLocationInfo());
        // These defaults stay for NORMAL and for any state that is not recognised: type 1, id 0,
        // level 0 and empty additional info. Only the EXPIRING and EXPIRED branches overwrite
        // them.
        int alarmType = 1;
        long alarmId = 0;
        int alarmLevel = 0;
        // 判断account_state 表示omm用户的状态。
        String accountState = accountExpiredMap.get("EXPIRESIGN");
        // The map must hold EXPIRESIGN. Without it accountState is null and this equals call
        // throws NullPointerException before any alarm is cleared or sent.
        if (accountState.equals("NORMAL")) {
            LOG.info("omm account state is normal.");
            // 清除omm account 即将过期的告警和已经过期的告警
            alarmHandle.clearAlarm(12079L,
                    AlarmUtil.getLocationInfo());
            alarmHandle.clearAlarm(12077L,
                    AlarmUtil.getLocationInfo());
        }
        // This is a separate if, not else-if. A NORMAL state falls past it and keeps id 0, so no
        // alarm is sent below.
        if (accountState.equals("EXPIRING")) {
            // 告警，omm 即将过期
            LOG.error("omm account state is {}.", accountState);
            alarmType = 0;
            alarmId = 12079L;
            alarmLevel = 3;
            // EXPIREDAYS is inserted as given through %s. A value of 7 gives "omm user is about to
            // expire in 7 days."; a missing key prints "null".
            additionInfo = String.format(
                    Locale.ENGLISH,
                    "%s %s is about to expire in %s days.",
                    "omm",
                    "user",
                    accountExpiredMap.get("EXPIREDAYS"));
            // 清除omm用户已经过期的告警。
            alarmHandle.clearAlarm(12077L,
                    AlarmUtil.getLocationInfo());
        } else if (accountState.equals("EXPIRED")) {
            // 告警，omm 已经过期
            alarmType = 0;
            alarmId = 12077L;
            alarmLevel = 2;
            // Same formatting as the expiring text. An EXPIREDAYS of 3 gives "omm user has expired
            // for 3 days."
            additionInfo = String.format(
                    Locale.ENGLISH,
                    "%s %s has expired for %s days.",
                    "omm",
                    "user",
                    accountExpiredMap.get("EXPIREDAYS"));
            // 清除omm即将过期的告警。
            alarmHandle.clearAlarm(12079L,
                    AlarmUtil.getLocationInfo());
        }
        alarm.setAdditionalInfo(additionInfo);
        alarm.setAlarmType(alarmType);
        alarm.setAlarmId(alarmId);
        alarm.setAlarmLevel(alarmLevel);
        // Sent only when the account state is EXPIRING or EXPIRED: sendAlarmToOMA skips id 0.
        alarmHandle.sendAlarmToOMA(alarm);
    }

    /**
     * Names the account this checker covers, the same name written into the alarm text.
     */
    @Override
    public String getUserName() {
        return "omm";
    }
}
