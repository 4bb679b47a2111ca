/*
 * Runs one MonitorReportTimerTask pass against a single node with no roles. The node comes from a
 * mocked NodeQueryService registered in a static Spring context that AppContextUtils hands out.
 * The test then checks that the node's address is listed with a _standby suffix.
 */
package com.huawei.bigdata.om.controller.pm.report.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.StaticApplicationContext;

import com.huawei.bigdata.om.controller.api.common.monitor.MonitorMetricType;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorPmsService;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeQueryResult;
import com.huawei.bigdata.om.controller.pm.report.dao.MonitorReportDataDao;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.NodeQueryService;
import com.huawei.bigdata.om.controller.util.AppContextUtils;

class MonitorReportTimerTaskTest {
    @Test
    void aNodeWithoutRolesIsListedAsNoUse() {
        Node node = new Node();
        node.setIpAddress("10.1.1.1");
        NodeQueryResult nodes = new NodeQueryResult();
        nodes.setNodes(Collections.singletonList(node));
        NodeQueryService nodeQueryService = mock(NodeQueryService.class);
        when(nodeQueryService.queryNodesList()).thenReturn(nodes);
        // The node service reaches the task through the application context, not the constructor,
        // so the mock is registered there as a singleton.
        StaticApplicationContext context = new StaticApplicationContext();
        context.getBeanFactory().registerSingleton("nodeQueryService", nodeQueryService);
        // Setting the context on a new AppContextUtils instance is enough for the task to find the
        // mock.
        new AppContextUtils().setApplicationContext(context);

        // Every other collaborator is a bare mock, and the report list starts empty.
        MonitorReportTimerTask task = new MonitorReportTimerTask(new ArrayList<>(), mock(Clusters.class),
                mock(MonitorPmsService.class), mock(MonitorReportDataDao.class), MonitorMetricType.FIVE_MINUTES);
        task.run();

        assertEquals(Collections.singletonList("10.1.1.1_standby"), task.getNoUseHostNameList());
    }
}
