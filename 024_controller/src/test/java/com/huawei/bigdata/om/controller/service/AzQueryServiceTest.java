/*
 * Builds an AzQueryService with a mocked AZ metric configuration that returns an empty map, and a
 * mocked ClusterUtil that returns a mocked ClusterHandle for cluster 7. Both are injected by
 * reflection. It then queries a first page of ten for that cluster and expects a total of zero and
 * an empty page.
 */
package com.huawei.bigdata.om.controller.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.huawei.bigdata.om.controller.api.model.AzQueryCondition;
import com.huawei.bigdata.om.controller.api.model.AzQueryResult;
import com.huawei.bigdata.om.controller.core.ClusterUtil;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * A paged AZ query on a cluster without AZs answers an empty page.
 */
class AzQueryServiceTest {
    @Test
    void pagedQueryOfAClusterWithoutAzsIsEmpty() throws ReflectiveOperationException {
        AzQueryService service = new AzQueryService();
        AzMetricConfiguration metrics = mock(AzMetricConfiguration.class);
        when(metrics.getAzMetricConf()).thenReturn(Collections.emptyMap());
        ClusterUtil clusterUtil = mock(ClusterUtil.class);
        // The ClusterHandle mock answers with Mockito defaults, such as null or empty collections,
        // so the cluster has no AZs to list.
        when(clusterUtil.getClusterHandleById(7)).thenReturn(mock(ClusterHandle.class));
        set(service, "azMetricConfiguration", metrics);
        set(service, "clusterUtil", clusterUtil);
        AzQueryCondition condition = new AzQueryCondition();
        condition.setClusterId(7);
        condition.setLimit(10);

        AzQueryResult result = service.queryAzones(condition);

        assertEquals(0, result.getTotalSize());
        assertEquals(0, result.getAzones().size());
    }

    /**
     * Writes a private field, declared on the target's own class, by name and bypasses Java access
     * checks.
     */
    private static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
