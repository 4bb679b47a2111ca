/*
 * Checks that sorting with BaseMetricInfoBeanComparator leaves the bean that has a time after the
 * bean whose time was never set.
 */
package com.huawei.bigdata.om.controller.api.common.monitor;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.zennorex.extern.pms.BaseMetricInfoBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The monitor queries sort by this comparator and take the last bean as the newest value.
 */
class BaseMetricInfoBeanComparatorTest {
    @Test
    void beanWithoutTimeSortsBeforeTimedOne() {
        // This bean gets no setTime call.
        BaseMetricInfoBean noTime = new BaseMetricInfoBean();
        BaseMetricInfoBean timed = new BaseMetricInfoBean();
        // Any time works here; the test only needs it to be set.
        timed.setTime(BigDecimal.valueOf(5));
        List<BaseMetricInfoBean> beans = new ArrayList<>(Arrays.asList(noTime, timed));
        // Sorts the list in place, so beans.get(size - 1) below reads the sorted order.
        Collections.sort(beans, new BaseMetricInfoBeanComparator());
        assertSame(timed, beans.get(beans.size() - 1));
    }
}
