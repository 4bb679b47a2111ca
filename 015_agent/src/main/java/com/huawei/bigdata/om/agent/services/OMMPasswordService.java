/*
 * Turns the omm password state from the EXPIRESIGN entry of passwordExpireMap into alarms sent
 * through the inherited alarm handle. EXPIRING raises 12080 at level 3 and clears 12078. EXPIRED
 * raises 12078 at level 2 and clears 12080. NORMAL clears both. The built AlarmInfo is then passed
 * to sendAlarmToOMA.
 */
package com.huawei.bigdata.om.agent.services;

import com.huawei.bigdata.om.agent.util.AlarmUtil;
import com.zennorex.fmi.service.bean.AlarmInfo;

import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class OMMPasswordService extends AccoutCheckService {

    private static final Logger LOG = LoggerFactory.getLogger(OmmdbaPasswordService.class);

    @Override
    public void checkAndSendAlarm(Map<String, String> passwordExpireMap, Map<String,String> accountExpiredMap){
        LOG.info("Enter get alarmInfo,omm. accountExpiredMap is {}",passwordExpireMap);
        String passwordState = passwordExpireMap.get("EXPIRESIGN");
        // The state is compared with exact, case-sensitive literals.
        if (passwordState.equals("NORMAL")){
            LOG.info("omm account state is normal.");
            alarmHandle.clearAlarm(12080L,AlarmUtil.getLocationInfo());
            alarmHandle.clearAlarm(12078L,AlarmUtil.getLocationInfo());
        }
        AlarmInfo alarm = new AlarmInfo();
        alarm.setMocName(AlarmUtil.getHostName());
        alarm.setResourceID("Agent");
        String additionInfo = "";
        alarm.setLocationInfo(AlarmUtil.getLocationInfo());

        // NORMAL or any other state keeps id 0, and no alarm is sent below.
        int alarmType = 1;
        long alarmId = 0;
        int alarmLevel = 0;
        if (passwordState.equals("EXPIRING")){
            LOG.error("omm passwordState state is {}.", passwordState);
            alarmType = 0;
            alarmId = 12080L;
            alarmLevel = 3;
            // EXPIREDAYS fills in the day count, so 5 gives "omm password is about to expire in 5
            // days."
            additionInfo = String.format(Locale.ENGLISH,"%s %s is about to expire in %s days.","omm",
                    "password",passwordExpireMap.get("EXPIREDAYS"));
            // Clearing the other alarm keeps at most one of the pair active for omm.
            alarmHandle.clearAlarm(12078L,AlarmUtil.getLocationInfo());

        } else if (passwordState.equals("EXPIRED")){
            LOG.error("omm passwordState state is {}.", passwordState);
            alarmType = 0;
            alarmId = 12078L;
            alarmLevel = 2;
            // For EXPIRED, the same day count is worded as time since expiry, such as "omm
            // password has expired for 5 days."
            additionInfo = String.format(Locale.ENGLISH,"%s %s has expired for %s days.","omm",
                    "password",passwordExpireMap.get("EXPIREDAYS"));
            alarmHandle.clearAlarm(12080L,AlarmUtil.getLocationInfo());
        }
        alarm.setAdditionalInfo(additionInfo);
        alarm.setAlarmType(alarmType);
        alarm.setAlarmLevel(alarmLevel);
        alarm.setAlarmId(alarmId);
        // Every path ends here, with the type, level, id and text set by whichever branch ran.
        alarmHandle.sendAlarmToOMA(alarm);
    }

    @Override
    public String getUserName() {
        return "omm";
    }
}
