/*
 * Orders metric beans by ascending BigDecimal time, placing null beans and beans without a time
 * ahead of all others.
 */
package com.huawei.bigdata.om.controller.api.common.monitor;

import com.zennorex.extern.pms.BaseMetricInfoBean;

import java.math.BigDecimal;
import java.util.Comparator;

/***
 * 按时间比较指标数据
 */
public class BaseMetricInfoBeanComparator implements Comparator<BaseMetricInfoBean> {
    @Override
    public int compare(final BaseMetricInfoBean o1, final BaseMetricInfoBean o2) {
        // A null bean or a null time sorts first.
        if (o1 == null || o2 == null) {
            return o1 == o2 ? 0 : (o1 == null ? -1 : 1);
        }

        BigDecimal time1 = o1.getTime();
        BigDecimal time2 = o2.getTime();
        if (time1 == null || time2 == null) {
            // Two null times count as equal; a null time against 5 returns -1.
            return time1 == time2 ? 0 : (time1 == null ? -1 : 1);
        }
        // compareTo ignores scale, so times 1.0 and 1.00 compare as equal.
        return time1.compareTo(time2);
    }
}
