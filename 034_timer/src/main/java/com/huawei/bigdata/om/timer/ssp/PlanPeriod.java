/*
 * Holds one execution window of a plan as a start and an end time in milliseconds. Both default to
 * 0. The class only stores and prints the pair, and it checks neither their order nor their range.
 */
package com.huawei.bigdata.om.timer.ssp;

/**
 * 执行时段：开始和结束时间（毫秒）。Monthly、Weekly、Daily 计划为当天的毫秒数，Once 计划为 1970 年起的毫秒数。
 */
public class PlanPeriod
{
    /**
     * Stays 0 until a setter is called.
     */
    private long startTime = 0;
    
    private long endTime = 0;
    
    public long getStartTime()
    {
        return startTime;
    }
    
    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }
    
    public long getEndTime()
    {
        return endTime;
    }
    
    public void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }
    
    @Override
    public String toString()
    {
        return "PlanPeriod [startTime=" + startTime + ", endTime=" + endTime + "]";
    }
}
