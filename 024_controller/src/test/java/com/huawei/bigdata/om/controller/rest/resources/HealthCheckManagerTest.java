/*
 * Calls HealthCheckManager's private sortReports through reflection on three reports with progress
 * 50, 10 and 100, asking for ascending order by progress. It then checks that the list was sorted
 * in place.
 */
package com.huawei.bigdata.om.controller.rest.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.bigdata.om.controller.api.common.data.HealthCheckQueryCondition;
import com.huawei.bigdata.om.controller.persistence.entities.HealthCheckEntity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Reports sorted by progress in ascending order come back lowest first.
 */
class HealthCheckManagerTest {
    @Test
    void progressAscendingSortsLowestFirst() throws Exception {
        List<HealthCheckEntity> reports = new ArrayList<>();
        for (float progress : new float[] {50f, 10f, 100f}) {
            HealthCheckEntity entity = new HealthCheckEntity();
            entity.setProgress(progress);
            reports.add(entity);
        }
        HealthCheckQueryCondition condition = new HealthCheckQueryCondition();
        condition.setOrderBy("progress");
        condition.setOrder(HealthCheckQueryCondition.OrderEnum.ASC);
        // sortReports is private, so it is looked up by name and exact parameter types. Changing
        // its signature makes this lookup throw NoSuchMethodException.
        Method method = HealthCheckManager.class.getDeclaredMethod("sortReports", List.class,
                HealthCheckQueryCondition.class);
        method.setAccessible(true);

        method.invoke(new HealthCheckManager(), reports, condition);

        // The invoke result is ignored and the same list is checked instead: 10 comes first and
        // 100 last.
        assertEquals(10f, reports.get(0).getProgress());
        assertEquals(100f, reports.get(2).getProgress());
    }
}
