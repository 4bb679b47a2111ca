/*
 * Repeat kinds for a plan; typeName is the exact text matched against the part of a repeat value
 * before ':', and valueSpec lists the allowed day numbers, 1–31 for Monthly and 1–7 for Weekly,
 * null for Daily and Once.
 */
package com.huawei.bigdata.om.timer.ssp;

import java.util.Arrays;
import java.util.List;

/**
 * 执行周期
 */
public enum RepeatType
{
    /**
     * 月
     */
    Monthly("Monthly",new Integer[]{1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31}),
    /**
     * 周，1表示周一、2表示周二、7表示周日
     */
    Weekly("Weekly",new Integer[]{1,2,3,4,5,6,7}),
        
    /**
     * 天
     */
    Daily("Daily",null),
        
    /**
     * 只执行一次
     */
    Once("Once",null);
    
    private String typeName;
    
    private Integer[] valueSpec;
    
    private RepeatType(String typeName, Integer[] repeatIndex)
    {
        this.typeName = typeName;
        this.valueSpec = repeatIndex;
    }
    
    public String getTypeName()
    {
        return typeName;
    }
    
    public Integer[] getValue()
    {
		return valueSpec;
	}

	/**
	 * Daily accepts only null or empty; other types need a non-null list, Once an empty one, and
	 * Monthly or Weekly only listed numbers, so Weekly [1, 0] fails because 0 is outside 1–7.
	 */
	public static boolean isValid(RepeatType type,List<Integer> value)
	{
    	if(Daily == type)
    	{
    		return (null == value)||(value.isEmpty());
    	}
    	if (null == value) 
    	{
    		return false;
		}
    	if (null == type.getValue())
    	{
    		return value.isEmpty();
    	}
    	List<Integer> valueTmp = Arrays.asList(type.getValue());
    	return valueTmp.containsAll(value);
	}
    
    @Override
    public String toString()
    {
        return "RepeatType [type=" + typeName + "]";
    }
}
