/*
 * One named plan from resource.plan: the name is the map key and link target file, the period
 * gives the bounds in milliseconds, and the repeat gives the type. Checks skip plans with a null
 * period, and initConf gives every loaded plan a repeat, Once by default.
 */
package com.huawei.bigdata.om.timer.ssp;

/**
 * 执行计划
 */
public class SchedulerPlan
{
    private String configName = null;
    
    private PlanPeriod period = null;
    
    private PlanRepeat repeat = null;
    
    public String getConfigName()
    {
        return configName;
    }
    
    public void setConfigName(String configName)
    {
        this.configName = configName;
    }
    
    public PlanPeriod getPeriod()
    {
        return period;
    }
    
    public void setPeriod(PlanPeriod period)
    {
        this.period = period;
    }
    
    public PlanRepeat getRepeat()
    {
        return repeat;
    }
    
    public void setRepeat(PlanRepeat repeat)
    {
        this.repeat = repeat;
    }
    
    @Override
    public String toString()
    {
        return "SchedulerPlan [configName=" + configName + ", period=" + period + ", repeat=" + repeat + "]";
    }
}
