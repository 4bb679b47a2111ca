/*
 * Builds AlarmInfo objects for fault alarms, events and alarm clearances and hands each one to one
 * FmsServiceAdapter, and also offers helpers that run a shell command and classify an account or
 * password expiry date. The send and clear methods differ only in which fields they fill: fault
 * alarms carry category FAULT and a cause, events carry category EVENT and a caller-chosen level,
 * and clearances carry category RESTORE with no level or cause set by this code. Expiry checking
 * is a two-step chain: getExpiredStateBydeadLine handles null and "never" itself, otherwise parses
 * the text through getDeadLine and compares it with the current time. The adapter is created in
 * the constructor and shared by every call on the instance.
 */
package com.huawei.bigdata.om.agent.alarm;

import com.huawei.bigdata.om.agent.util.AlarmUtil;
import com.huawei.bigdata.om.agent.util.FmsServiceAdapter;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.zennorex.fmi.service.bean.AlarmInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlarmHandle {

    private static final Logger LOG = LoggerFactory.getLogger(AlarmHandle.class);

    /**
     * Created once per handler and used by every send and clear call; its integer return value is
     * checked only in sendAlarmToOMA, and the other methods discard it.
     */
    private FmsServiceAdapter fmServiceAdapter;

    public AlarmHandle() {
        fmServiceAdapter = new FmsServiceAdapter();
    }

    /**
     * 主动上报告警
     * 
     * @param alarmId  告警ID
     * @param alarmCause 告警原因
     * @param addition 附加信息
     * @param locationInfo 定位信息
     */
    public void sendAlarm(long alarmId, int alarmCause, String addition, String locationInfo) {
        // The moc name is the local host name from AlarmUtil and the level is fixed at major, so
        // callers of this overload cannot choose either.
        AlarmInfo alarmInfo = new AlarmInfo();
        alarmInfo.setAlarmType(Constants.ALARM_CATEGORY_FAULT);
        alarmInfo.setAlarmId(alarmId);
        alarmInfo.setAlarmLevel(Constants.ALARM_LEVEL_MAJOR);
        alarmInfo.setLocationInfo(locationInfo);
        alarmInfo.setAdditionalInfo(addition);
        alarmInfo.setMocName(AlarmUtil.getHostName());
        alarmInfo.setResourceID(Constants.AGENT_NAME);
        alarmInfo.setAlarmCause(alarmCause);
        LOG.info("The alarmId is {}, and location is {}.", alarmId, locationInfo);
        fmServiceAdapter.sendAlarm(alarmInfo);
    }
    
    /**
     * 主动上报告警
     * 
     * @param alarmId  告警ID
     * @param alarmCause 告警原因
     * @param addition 附加信息
     * @param locationInfo 定位信息
     * @param hostName 主机名
     */
    public void sendAlarm(long alarmId, int alarmCause, String addition, String locationInfo,String hostName) {
        // Same fields as the four-argument overload except the moc name, which comes from the
        // caller so an alarm can name a host other than this one.
        AlarmInfo alarmInfo = new AlarmInfo();
        alarmInfo.setAlarmType(Constants.ALARM_CATEGORY_FAULT);
        alarmInfo.setAlarmId(alarmId);
        alarmInfo.setAlarmLevel(Constants.ALARM_LEVEL_MAJOR);
        alarmInfo.setLocationInfo(locationInfo);
        alarmInfo.setAdditionalInfo(addition);
        alarmInfo.setMocName(hostName);
        alarmInfo.setResourceID(Constants.AGENT_NAME);
        alarmInfo.setAlarmCause(alarmCause);
        LOG.info("The alarmId is {}, and location is {}.", alarmId, locationInfo);
        fmServiceAdapter.sendAlarm(alarmInfo);
    }

    /**
     * 主动上报事件
     * 
     * @param eventId 事件ID
     * @param alarmlevel 告警级别
     * @param addition 附加信息
     * @param locationInfo 定位信息
     */
    public void sendEvent(long eventId, int alarmlevel, String addition, String locationInfo) {
        // Events take the caller's level and set no alarm cause; the event id is stored in the
        // alarm id field.
        AlarmInfo alarmInfo = new AlarmInfo();
        alarmInfo.setAlarmType(Constants.ALARM_CATEGORY_EVENT);
        alarmInfo.setAlarmId(eventId);
        alarmInfo.setAlarmLevel(alarmlevel);
        alarmInfo.setLocationInfo(locationInfo);
        alarmInfo.setAdditionalInfo(addition);
        alarmInfo.setMocName(AlarmUtil.getHostName());
        alarmInfo.setResourceID(Constants.AGENT_NAME);
        LOG.info("The alarmId is {}, and location is {}.", eventId, locationInfo);
        fmServiceAdapter.sendAlarm(alarmInfo);
    }

    /**
     * 发送告警给OMA，失败时记录日志.
     * 
     * @param alarm 告警信息类 
     */
    public void sendAlarmToOMA(AlarmInfo alarm) {
        // id 0 means "no alarm to raise" (NORMAL / unknown account or password state)
        if (alarm.getAlarmId() == 0) {
            return;
        }
        // A non-zero result is only logged; there is no retry and the caller gets no return value,
        // so it cannot learn of the failure.
        int result = fmServiceAdapter.sendAlarm(alarm);
        if(0 != result) {
            LOG.error("Send alarm to OMA failed, alarmInfo is {},result is {}", alarm, result);
        } 
    }

    /**
     * 主动清除告警
     * 
     * @param alarmId  告警ID
     * @param locationInfo 定位信息 
     */
    public void clearAlarm(long alarmId, String locationInfo) {
        // No level, cause or additional info is set here; the moc name is the local host name, as
        // in the four-argument sendAlarm.
        AlarmInfo alarmInfo = new AlarmInfo();
        alarmInfo.setAlarmId(alarmId);
        alarmInfo.setAlarmType(Constants.ALARM_CATEGORY_RESTORE);
        alarmInfo.setLocationInfo(locationInfo);
        alarmInfo.setMocName(AlarmUtil.getHostName());
        alarmInfo.setResourceID(Constants.AGENT_NAME);
        fmServiceAdapter.sendAlarm(alarmInfo);
    }

    /**
     *  执行脚本
     * 
     * @param cmd 脚本
     * @return String[] 脚本执行的结果
     */
    public String[] getScriptResult(String cmd) {
        LOG.info("Execute shell commond to get user info.");
        // Null or empty output, whatever the cause, gives null rather than an empty array, so
        // callers must check for null before indexing.
        String cmdOutput = ShellUtil.getResult(cmd);
        if (StringUtils.isEmpty(cmdOutput)) {
            LOG.error("get output is invalid, line is null.");
            return null;
        }
        // The separator falls back to "\n" when the property is absent; split treats it as a
        // regular expression and drops trailing empty strings, so output "a\nb\n" gives two
        // elements.
        String lineSeparator = System.getProperty("line.separator", "\n");
        LOG.info("cmdOutput is {}", cmdOutput);
        return cmdOutput.split(lineSeparator);
    }

    /**
     * 根据账户的过期时间获取过期信息.
     * 
     * @param deadLine 格式必须不能变： MMM DD, YYYY二月份可能只有28天，无法校验.
     * @return Map<String,String> 
     */
    public Map<String, String> getExpiredStateBydeadLine(String deadLine) {
        Map<String, String> expireMap = new HashMap<>();

        // Null and an unparseable date both give only EXPIRE_GISN mapped to MARK_ERROR ("-1") with
        // no day count, so callers can tell an error apart from a real state.
        if (deadLine == null) {
            LOG.warn("The deadlineDate is null.");
            expireMap.put(Constants.EXPIRE_GISN, Constants.MARK_ERROR);
            return expireMap;
        } else if (Constants.EXPIRED_NEVER.equalsIgnoreCase(deadLine)) {
            expireMap.put(Constants.EXPIRE_GISN, Constants.NORMAL);
            return expireMap;
        }
        Date deadlineDate = getDeadLine(deadLine);
        if (null == deadlineDate) {
            LOG.warn("The deadlineDate is invalid.");
            expireMap.put(Constants.EXPIRE_GISN, Constants.MARK_ERROR);
            return expireMap;
        }

        Date currentDate = new Date();
        if (deadlineDate.after(currentDate)) {
            // Integer division truncates to whole days and the bound is strict: a deadline 14.9
            // days away gives 14, below EXPIRED_LIMIT of 15, so EXPIRING with days "14"; one 15.2
            // days away gives 15 and is NORMAL.
            long between = (deadlineDate.getTime() - currentDate.getTime()) / Constants.HOUR_SPAN_ONE_DAY;
            if (between < Constants.EXPIRED_LIMIT) {
                expireMap.put(Constants.EXPIRE_GISN, Constants.EXPIRING);
                expireMap.put(Constants.EXPIRE_DAYS, String.valueOf(between));
                return expireMap;
            } else {
                expireMap.put(Constants.EXPIRE_GISN, Constants.NORMAL);
                return expireMap;
            }
        } else {
            // A deadline equal to or before now lands here; one 3.6 days past gives EXPIRED with
            // days "3", and one at exactly the current millisecond gives EXPIRED with "0".
            long between = (currentDate.getTime() - deadlineDate.getTime()) / Constants.HOUR_SPAN_ONE_DAY;
            expireMap.put(Constants.EXPIRE_GISN, Constants.EXPIRED);
            expireMap.put(Constants.EXPIRE_DAYS, String.valueOf(between));
            return expireMap;
        }

    }

    /**
     * 将模板字符串解析为DeadLine日期，解析失败返回null。
     * 
     * @param deadLine 模板字符串获取DeadLine日期
     * @return Date 过期日期  
     */
    public Date getDeadLine(String deadLine) {
        // A new formatter is made per call, as SimpleDateFormat keeps parse state; Locale.US lets
        // English month abbreviations parse whatever the JVM default locale, e.g. "Mar 05, 2025"
        // becomes midnight of that day in the default time zone. Parsing is lenient by default, so
        // an out-of-range day rolls into the next month, and text after the date is ignored.
        SimpleDateFormat dateFormat = new SimpleDateFormat(Constants.FORMAT_DATE_MMM, Locale.US);
        Date deadlineDate = null;
        try {
            deadlineDate = dateFormat.parse(deadLine);
        } catch (ParseException e) {
            LOG.warn("The invalid deadline is {}.", deadLine);
            return null;
        }
        return deadlineDate;
    }

    /**
     * 发送告警
     * 
     * @param alarmId 告警ID
     * @param alarmCause 告警原因
     * @param addition 告警附加信息
     * @param locationInfo 定位信息
     * @param alarmLevel 告警级别
     * @param mocName 组件名称
     */
    public void sendAlarm(long alarmId, int alarmCause, String addition, String locationInfo, int alarmLevel, String mocName) {
        // Unlike the other fault overloads, the caller chooses level and moc name, and nothing is
        // logged before sending.
        AlarmInfo alarmInfo = new AlarmInfo();
        alarmInfo.setAlarmType(Constants.ALARM_CATEGORY_FAULT);
        alarmInfo.setAlarmId(alarmId);
        alarmInfo.setAlarmLevel(alarmLevel);
        alarmInfo.setLocationInfo(locationInfo);
        alarmInfo.setAdditionalInfo(addition);
        alarmInfo.setMocName(mocName);
        alarmInfo.setResourceID(Constants.AGENT_NAME);
        alarmInfo.setAlarmCause(alarmCause);
        fmServiceAdapter.sendAlarm(alarmInfo);
    }
    
    /**
     * 清除告警
     * 
     * @param alarmId 告警ID
     * @param locationInfo 定位信息
     * @param mocName 组件名称
     */
    public void clearAlarm(long alarmId, String locationInfo, String mocName) {
        // Same as the two-argument clearAlarm except that the moc name comes from the caller
        // rather than the local host name.
        AlarmInfo alarmInfo = new AlarmInfo();
        alarmInfo.setAlarmId(alarmId);
        alarmInfo.setAlarmType(Constants.ALARM_CATEGORY_RESTORE);
        alarmInfo.setLocationInfo(locationInfo);
        alarmInfo.setMocName(mocName);
        alarmInfo.setResourceID(Constants.AGENT_NAME);
        fmServiceAdapter.sendAlarm(alarmInfo);
    }
}
