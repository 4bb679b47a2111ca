/*
 * Checks the ommdba password expiry state in passwordExpireMap and keeps the pair of password
 * alarms consistent with it. NORMAL clears 12083 and 12084. EXPIRING raises 12083 at level 3 and
 * clears 12084. EXPIRED raises 12084 at level 2 and clears 12083. The class is a Spring @Service,
 * uses the inherited alarmHandle, and ignores accountExpiredMap.
 */
package com.huawei.bigdata.om.agent.services;

import com.huawei.bigdata.om.agent.util.AlarmUtil;
import com.zennorex.fmi.service.bean.AlarmInfo;

import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * ommdba用户密码有效期监测
 */
@Service
public class OmmdbaPasswordService extends AccoutCheckService {

  private static final Logger LOG = LoggerFactory.getLogger(OmmdbaPasswordService.class);

  /**
   * ommdba用户密码有效期检测。
   *
   * @param passwordExpireMap 用户密码有效期信息Map
   * @param accountExpiredMap 用户账号有效期信息Map
   * @see com.huawei.bigdata.om.agent.services.AccoutCheckService#checkAndSendAlarm(java.util.Map, java.util.Map)
   */
  @Override
  public void checkAndSendAlarm(Map<String, String> passwordExpireMap, Map<String, String> accountExpiredMap) {
    LOG.info("Enter get alarmInfo,omm. accountExpiredMap is {}", passwordExpireMap);
    // 判断ommdba用户密码的状态。
    String passwordState = passwordExpireMap.get("EXPIRESIGN");
    // passwordExpireMap must contain EXPIRESIGN. If it is absent, passwordState is null and equals
    // throws NullPointerException.
    if (passwordState.equals("NORMAL")) {
      LOG.info("omm account state is normal.");
      // 清除ommdba密码即将过期的告警和已经过期的告警
      alarmHandle.clearAlarm(12083L,
              AlarmUtil.getLocationInfo());
      alarmHandle.clearAlarm(12084L,
              AlarmUtil.getLocationInfo());
    }
    AlarmInfo alarm = new AlarmInfo();
    alarm.setMocName(AlarmUtil.getHostName());
    alarm.setResourceID("Agent");
    String additionInfo = "";
    alarm.setLocationInfo(AlarmUtil.getLocationInfo());
    // NORMAL and unrecognised states keep type 1, id 0, level 0 and empty text. Only EXPIRING or
    // EXPIRED overwrite these values.
    int alarmType = 1;
    long alarmId = 0;
    int alarmLevel = 0;
    // Not chained to the NORMAL check; NORMAL and unknown states keep id 0, so no alarm is sent
    // below.
    if (passwordState.equals("EXPIRING")) {
      // 告警，ommdba密码即将过期
      LOG.error("omm account state is {}.", passwordState);
      alarmType = 0;
      alarmId = 12083L;
      alarmLevel = 3;
      // EXPIREDAYS is printed with %s as given, so 10 yields "ommdba password is about to expire
      // in 10 days."
      additionInfo = String.format(
              Locale.ENGLISH,
              "%s %s is about to expire in %s days.",
              "ommdba",
              "password",
              passwordExpireMap.get("EXPIREDAYS"));
      // 清除ommdba密码已经过期的告警。
      alarmHandle.clearAlarm(12084L, AlarmUtil.getLocationInfo());
    } else if (passwordState.equals("EXPIRED")) {
      // 告警，ommdba密码已经过期
      alarmType = 0;
      alarmId = 12084L;
      alarmLevel = 2;
      additionInfo = String.format(
              Locale.ENGLISH,
              "%s %s has expired for %s days.",
              "ommdba",
              "password",
              passwordExpireMap.get("EXPIREDAYS"));
      // 清除ommdba密码即将过期的告警。
      alarmHandle.clearAlarm(12083L,
              AlarmUtil.getLocationInfo());
    }
    alarm.setAdditionalInfo(additionInfo);
    alarm.setAlarmType(alarmType);
    alarm.setAlarmLevel(alarmLevel);
    alarm.setAlarmId(alarmId);
    // Sent only when the password state is EXPIRING or EXPIRED: sendAlarmToOMA skips id 0.
    alarmHandle.sendAlarmToOMA(alarm);

  }

  /**
   * Account whose password this checker covers.
   */
  @Override
  public String getUserName() {
    return "ommdba";
  }
}
