/*
 * Calls the private getRealTimeSamePeriodValue by reflection on a single sample and checks that
 * its value is replaced in place.
 */
package com.huawei.bigdata.om.controller.pm.query;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zennorex.extern.pms.BaseMetricInfoBean;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A realtime top value older than six periods is zeroed; the period is already in milliseconds.
 */
class MonitorQueryServiceTest {
    @Test
    void staleRealtimeValueIsZeroed() throws Exception {
        BaseMetricInfoBean bean = new BaseMetricInfoBean();
        bean.setItemValue("42");
        // The sample's timestamp is ten minutes in the past.
        bean.setTime(BigDecimal.valueOf(System.currentTimeMillis() - 10 * 60 * 1000L));
        Method method = MonitorQueryService.class.getDeclaredMethod("getRealTimeSamePeriodValue", List.class,
                int.class);
        method.setAccessible(true);

        // The period is 30000 ms, so six periods are three minutes; the ten-minute-old value is
        // stale and set to 0.
        method.invoke(new MonitorQueryService(), Collections.singletonList(bean), 30 * 1000);

        assertEquals("0", bean.getItemValue());
    }
}
