/*
 * Pairs a repeat type with its list of integer values. Both start as null. The setter stores the
 * list reference it is given.
 */
package com.huawei.bigdata.om.timer.ssp;

import java.util.List;

/**
 * 重复方式：类型及其取值（Monthly 为月天，Weekly 为星期 1-7，Daily 与 Once 为 null）。
 */
public class PlanRepeat
{
    /**
     * Null until set, so a reader must handle a repeat with no type.
     */
    private RepeatType type = null;
    
    private List<Integer> value = null;
    
    public RepeatType getType()
    {
        return type;
    }
    
    public void setType(RepeatType type)
    {
        this.type = type;
    }
    
    public List<Integer> getValue()
    {
        return value;
    }
    
    public void setValue(List<Integer> value)
    {
        this.value = value;
    }
    
    @Override
    public String toString()
    {
        return "PlanRepeat [type=" + type + ", value=" + value + "]";
    }
}
