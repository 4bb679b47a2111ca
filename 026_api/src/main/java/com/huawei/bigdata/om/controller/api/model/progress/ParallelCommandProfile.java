/*
 * Wraps a CommandProfile and derives an overall start and end time from its logical steps.
 * startTime and endTime stay empty until buildStartTime and buildEndTime are called. Each of those
 * reads the first or last step, and when asked to, or when that value is empty, it scans a sorted
 * copy for the earliest non-empty begin time or the latest non-empty end time. Fields are bound
 * directly for XML, so the derived times are serialized together with the profile.
 */
package com.huawei.bigdata.om.controller.api.model.progress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 * 
 *ParallelCommandProfile
 *启动时间与结束时间的获取
 *正常的作业，取得第一个步骤的启动时间作为总体时间，取得最后一个步骤的结束时间作为总体时间
 *有异常情况，取得最后一个步骤，他的启动时间与结束时间会为空，所以要经过以下的算法来获取。
 *启动的时候，在正常获取排序后的步骤列表第一个的时候，如果为空，再对时间排序做一个循环，检测到不为空的就可以选定，正常的开始时间。
 *结束的时候，在正常获取步骤中的最后一个的时候，如果为空，就用上述相同的方法，另取出一个结束时间。注意此时进行的是倒排序，从最后一个开始。
 *
 */
@XmlRootElement(name = "ParallelCommandProfile")
@XmlAccessorType(XmlAccessType.FIELD)
public class ParallelCommandProfile
{
    private CommandProfile originalProfile;
    
    private String startTime;
    
    private String endTime;
    
    public ParallelCommandProfile()
    {
        originalProfile = new CommandProfile();
        startTime = "";
        endTime = "";
    }
    
    public ParallelCommandProfile(CommandProfile commandProfile)
    {
        // The given profile may be null; both build methods then return false.
        originalProfile = commandProfile;
        startTime = "";
        endTime = "";
    }
    
    
    public boolean buildStartTime(boolean isCalculateTime)
    {
        // With no profile or no steps, the method returns false and leaves startTime as it was.
        if (null == originalProfile || CollectionUtils.isEmpty(originalProfile.getLogicalSteps()))
        {
            return false;
        }
        
        List<Step> sortedSteps = originalProfile.getLogicalSteps();
        
        // The default is the first step in list order, and its value may be null or empty.
        startTime = sortedSteps.get(0).getBeginTime();
        // isCalculateTime forces the scan even when the first step has a begin time, so the
        // earliest time wins over list order.
        if (isCalculateTime || StringUtils.isEmpty(startTime))
        {
            //克隆一个list
            List<Step> stepList = new ArrayList<Step>(sortedSteps);
            // Sorting a copy leaves the profile's own step order untouched; missing times sort
            // first as "", and the loop skips them, so begin times "", "2", "1" sort to "", "1",
            // "2" and give "1". If no step has a time, startTime keeps the first step's value.
            Collections.sort(stepList, new StepBeginTimeComparator());
            for (Step step : stepList)
            {
                // 判断开始时间是否为空
                if (StringUtils.isNotEmpty(step.getBeginTime()))
                {
                    startTime = step.getBeginTime();
                    break;
                }
            }
        }
        
        return true;
    }
    
    public boolean buildEndTime(boolean isCalculateTime)
    {
        if (null == originalProfile || CollectionUtils.isEmpty(originalProfile.getLogicalSteps()))
        {
            return false;
        }
        
        List<Step> sortedSteps = originalProfile.getLogicalSteps();
        
        // The default is the last step in list order.
        endTime = sortedSteps.get(sortedSteps.size() - 1).getEndTime();
        if (isCalculateTime || StringUtils.isEmpty(endTime))
        {
            //克隆一个list
            List<Step> stepList = new ArrayList<Step>(sortedSteps);
            Collections.sort(stepList, new StepEndTimeComparator());
            // Reversing the ascending sort puts the latest end time first and empty ones last, so
            // end times "1", "", "3" become "3", "1", "" and give "3".
            Collections.reverse(stepList);
            for (Step step : stepList)
            {
                // 判断结束时间是否为空
                if (StringUtils.isNotEmpty(step.getEndTime()))
                {
                    endTime = step.getEndTime();
                    break;
                }
            }
        }
        
        return true;
    }
    
    public CommandProfile getOriginalProfile()
    {
        return originalProfile;
    }
    
    public void setOriginalProfile(CommandProfile originalProfile)
    {
        this.originalProfile = originalProfile;
    }
    
    public String getStartTime()
    {
        return startTime;
    }
    
    public String getEndTime()
    {
        return endTime;
    }
    
    class StepBeginTimeComparator implements Comparator<Step>
    {
        
        /**
         * Times are compared as trimmed strings, with null treated as "", so this order follows
         * time order only when all values share one fixed-width format.
         */
        public int compare(Step o1, Step o2)
        {
            String beginTime1 = StringUtils.trimToEmpty(o1.getBeginTime());
            String beingTime2 = StringUtils.trimToEmpty(o2.getBeginTime());
            return beginTime1.compareTo(beingTime2);
        }
    }
    
    class StepEndTimeComparator implements Comparator<Step>
    {
        
        public int compare(Step o1, Step o2)
        {
            String endTime1 = StringUtils.trimToEmpty(o1.getEndTime());
            String endTime2 = StringUtils.trimToEmpty(o2.getEndTime());
            // End times use the same string ordering, with null or blank values sorting lowest.
            return endTime1.compareTo(endTime2);
        }
    }
}
