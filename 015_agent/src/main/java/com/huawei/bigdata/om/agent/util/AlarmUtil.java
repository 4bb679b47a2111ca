/*
 * Static helpers for scheduled tasks and alarms. They compute the first run time of a task aligned
 * to an hour of the day, build a semicolon-separated alarm location string, and look up the local
 * host name and address. The host name is resolved once and then kept in a static field.
 */
package com.huawei.bigdata.om.agent.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class AlarmUtil {

  /**
   * Filled lazily by getHostName; it stays empty after a failed lookup, so the next call tries
   * again.
   */
  private static String hostName;

  /**
   * 功能描述：获取任务启动时间
   *
   * @param timeSpan  任务调度间隔。单位：毫秒
   * @param startHour 任务启动的小时。范围：0~23
   *
   * @return Date 通过作业启动时间配置项动态获取结果
   */
  public static Date getStartTime(long timeSpan, String startHour) {
    // 任务启动的小时
    int startHours = NumberUtils.toInt(startHour, 0);

    // A startHour that is not a number becomes 0 (midnight); the date part is today, taken from
    // the default calendar.
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.HOUR_OF_DAY, startHours);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);

    // 开始首次执行的时间
    Date startTime = calendar.getTime();

    // 如果第一次执行定时任务的时间小于当前的时间
    // 此时要在 startTime 的基础上加一个时间单位，直到取到一个大于当前时间的时间，作为首次执行的时间
    while (System.currentTimeMillis() > startTime.getTime()) {
      // Steps forward by timeSpan until the time is later than now. Example: startHour 2, now
      // 05:30, timeSpan one hour gives 03:00, 04:00, 05:00, then returns 06:00. A timeSpan of zero
      // or less keeps the loop from ending once now is past the start.
      startTime = new Date(startTime.getTime() + timeSpan);
    }
    return startTime;
  }

  public static String getLocationInfo() {
    // Result looks like "Manager;NA;host01;" with a trailing semicolon; if the host lookup fails,
    // StringBuffer appends the text "null" in its place.
    StringBuffer locationInfo = new StringBuffer("Manager").append(";").append("NA").append(";").append(getHostName()).append
        (";");
    return locationInfo.toString();
  }

  public static String getHostName() {
    if (StringUtils.isEmpty(hostName)) {
      // 获取本机主机名称
      InetAddress netAddress = null;
      try {
        netAddress = InetAddress.getLocalHost();
      } catch (UnknownHostException e) {
        // Returns null without caching, so the lookup is retried next time.
        return null;
      }
      hostName = netAddress.getHostName();
    }
    return hostName;
  }

  /**
   * Not cached: each call resolves the local host again and returns null when that fails.
   */
  public static String getLocalHostAddress() {
    // 获取本机地址
    InetAddress netAddress = null;
    try {
      netAddress = InetAddress.getLocalHost();
    } catch (UnknownHostException e) {
      return null;
    }
    return netAddress.getHostAddress();
  }

}
