/*
 * Orders metric info beans by their time values. A null bean sorts before any non-null one, and so
 * does a null time through ObjectUtils.compare; two nulls compare equal.
 */
package com.huawei.bigdata.om.controller.api.common.monitor;

import com.zennorex.extern.pms.BaseMetricInfoBean;

import java.io.Serializable;
import java.util.Comparator;

import org.apache.commons.lang3.ObjectUtils;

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
        
        return ObjectUtils.compare(bean1.getTime(), bean2.getTime());
    }
}
