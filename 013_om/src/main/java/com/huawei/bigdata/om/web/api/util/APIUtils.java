/*
 * Converts with Joda-Time between epoch milliseconds, ISO 8601 strings and two fixed layouts,
 * "yyyy-MM-dd HH:mm:ss" and "yyyy/MM/dd HH:mm:ss". It also checks whether a user name is an AD
 * user. Layouts without an offset are read and written in the JVM default time zone, while ISO
 * output carries that zone's offset. isAdUser depends on the SecurityClient stored in the current
 * session through APIContextUtil.
 */
package com.huawei.bigdata.om.web.api.util;

import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserResponse;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class APIUtils {

    /**
     * long型时间转为ISO8601格式时间.
     * 
     * @param time
     *            long型时间
     * @return 字符串型的ISO8601格式时间
     */
    public static String toISO8601Time(long time) {
        // dateTimeNoMillis drops milliseconds, so 1500 and 1000 print the same string.
        DateTimeFormatter format = ISODateTimeFormat.dateTimeNoMillis();

        return format.print(time);
    }

    /**
     * ISO8601格式时间转为long型.
     * 
     * @param isoTimeStr
     *            Long型时间字符串或是ISO8601格式时间字符串
     * @return long型时间
     */
    public static long fromISO8601Time(String isoTimeStr) {
        // A pure digit string is taken as epoch milliseconds. A sign makes isNumeric false, so
        // "-5" goes to the ISO parser instead. More digits than a long can hold make parseLong
        // throw NumberFormatException.
        if (StringUtils.isNumeric(isoTimeStr)) {
            return Long.parseLong(isoTimeStr);
        }

        // The parser accepts a date alone, or a date and time with an optional offset; unparseable
        // text throws IllegalArgumentException.
        DateTime time = ISODateTimeFormat.dateTimeParser().parseDateTime(isoTimeStr);
        return time.getMillis();
    }

    /**
     * yyyy-MM-dd HH:mm:ss格式的时间转为ISO8601格式时间
     * 
     * @param timeWithBar
     * @return 字符串型的ISO8601格式时间
     */
    public static String toISO8601TimeFromTimeWithBar(String timeWithBar) {
        // The text is parsed in the default zone, and the ISO output adds that zone's offset.
        DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
        DateTime dateTime = DateTime.parse(timeWithBar, format);

        return dateTime.toString(ISODateTimeFormat.dateTimeNoMillis());
    }

    /**
     * yyyy-MM-dd HH:mm:ss 格式的时间转为 long型.
     * 
     * @param timeWithBar
     * @return long型时间
     */
    public static long fromTimeWithBar(String timeWithBar) {
        // Uses the same parse as toISO8601TimeFromTimeWithBar; getMillis then gives the instant as
        // epoch milliseconds.
        DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
        DateTime dateTime = DateTime.parse(timeWithBar, format);

        return dateTime.getMillis();
    }

    /**
     * ISO8601格式时间转为yyyy-MM-dd HH:mm:ss格式的时间
     * 
     * @param isoTimeStr
     * @return yyyy-MM-dd HH:mm:ss格式的时间
     */
    public static String fromISO8601TimeToTimeWithBar(String isoTimeStr) {
        DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
        // The parsed instant is shifted into the default zone before toLocalDateTime drops the
        // zone. A time sent with another offset therefore comes back as default-zone wall-clock
        // time.
        DateTime time = ISODateTimeFormat.dateTimeParser().parseDateTime(isoTimeStr);
        return time.toLocalDateTime().toString(format);
    }

    /**
     * yyyy/MM/dd HH:mm:ss格式的时间转为ISO8601格式时间
     * 
     * @param timeWithSlash
     * @return 字符串型的ISO8601格式时间
     */
    public static String toISO8601TimeFromTimeWithSlash(String timeWithSlash) {
        // Slash-separated counterpart of toISO8601TimeFromTimeWithBar, also read in the default
        // zone.
        DateTimeFormatter format = DateTimeFormat.forPattern("yyyy/MM/dd HH:mm:ss");
        DateTime dateTime = DateTime.parse(timeWithSlash, format);

        return dateTime.toString(ISODateTimeFormat.dateTimeNoMillis());
    }

    /**
     * ISO8601格式时间转为yyyy/MM/dd HH:mm:ss格式的时间
     * 
     * @param isoTimeStr
     * @return yyyy/MM/dd HH:mm:ss格式的时间
     */
    public static String fromISO8601TimeToTimeWithSlash(String isoTimeStr) {
        DateTimeFormatter format = DateTimeFormat.forPattern("yyyy/MM/dd HH:mm:ss");
        // Same zone handling as fromISO8601TimeToTimeWithBar, with slashes in the output.
        DateTime time = ISODateTimeFormat.dateTimeParser().parseDateTime(isoTimeStr);
        return time.toLocalDateTime().toString(format);
    }

    /**
     * yyyy-MM-dd格式的时间转为ISO8601格式时间，表示的是这天的结束时间
     * 
     * @param timeWithSlash
     * @return 字符串型的ISO8601格式时间
     */
    public static String toISO8601TimeFromTimeWithBarLateToday(String timeWithSlash) {

        // The input uses dashes whatever the parameter name says; the date alone parses to local
        // midnight.
        DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd");
        DateTime dateTime = DateTime.parse(timeWithSlash, format);
        // Midnight minus one second is 23:59:59 of the day before, and plusDays(1) then moves it
        // to 23:59:59 of the given day.
        DateTime lateToday = dateTime.minusSeconds(1).plusDays(1);
        return lateToday.toString(ISODateTimeFormat.dateTimeNoMillis());
    }

    /**
     * 判断是否是AD用户
     * 
     * @param userName
     * @return
     */
    public static boolean isAdUser(String userName) {
        RESTResponse<ListUserResponse> response = null;
        // Needs a SecurityClient already stored in the current session.
        response = APIContextUtil.getSecurityClient().queryAdUserByName(userName);
        // True only when the query succeeded and at least one user matched.
        if (ResultEnum.SUCCESS.getResultCode() == response.getErrorCode() && response.getResObj().getTotal() != 0) {
            return true;
        } else {
            return false;
        }
    }
}
