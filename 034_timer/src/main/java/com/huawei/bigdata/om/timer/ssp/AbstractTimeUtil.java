/*
 * Each time the timer calls handle with an instance configuration directory, this code picks a
 * configuration name and passes it to CreateSoftLink together with that directory's
 * resource.properties. It first stores the current time in instance fields: the day of month and
 * weekday in the local zone, and the time of day in UTC. Next it parses resource.plan in the same
 * directory into schedulerPlanMap, with one SchedulerPlan per name holding a period and a repeat.
 * It then tries Monthly, Weekly, Daily and Once plans in that order; the first match is linked,
 * and if none matches, resource.properties.default is used. Every step reads the shared fields, so
 * handle's call order is required.
 */
package com.huawei.bigdata.om.timer.ssp;

import com.huawei.bigdata.om.timer.ITimerHandler;
import com.huawei.bigdata.om.timer.TimerHandlerException;
import com.huawei.bigdata.om.timer.ssp.file.CreateSoftLink;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 资源定时调整的工具类，用于在特定的时间调整资源建立软链接指向特定的配置文件
 */
public abstract class AbstractTimeUtil implements ITimerHandler
{
    private static final Logger LOG = LoggerFactory.getLogger(AbstractTimeUtil.class);
    
    /**
     * 定时配置项中周期的关键字
     */
    public static final String PERIOD = ".plan.period";
    
    /**
     * 定时配置项中每次执行的关键字
     */
    public static final String REPEAT = ".plan.repeat";
    
    /**
     * Appended to the directory's absolute path, so it carries its own leading slash; the file
     * holds name.plan.period and name.plan.repeat keys.
     */
    public static final String RESOURCEPLAN = "/resource.plan";
    
    /**
     * 配置文件所在的目录
     */
    private String confDir = null;
    
    /**
     * Milliseconds in a day, 86,400,000, which fits in int; it is added to period ends and to
     * utctime to compare times across UTC midnight.
     */
    int twentyFour = 24 * 60 * 60 * 1000;
    
    int zero = 0;
    
    // 年份
    int year = zero;
    
    // 月份
    int month = zero;
    
    // 月天
    int day = zero;
    
    // 当前月天
    int nowDay = zero;
    
    // 星期
    int dayofweek = zero;
    
    // 当前星期
    int nowDayOfWeek = zero;
    
    // 小时
    int hour = zero;
    
    // 分钟
    int minute = zero;
    
    // 当天的UTC时间（毫秒）
    long utctime = zero;
    
    // 获取从1970年至今的毫秒数
    long utcTimeFrom1970 = zero;
    
    // 计划信息配置集合
    Map<String, SchedulerPlan> schedulerPlanMap = new HashMap<String, SchedulerPlan>();
    
    /**
     * Link target when no plan matches, and the name that makeSoftLink gives resource.properties
     * when this file does not exist yet in the directory.
     */
    private final String DEFAULT_RESOURCE_PROPERTIES = "resource.properties.default";
    
    /**
     * The file under the instance directory that makeSoftLink hands to CreateSoftLink for every
     * link it makes.
     */
    private final String RESOURCE_PROPERTIES = "resource.properties";
    
    /**
     * Fills the time fields read by the check methods; day of month and weekday come from the
     * local clock, while year through minute and utctime come from the same instant shifted to
     * read as UTC.
     */
    private void getCurrrntUTC()
    {
        Calendar cal = Calendar.getInstance();
        
        // 获取从1970年至今的毫秒数
        utcTimeFrom1970 = cal.getTimeInMillis();
        
        // Read before the shift below, so Monthly and Weekly plans are matched against the local
        // date, not the UTC date.
        nowDay = cal.get(Calendar.DATE);
        // Calendar numbers Sunday 1 through Saturday 7; subtracting one and mapping 0 to 7 gives
        // Monday 1 through Sunday 7, the scale weekStringToNum uses.
        nowDayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
        
        if (nowDayOfWeek == 0)
        {
            nowDayOfWeek = 7;
        }
        
        int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        
        int dstOffset = cal.get(Calendar.DST_OFFSET);
        
        // Moving the instant back by the zone and daylight offsets makes the default-zone fields
        // show UTC wall time: at +8 hours, local 09:00 reads as 01:00.
        cal.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));
        
        // 获取年份
        year = cal.get(Calendar.YEAR);
        
        // 获取月份
        month = cal.get(Calendar.MONTH) + 1;
        
        // UTC date; comparing it with the local nowDay tells whether UTC is on an earlier or a
        // later day than local time.
        day = cal.get(Calendar.DATE);
        
        dayofweek = cal.get(Calendar.DAY_OF_WEEK) - 1;
        
        if (dayofweek == 0)
        {
            dayofweek = 7;
        }
        
        // 获取小时
        hour = cal.get(Calendar.HOUR_OF_DAY);
        
        // 获取分钟
        minute = cal.get(Calendar.MINUTE);
        
        // utctime is milliseconds from UTC midnight of the local date and is compared with the
        // period bounds. When the UTC date is behind the local date the value is negative: UTC
        // 22:30 gives -((23-22)*3,600,000 + (60-30)*60,000) = -5,400,000. When it is ahead, a day
        // is added: UTC 02:00 gives 2*3,600,000 + 86,400,000 = 93,600,000.
        if (day != nowDay && zoneOffset + dstOffset > 0)
        {
            utctime = -((23 - hour) * 60 * 60 * 1000 + (60 - minute) * 60 * 1000);
        }
        else if (day != nowDay)
        {
            utctime = hour * 60 * 60 * 1000 + minute * 60 * 1000 + twentyFour;
        }
        else
        {
            // Same date on both clocks: plain milliseconds since UTC midnight, so 01:30 gives
            // 5,400,000.
            utctime = hour * 60 * 60 * 1000 + minute * 60 * 1000;
        }
        LOG.info("the utc time is:" + utctime);
        LOG.info("the utctime format is year:month:day:dayofweek:hour:minutes" + String.valueOf(year) + ":"
            + String.valueOf(month) + ":" + String.valueOf(day) + ":" + String.valueOf(dayofweek) + ":"
            + String.valueOf(hour) + ":" + String.valueOf(minute));
    }
    
    /**
     * 读取指定的资源文件到绑定的资源实例中 读取配置文件
     * 
     * @param filePath 配置文件的路径
     * @return 读取到的资源实例，读取失败返回null
     */
    private ResourceBundle readResourceFile(String filePath)
    {
        InputStream confInfo = null;
        try
        {
        	// PropertyResourceBundle reads the whole stream in its constructor, so the finally
        	// block can close the stream before the bundle is used.
        	confInfo = new BufferedInputStream(new FileInputStream(filePath));
            return new PropertyResourceBundle(confInfo);
        }
        catch (FileNotFoundException e)
        {
            LOG.error("can not find the file." + e.getMessage());
        }
        catch (IOException e)
        {
            LOG.error("read file IOException occured." + e.getMessage());
        }
        finally
        {
            if (confInfo != null)
            {
                try
                {
                    confInfo.close();
                }
                catch (IOException e)
                {
                    LOG.error("IOException occured." + e.getMessage());
                }
            }
        }
        // Reached only after a caught exception; initConf treats null as failure.
        return null;
    }
    
    /**
     * Parses confDir/resource.plan into schedulerPlanMap and returns false only when the file is
     * missing or cannot be read. Both keys of one name fill the same SchedulerPlan, whichever
     * order the bundle enumerates them in.
     */
    private boolean initConf(File confDir)
    {
        //初始化定时配置
        //--------初始化
        String confFileStr = confDir.getAbsolutePath() + RESOURCEPLAN;
        File confFile = new File(confFileStr);
        if (!confFile.exists())
        {
            LOG.error("the resource plan is not exist.");
            return false;
        }
        LOG.info("the resource.plan conf path is :" + confFileStr);
        ResourceBundle rBundle = readResourceFile(confFileStr);
        if (rBundle == null)
        {
            return false;
        }
        //--------读取配置
        Enumeration confkey = rBundle.getKeys();
        SchedulerPlan schedulerPlan = null;
        while (confkey.hasMoreElements())
        {
            String confkeyString = (String)confkey.nextElement();
            LOG.info("the resource plan conf key is: " + confkeyString);
            // For "peak.plan.period" this gives "peak", which is both the map key and the file
            // name later used as link target under confDir.
            String confName = StringUtils.substringBeforeLast(confkeyString, ".plan");
            if (!schedulerPlanMap.containsKey(confName.trim()))
            {
                schedulerPlan = new SchedulerPlan();
                schedulerPlan.setConfigName(confName);
                schedulerPlanMap.put(confName, schedulerPlan);
            }
            // 设置定时区段
            String confPeriodValue = "";
            if (confkeyString.contains(PERIOD))
            {
                PlanPeriod planPeriod = new PlanPeriod();
                confPeriodValue = rBundle.getString(confkeyString.trim());
                if (StringUtils.isBlank(confPeriodValue))
                {
                    LOG.info("the conf key is invalid");
                    // The plan stays in the map without a period, and every check method skips
                    // plans whose period is null.
                    continue;
                }
                String period[] = new String[2];
                // Splits at the last '-' and steps back one place when two hyphens meet, so the
                // end may be negative: "79200000-7200000" gives 79200000 and 7200000, and
                // "0--5400000" gives 0 and -5400000. A value with no '-' gives index -1, and
                // substring throws.
                int index = confPeriodValue.lastIndexOf("-");
                String temp = confPeriodValue.substring(0, index);
                if (temp.endsWith("-"))
                {
                    index = index - 1;
                }
                period[0] = confPeriodValue.substring(0, index);
                period[1] = confPeriodValue.substring(index + 1, confPeriodValue.length());
                LOG.info("the period start :" + period[0]);
                LOG.info("the period end :" + period[1]);
                // Long.parseLong throws an unchecked NumberFormatException on non-numeric text,
                // which leaves handle. Repeating plans compare these values with utctime
                // (milliseconds of the UTC day), Once plans with milliseconds since 1970.
                long startTime = Long.parseLong(period[0].trim());
                long endTime = Long.parseLong(period[1].trim());
                planPeriod.setStartTime(startTime);
                planPeriod.setEndTime(endTime);
                schedulerPlanMap.get(confName).setPeriod(planPeriod);
            }
            // 设置定时重复
            if (confkeyString.contains(REPEAT))
            {
                PlanRepeat planRepeat = new PlanRepeat();
                String confRepeatValue = rBundle.getString(confkeyString);
                if (StringUtils.isBlank(confRepeatValue))
                {
                    continue;
                }
                // Only the text before the first ':' selects the type: "Weekly:Mon,Fri" gives
                // Weekly [1, 5], "Monthly:1,15" gives Monthly [1, 15], and "Daily" needs nothing
                // after it.
                String[] repeat = confRepeatValue.split(":");
                if (RepeatType.Daily.getTypeName().equals(repeat[0]))
                {
                    planRepeat.setType(RepeatType.Daily);
                    // null indicates that it is the daily task
                    planRepeat.setValue(null);
                }
                if (RepeatType.Weekly.getTypeName().equals(repeat[0]))
                {
                    if (repeat.length != 2)
                    {
                        LOG.error("the week repeat format is error.");
                        // A malformed value skips this key, so the plan keeps no repeat and
                        // becomes Once below.
                        continue;
                    }
                    if (StringUtils.isBlank(repeat[1]))
                    {
                        LOG.error("the repeat is invalid.");
                        continue;
                    }
                    String[] _repeatSub = repeat[1].split(",");
                    List<Integer> reIntegers = new ArrayList<Integer>();
                    for (int i = 0; i < _repeatSub.length; i++)
                    {
                        // Names are compared exactly, so "fri" or " Fri" with a leading space
                        // become 0, which never equals a weekday from 1 to 7.
                        reIntegers.add(weekStringToNum(_repeatSub[i]));
                    }
                    planRepeat.setType(RepeatType.Weekly);
                    planRepeat.setValue(reIntegers);
                }
                if (RepeatType.Monthly.getTypeName().equals(repeat[0]))
                {
                    if (repeat.length != 2)
                    {
                        LOG.error("the month repeat format is error.");
                        continue;
                    }
                    if (StringUtils.isBlank(repeat[1]))
                    {
                        LOG.error("the repeat is invalid.");
                        continue;
                    }
                    String[] repeatSub = repeat[1].split(",");
                    List<Integer> reIntegers = new ArrayList<Integer>();
                    for (String s : repeatSub)
                    {
                        // Integer.valueOf throws NumberFormatException on a non-numeric or
                        // space-padded day such as " 15".
                        reIntegers.add(Integer.valueOf(s));
                    }
                    planRepeat.setType(RepeatType.Monthly);
                    planRepeat.setValue(reIntegers);
                }
                // An unknown type name leaves the type null, so no repeat is stored for this key.
                if (planRepeat.getType() != null)
                {
                    schedulerPlanMap.get(confName).setRepeat(planRepeat);
                }
            }
        }
        // After this loop each plan in the map has a repeat, which the check methods rely on when
        // they call getRepeat().getType() without a null check.
        for (Entry<String, SchedulerPlan> entry : schedulerPlanMap.entrySet())
        {
            if (entry.getValue().getRepeat() == null)
            {
                PlanRepeat planRepeat = new PlanRepeat();
                planRepeat.setType(RepeatType.Once);
                entry.getValue().setRepeat(planRepeat);
            }
        }
        LOG.info("******init plan conf ok.");
        LOG.info("schedulerPlanMap key is:" + schedulerPlanMap.keySet());
        LOG.info("schedulerPlanMap value is:" + schedulerPlanMap.values());
        return true;
    }
    
    /**
     * 检查月配置正确性,为了提高代码的可靠性，避免读错配置文件，当重启实例时，根据定时计划相应的配置文件建立软链接。
     * 
     * @param propertiesPath 配置项对应的文件存放路径
     * @return 匹配并建立软链接返回true，否则返回false
     * @throws IOException 建立软链接失败时抛出
     */
    private boolean checkMonthPlan(String propertiesPath)
        throws IOException
    {
        // 获取昨天的时间
        Calendar cal = Calendar.getInstance();
        // Yesterday's local day of month, used for plans that began yesterday and cross midnight;
        // on the 1st it is the last day of the previous month.
        cal.add(Calendar.DAY_OF_MONTH, -1);
        int yesterday = cal.get(Calendar.DATE);
        for (Entry<String, SchedulerPlan> entry : schedulerPlanMap.entrySet())
        {
            if (entry.getValue().getPeriod() == null)
            {
                LOG.info("the period of {} is null.", entry.getKey());
                continue;
            }
            // A start not before the end means the period crosses UTC midnight; equal bounds
            // therefore span a full day from the start.
            if (entry.getValue().getPeriod().getStartTime() >= entry.getValue().getPeriod().getEndTime())
            {
                // 跨天规则
                if (entry.getValue().getRepeat().getType().equals(RepeatType.Monthly)
                    && ((entry.getValue().getRepeat().getValue().contains(nowDay)
                        && entry.getValue().getPeriod().getStartTime() <= utctime && utctime < entry.getValue()
                        .getPeriod()
                        .getEndTime() + twentyFour) || (entry.getValue().getRepeat().getValue().contains(yesterday)
                        && entry.getValue().getPeriod().getStartTime() <= utctime + twentyFour && utctime < entry
                        .getValue()
                        .getPeriod()
                        .getEndTime())))
                {
                    // Trace for 79200000-7200000 (22:00 to 02:00 UTC): at 23:00, utctime
                    // 82,800,000 lies in [79,200,000, 93,600,000) and today must be listed; at
                    // 01:00, utctime 3,600,000 is below 7,200,000 and 90,000,000 reaches the
                    // start, so yesterday must be listed.
                    String targetString = entry.getKey();
                    String paramString = propertiesPath;
                    LOG.info("time plan is two days,repeat is Monthly,the sourcelink is: " + paramString);
                    LOG.info("time plan is two days,repeat is Monthly,the targetlink is: " + confDir + "/"
                        + targetString);
                    // The first matching entry wins and the method returns. HashMap order is not
                    // defined, so when two plans overlap, which one wins is not fixed.
                    makeSoftLink(paramString, confDir + "/" + targetString);
                    return true;
                }
            }
            // windows 上的判断规则
            else if (entry.getValue().getRepeat().getType().equals(RepeatType.Monthly)
                && entry.getValue().getPeriod().getStartTime() <= utctime
                && utctime < entry.getValue().getPeriod().getEndTime()
                && entry.getValue().getRepeat().getValue().contains(nowDay))
            {
                // Same-day match: today's day listed and start <= utctime < end, so
                // 3600000-7200000 matches only from 01:00 to 02:00 UTC.
                String targetString = entry.getKey();
                String paramString = propertiesPath;
                LOG.info("repeat is Monthly,the sourcelink is: " + paramString);
                LOG.info("repeat is Monthly,the targetlink is: " + confDir + "/" + targetString);
                makeSoftLink(paramString, confDir + "/" + targetString);
                return true;
            }
        }
        // False lets linkConf go on to the weekly check.
        return false;
    }
    
    /**
     * 检查周配置项的正确性,为了提高代码的可靠性，避免读错配置文件，当重启实例时，根据定时计划相应的配置文件建立软链接。
     * 
     * @param propertiesPath 配置项对应的文件存放路径
     * @return 匹配并建立软链接返回true，否则返回false
     * @throws IOException 建立软链接失败时抛出
     */
    private boolean checkWeekPlan(String propertiesPath)
        throws IOException
    {
        for (Entry<String, SchedulerPlan> entry : schedulerPlanMap.entrySet())
        {
            if (entry.getValue().getPeriod() == null)
            {
                LOG.info("the period of {} is null.", entry.getKey());
                continue;
            }
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_MONTH, -1);
            // Recomputed for each entry from the local clock, with Sunday mapped to 7 as in
            // getCurrrntUTC.
            int yesterdayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
            if (yesterdayOfWeek == 0)
            {
                yesterdayOfWeek = 7;
            }
            // 跨天规则
            if (entry.getValue().getPeriod().getStartTime() >= entry.getValue().getPeriod().getEndTime())
            {
                // 情况一 如果当前配置项属于今天开始的定时计划周跨天执行的情况
                // 情况二 如果当前配置项属于昨天开始的定时计划周跨天执行的情况
                if (entry.getValue().getRepeat().getType().equals(RepeatType.Weekly)
                    && ((entry.getValue().getRepeat().getValue().contains(nowDayOfWeek)
                        && entry.getValue().getPeriod().getStartTime() <= utctime && utctime < entry.getValue()
                        .getPeriod()
                        .getEndTime() + twentyFour) || (entry.getValue().getRepeat().getValue().contains(yesterdayOfWeek)
                        && entry.getValue().getPeriod().getStartTime() <= utctime + twentyFour && utctime < entry
                        .getValue()
                        .getPeriod()
                        .getEndTime())))
                {
                    // Same two cases as the monthly rule, but with weekdays: a plan listing 5 with
                    // 79200000-7200000 matches when today's local weekday is 5 and utctime is from
                    // 22:00 UTC on, and when yesterday's was 5 and utctime is before 02:00.
                    String targetString = entry.getKey();
                    String paramString = propertiesPath;
                    LOG.info("time plan is two days,repeat is Weekly,the sourcelink is: " + paramString);
                    LOG.info("time plan is two days,repeat is Weekly,the targetlink is: " + confDir + "/"
                        + targetString);
                    makeSoftLink(paramString, confDir + "/" + targetString);
                    return true;
                }
                // windows 的判断规则
            }
            else if (entry.getValue().getRepeat().getType().equals(RepeatType.Weekly)
                && entry.getValue().getRepeat().getValue().contains(nowDayOfWeek)
                && entry.getValue().getPeriod().getStartTime() <= utctime
                && utctime < entry.getValue().getPeriod().getEndTime())
            {
                // Same-day weekly match: today's local weekday listed and start <= utctime < end.
                String targetString = entry.getKey();
                String paramString = propertiesPath;
                LOG.info("repeat is Weekly,the sourcelink is: " + paramString);
                LOG.info("repeat is Weekly,the targetlink is: " + confDir + "/" + targetString);
                makeSoftLink(paramString, confDir + "/" + targetString);
                return true;
            }
        }
        // False lets linkConf try daily plans.
        return false;
    }
    
    /**
     * 检查日配置项的正确性,为了提高代码的可靠性，避免读错配置文件，当重启实例时，根据定时计划相应的配置文件建立软链接。
     * 
     * @param propertiesPath 配置项对应的文件存放路径
     * @return 匹配并建立软链接返回true，否则返回false
     * @throws IOException 建立软链接失败时抛出
     */
    private boolean checkDayPlan(String propertiesPath)
        throws IOException
    {
        
        for (Entry<String, SchedulerPlan> entry : schedulerPlanMap.entrySet())
        {
            if (entry.getValue().getPeriod() == null)
            {
                LOG.info("the period of {} is null.", entry.getKey());
                continue;
            }
            // 跨天规则
            if (entry.getValue().getPeriod().getStartTime() >= entry.getValue().getPeriod().getEndTime())
            {
                // 如果开始时间不早于结束时间，并每日执行且满足其他各种情况中的一个，切换实例的配置文件为当前正在判断的配置名
                if (entry.getValue().getRepeat().getType().equals(RepeatType.Daily)
                    && (entry.getValue().getPeriod().getStartTime() <= utctime || utctime < entry.getValue()
                        .getPeriod()
                        .getEndTime()))
                {
                    // Daily cross-midnight periods match on either side of midnight with no day
                    // check: 79200000-7200000 matches at utctime 82,800,000 (23:00) and 3,600,000
                    // (01:00), but not at 43,200,000 (noon).
                    String targetString = entry.getKey();
                    String paramString = propertiesPath;
                    LOG.info("time plan is two days,repeat is Daily,the sourcelink is: " + paramString);
                    LOG.info("time plan is two days,repeat is Daily,the targetlink is: " + confDir + "/"
                        + targetString);
                    makeSoftLink(paramString, confDir + "/" + targetString);
                    return true;
                }
            }
            // windows 上的规则
            else if (entry.getValue().getRepeat().getType().equals(RepeatType.Daily)
                && entry.getValue().getPeriod().getStartTime() <= utctime
                && utctime < entry.getValue().getPeriod().getEndTime())
            {
                // Same-day daily period: start <= utctime < end, on any day.
                String targetString = entry.getKey();
                String paramString = propertiesPath;
                LOG.info("repeat is Daily,the sourcelink is: " + paramString);
                LOG.info("repeat is Daily,the targetlink is: " + confDir + "/" + targetString);
                makeSoftLink(paramString, confDir + "/" + targetString);
                return true;
            }
        }
        return false;
    }
    
    /**
     * 检查一次性配置项的正确性,为了提高代码的可靠性，避免读错配置文件，当重启实例时，根据定时计划相应的配置文件建立软链接。
     * 
     * @param propertiesPath 配置项对应的文件存放路径
     * @return 匹配并建立软链接返回true，否则返回false
     * @throws IOException 建立软链接失败时抛出
     */
    private boolean checkOncePlan(String propertiesPath)
        throws IOException
    {
        for (Entry<String, SchedulerPlan> entry : schedulerPlanMap.entrySet())
        {
            if (entry.getValue().getPeriod() == null)
            {
                LOG.info("the period is null.");
                continue;
            }
            // 只执行一次的规则
            if (entry.getValue().getRepeat().getType().equals(RepeatType.Once)
                && entry.getValue().getPeriod().getStartTime() <= utcTimeFrom1970
                && utcTimeFrom1970 < entry.getValue().getPeriod().getEndTime())
            {
                // Once plans compare epoch milliseconds, so their bounds are absolute instants,
                // unlike the time-of-day bounds of the other types; plans whose repeat key was
                // missing or unparsed are Once too.
                String targetString = entry.getKey();
                String paramString = propertiesPath;
                LOG.info("no repeat,the sourcelink is: " + paramString);
                LOG.info("no repeat,the targetlink is: " + confDir + "/" + targetString);
                makeSoftLink(paramString, confDir + "/" + targetString);
                return true;
            }
        }
        // False makes linkConf fall back to the default file.
        return false;
    }
    
    /**
     * 根据指定的路径和配置文件名称建立软链接
     * 
     * @param propertiesPath 配置文件的路径
     * @return 建立成功返回true，否则返回false
     */
    private boolean linkConf(String propertiesPath)
    {
        try
        {
            // Short-circuit evaluation sets the priority Monthly, Weekly, Daily, Once: a later
            // check runs only when every earlier one returned false.
            if (!checkMonthPlan(propertiesPath) && !checkWeekPlan(propertiesPath) && !checkDayPlan(propertiesPath)
                && !checkOncePlan(propertiesPath))
            {
                // 默认项其他配置都不匹配时，用默认值
                LOG.info("no config match, link to the default.");
                // No plan matched, so the default file becomes the target.
                makeSoftLink(propertiesPath, confDir + "/" + DEFAULT_RESOURCE_PROPERTIES);
            }
            else
            {
                LOG.info(" run to here to verify Priority");
            }
        }
        catch (IOException e)
        {
            // An IOException from any check or link ends here; handle does not look at the false
            // result.
            LOG.error("IOException occured." + e.getMessage());
            return false;
        }
        return true;
    }
    
    /**
     * 建立软链接
     * 
     * @param propertiesPath 源文件路径
     * @param targetString 目标文件路径
     * @throws IOException 建立软链接失败时抛出
     */
    private void makeSoftLink(String propertiesPath, String targetString)
        throws IOException
    {
        // Built per call from the current confDir field, so handle must set confDir before any
        // check runs.
        final CreateSoftLink createSoftLink = new CreateSoftLink(confDir);
        // 检查默认的配置文件是否存在
        if (!isConfFileExist(propertiesPath, DEFAULT_RESOURCE_PROPERTIES))
        {
            // 如果默认的配置文件不存在，检查重要的配置文件
            if (!isConfFileExist(propertiesPath, RESOURCE_PROPERTIES))
            {
                // Neither file exists: the method returns without linking or throwing, and the
                // calling check still returns true.
                return;
            }
            LOG.info("the resource.properties.default is not exist,so create default.");
            // On the first run for this directory, resource.properties is passed to changeName
            // with the default name. Then createSoft gets the resource.properties path and
            // confDir/resource.properties.default, and targetString is not used.
            createSoftLink.changeName(propertiesPath + "/" + RESOURCE_PROPERTIES,
                DEFAULT_RESOURCE_PROPERTIES);
            LOG.info("create link resource.properties to default.");
            createSoftLink.createSoft(propertiesPath + "/" + RESOURCE_PROPERTIES, confDir + "/"
                + DEFAULT_RESOURCE_PROPERTIES);
        }
        else
        {
            // The default file is present, so resource.properties and the matched target go to
            // linkToTarget.
            createSoftLink.linkToTarget(propertiesPath + "/" + RESOURCE_PROPERTIES, targetString);
            LOG.info("link the resource.properties to {}", targetString);
        }
    }
    
    /**
     * 检查文件是否存在
     * 
     * @param filePath 文件所在的目录
     * @param fileName 文件名
     * @return 存在返回true，否则返回false
     */
    private boolean isConfFileExist(String filePath, String fileName)
    {
        String realFilePath = filePath + "/" + fileName;
        if (new File(realFilePath).exists())
        {
            return true;
        }
        return false;
    }
    
    /**
     * 将周几的缩写转化为数字
     * 
     * @param week 缩写
     * @return 对应的数字，1表示周一、7表示周日，无效时返回0
     */
    private int weekStringToNum(String week)
    {
        
        // Case-sensitive three-letter English abbreviations; any other text, padded text included,
        // falls through to 0.
        if (week.equals("Mon"))
        {
            return 1;
        }
        else if (week.equals("Tue"))
        {
            return 2;
        }
        else if (week.equals("Wed"))
        {
            return 3;
        }
        else if (week.equals("Thu"))
        {
            return 4;
        }
        else if (week.equals("Fri"))
        {
            return 5;
        }
        else if (week.equals("Sat"))
        {
            return 6;
        }
        else if (week.equals("Sun"))
        {
            return 7;
        }
        LOG.info("the day of week is invalid.");
        return 0;
    }

	/**
	 * confDir and the time fields are set before initConf and linkConf read them, and the map is
	 * filled before linkConf iterates it. handle never throws TimerHandlerException itself:
	 * initConf and linkConf report failure only through their false results and the log, while
	 * runtime exceptions from parsing propagate.
	 */
	@Override
	public void handle(File configDir) throws TimerHandlerException {
		LOG.info("--------the instance configdir:" + configDir.getAbsolutePath());
		// Also passed to linkConf as propertiesPath, so resource.properties is looked up in the
		// same directory the targets are built in.
		confDir = configDir.getAbsolutePath();
        getCurrrntUTC();
        initConf(configDir);
        linkConf(confDir);
		
	}
}
