package com.huawei.bigdata.om.controller.api.common.monitor;

import com.zennorex.extern.pms.BaseMetricInfoBean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Comparator;

/**
 * Orders beans by getTime ascending. BigDecimal.compareTo ignores scale, so times 5.0 and 5.00
 * compare as equal.
 */
public class BaseMetricInfoBeanComparator
    implements Comparator<BaseMetricInfoBean>, Serializable
{
    @Override
    public int compare(BaseMetricInfoBean bean1, BaseMetricInfoBean bean2)
    {
        if (bean1 == null || bean2 == null)
        {
            return bean1 == bean2 ? 0 : (bean1 == null ? -1 : 1);
        }
        
        BigDecimal currTs1 = bean1.getTime();
        BigDecimal currTs2 = bean2.getTime();
        
        if (currTs1 == null || currTs2 == null)
        {
            return currTs1 == currTs2 ? 0 : (currTs1 == null ? -1 : 1);
        }
        else
        {
            return currTs1.compareTo(currTs2);
        }
    }
}
