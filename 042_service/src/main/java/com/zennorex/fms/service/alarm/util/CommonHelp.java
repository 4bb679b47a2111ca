/*
 * Converts alarm times between epoch milliseconds, Timestamp objects and strings in a yyyy-MM-dd
 * HH:mm:ss pattern, with or without milliseconds. Each method builds its own SimpleDateFormat per
 * call, so no formatter state is shared. geTimestamp and geStringTime use the JVM default time
 * zone, while getZoneTime formats in UTC.
 */
package com.zennorex.fms.service.alarm.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.wcc.framework.log.AppLogger;

/**
 * 格式化请求里带有的时间参数，输出String类型的时间<br>
 * 
 */
public final class CommonHelp
{
    /**
     * AppLogger
     */
    private static final AppLogger LOGGER = AppLogger.getInstance(CommonHelp.class);
    
    /**
     * CommonHelp Constructor
     */
    private CommonHelp()
    {
    }
    
    /**
     * 获取当前时间的毫秒数<br>
     * 
     * @return 当前时间字符串 
     */
    public static String getUTCTime()
    {
        // Returns the current time as epoch milliseconds in decimal, a value that carries no time
        // zone.
        Date currentTime = new Date();
        
        return Long.toString(currentTime.getTime());
        
    }
    
    /**
     * 将输入的String型时间转为Timestamp格式的字符串<br>
     * 
     * @param strTime
     *            String型入参：strTime 
     * @return Timestamp格式的时间字符串
     */
    public static String geTimestamp(String strTime)
    {
        LOGGER.debug("[fm-s]enter method: geTimestamp");
        Timestamp time = null;
        
        // Null or empty input returns null before any parsing.
        if (null == strTime || strTime.length() == 0)
        {
            LOGGER.error("[websvrfm-s] geTimestamp strTime is null");
            return null;
        }
        
        try
        {
            // Parses in the default time zone and returns Timestamp.toString, which drops trailing
            // zeros of the fraction, so a millisecond part .500 comes back as .5 and .000 as .0.
            // Text that does not match the pattern returns null.
            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            time = new Timestamp(dateFormat.parse(strTime).getTime());
        }
        catch (final ParseException e)
        {
            LOGGER.error("[websvrfm-s]not support date format error:", e);
            return null;
        }
        
        return time.toString();
    }
    
    /**
     * 将Timestamp类型时间改为String输出
     * 
     * @param timestamp：
     *            Timestamp入参
     * @return strTime返回值：String时间
     */
    public static String geStringTime(Timestamp timestamp)
    {
        LOGGER.debug("[fm-s]enter method: geStringTime");
        String strTime = null;
        
        // Null returns null; otherwise the instant is formatted with millisecond precision in the
        // default time zone.
        if (null == timestamp)
        {
            return null;
        }
        
        long time = timestamp.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        strTime = dateFormat.format(new Date(time));
        
        return strTime;
    }
    
    /**
     * getZoneTime
     * 
     * @param iTime
     *            iTime
     * @return 进行过时区调整的字符型时间
     */
    public static String getZoneTime(long iTime)
    {
        LOGGER.debug("[fm-s]enter method: getZoneTime");
        
        // Negative times return null. Zero and above are formatted in UTC whatever the server's
        // default zone; e.g. 90061000 ms is one day, one hour, one minute and one second after the
        // epoch and ends in 01:01:01.
        if (0 > iTime)
        {
            LOGGER.error("[fms]getZoneTime:the param error, param is: {}", Long.valueOf(iTime));
            return null;
        }
        String strTime = null;
        
        // 对时间格式及时区进行定义
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        TimeZone tz = TimeZone.getTimeZone("UTC");
        dateFormat.setTimeZone(tz);
        
        // 进行时区和时间格式的调整
        strTime = dateFormat.format(new Date(iTime));
        LOGGER.debug("[fm-s]leave method: getZoneTime. strTime:" + strTime);
        return strTime;
    }
}
