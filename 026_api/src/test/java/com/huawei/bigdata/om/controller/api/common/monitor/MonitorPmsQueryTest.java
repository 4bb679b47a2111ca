package com.huawei.bigdata.om.controller.api.common.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.MetricInfo;
import com.zennorex.extern.pms.MonitorCollectorService;
import com.zennorex.pms.service.impl.PmsServer;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.wcc.framework.business.service.ServiceProxyFactory;

/**
 * MonitorPmsService reaches the PMS (started here on loopback) through the settings monitor_ip and
 * monitor_port, and the monitor query helpers compute on what it returns.
 */
class MonitorPmsQueryTest {
    private static final PmsServer PMS = new PmsServer();

    private static int rpcPort;

    @BeforeAll
    static void startPms() throws Exception {
        rpcPort = freePort();
        System.setProperty("monitor_ip", "127.0.0.1");
        System.setProperty("monitor_port", String.valueOf(rpcPort));
        System.setProperty("pms_thrift_port", String.valueOf(freePort()));
        PMS.start();
    }

    @AfterAll
    static void stopPms() {
        PMS.stop();
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static void report(MonitorCollectorService collector, String node, long time, String metric,
        String value) {
        Map<String, String> fields = new HashMap<>();
        fields.put("id", node);
        fields.put("time", String.valueOf(time));
        fields.put("version", "1.0");
        assertTrue(collector.sendMonitorData(fields, Collections.singletonList(Collections.singletonMap(metric, value))));
    }

    @Test
    void queriesHistoryThroughPmsAndAddsMetrics() {
        MonitorCollectorService collector = (MonitorCollectorService) ServiceProxyFactory
            .lookup(MonitorCollectorService.class, "127.0.0.1", rpcPort, false);
        report(collector, "h1", 60000L, "disk_read", "1.5");
        report(collector, "h1", 60000L, "disk_write", "2.25");
        report(collector, "h1", 120000L, "disk_read", "4");
        report(collector, "h1", 120000L, "disk_write", "1");
        report(collector, "h1", 900000L, "disk_read", "99");

        Map<String, List<BaseMetricInfoBean>> history = MonitorPmsService.getInstance().queryHistoryDataList(30,
            Collections.singletonList("h1"), Arrays.asList(new MetricInfo("disk_read"), new MetricInfo("disk_write")),
            0L, 150000L);
        assertEquals(4, history.get("h1").size());

        Map<String, List<BaseMetricInfoBean>> summed = MultiOperandCalculateTool.calMultiAddForMetric(history,
            DataProcessType.MULTI_ADD, "disk_io", 30, "MB/s");
        List<BaseMetricInfoBean> io = summed.get("disk_io");
        assertEquals(2, io.size());
        assertEquals("3.75", io.get(0).getItemValue());
        assertEquals(60000L, io.get(0).getTime().longValue());
        assertEquals("5.00", io.get(1).getItemValue());
    }
}
