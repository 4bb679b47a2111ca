/*
 * Holds one bucket of a grouped report, a numeric range from lowLimit to upperLimit, together with
 * the display name field inherited from DataBean. The name is built either from the numeric limits
 * or from range strings supplied elsewhere, and checkValueBetweenRange decides whether a value
 * belongs to the bucket.
 */
package com.huawei.bigdata.om.controller.api.extern.monitor.model.bar;

import com.huawei.bigdata.om.controller.api.extern.monitor.model.base.DataBean;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.apache.commons.lang3.StringUtils;

/**
 * 报表分组
 * 
 */
@Data
@EqualsAndHashCode(callSuper=false)
public class BarBean extends DataBean
{
    private long lowLimit;

    private long upperLimit;

    public long getLowLimit()
    {
        return lowLimit;
    }

    public void setLowLimit(long lowLimit)
    {
        this.lowLimit = lowLimit;
    }

    public long getUpperLimit()
    {
        return upperLimit;
    }

    public void setUpperLimit(long upperLimit)
    {
        this.upperLimit = upperLimit;
    }

    /**
     * 根据上下限生成name属性
     * 
     * @return void
     * @params [unit]
     */
    public void generateName(String unit)
    {
        // For example, limits 0 and 100 with unit "MB" give "0-100MB".
        this.name = lowLimit + "-" + upperLimit + unit;
    }

    /**
     * 后台提供的范围值可能为（>100,0-100）
     *
     * @return void
     * @params [start, end, unit]
     */
    public void generateName(String start, String end, String unit)
    {
        // For an open-ended range, start "100", end ">" and unit "MB" give ">100MB"; otherwise
        // start "0" and end "100" give "0-100MB".
        if(StringUtils.equals(end, ">"))
        {
            this.name = end + start + unit;
        }
        else
        {
            this.name = start + "-" + end + unit;
        }
    }
    
    /**
     * 判断值是否在分组范围内；isupper为true时包含上限，否则不包含上限
     */
    public boolean checkValueBetweenRange(double value, boolean isupper)
    {
        boolean flag = false;
        // By default the range is half-open, so with buckets 0-100 and 100-200 the value 100
        // matches only the second. Passing isupper as true makes the upper limit inclusive. The
        // double value is compared against the long limits.
        if (!isupper)
        {
            if (value >= this.lowLimit && value < this.upperLimit)
            {
                flag = true;
            }
        }
        else
        {
            if (value >= this.lowLimit && value <= this.upperLimit)
            {
                flag = true;
            }
        }

        return flag;
    }
}
