/*
 * Starts one in-process PMS on free loopback ports for the whole class, feeds it samples through
 * the collector RPC proxy, and checks what the query layer reads back. The first test asks
 * MonitorPmsService for history on two metrics of node h1 and sums them per time point with
 * MultiOperandCalculateTool. The second drives MonitorQueryDataManager for instance r1: a
 * real-time query, a history query at a time stamp, and an average-type statistics query. Both
 * tests write into the same running server. Their samples use different nodes and metrics, so one
 * test's data does not appear in the other's results.
 */
package com.huawei.bigdata.om.controller.api.common.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricDefinitionBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricStatisticsType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorQueryParams;
import com.huawei.bigdata.om.controller.api.common.monitor.query.MonitorQueryDataManager;
import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.MetricInfo;
import com.zennorex.extern.pms.MonitorCollectorService;
import com.zennorex.pms.service.impl.PmsServer;

import java.net.ServerSocket;
import java.util.ArrayList;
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
 * monitor_port, and the monitor query helpers compute on what it returns. One class for both
 * tests: MonitorPmsService keeps the PMS proxy of its first lookup.
 */
class MonitorPmsQueryTest {
    private static final PmsServer PMS = new PmsServer();

    /**
     * The port the test's collector proxies dial; via monitor_port it is also where
     * MonitorPmsService looks for the PMS.
     */
    private static int rpcPort;

    @BeforeAll
    static void startPms() throws Exception {
        rpcPort = freePort();
        // All three properties are set before PMS.start(), so anything that reads them at start-up
        // already sees the chosen ports.
        System.setProperty("monitor_ip", "127.0.0.1");
        System.setProperty("monitor_port", String.valueOf(rpcPort));
        // The thrift setting gets its own free port, separate from rpcPort.
        System.setProperty("pms_thrift_port", String.valueOf(freePort()));
        PMS.start();
    }

    @AfterAll
    static void stopPms() {
        PMS.stop();
    }

    private static int freePort() throws Exception {
        // Binding port 0 lets the OS pick a free port; try-with-resources closes the socket before
        // returning, so the port is unbound again for the PMS to take.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Sends one value of one metric for a node at a given time. It fails the test at once if
     * sendMonitorData returns false.
     */
    private static void report(MonitorCollectorService collector, String node, long time, String metric,
        String value) {
        Map<String, String> fields = new HashMap<>();
        fields.put("id", node);
        fields.put("time", String.valueOf(time));
        fields.put("version", "1.0");
        // A one-element list holding a one-entry map, so each call carries a single metric value.
        assertTrue(collector.sendMonitorData(fields, Collections.singletonList(Collections.singletonMap(metric, value))));
    }

    @Test
    void queriesHistoryThroughPmsAndAddsMetrics() {
        MonitorCollectorService collector = (MonitorCollectorService) ServiceProxyFactory
            .lookup(MonitorCollectorService.class, "127.0.0.1", rpcPort, false);
        // Two time points, 60000 and 120000, each with both metrics; the sample at 900000 lies
        // past the query end of 150000.
        report(collector, "h1", 60000L, "disk_read", "1.5");
        report(collector, "h1", 60000L, "disk_write", "2.25");
        report(collector, "h1", 120000L, "disk_read", "4");
        report(collector, "h1", 120000L, "disk_write", "1");
        report(collector, "h1", 900000L, "disk_read", "99");

        // Reads h1 from 0 to 150000, so the 900000 sample is left out and disk_read holds just the
        // beans at 60000 and 120000.
        Map<String, List<BaseMetricInfoBean>> history = MonitorPmsService.getInstance().queryHistoryDataList(30,
            Collections.singletonList("h1"), Arrays.asList(new MetricInfo("disk_read"), new MetricInfo("disk_write")),
            0L, 150000L);
        assertEquals(2, history.get("disk_read").size());

        // MULTI_ADD adds the metrics at each shared time into a new metric disk_io: 1.5 + 2.25 =
        // 3.75 at 60000 and 4 + 1 = 5 at 120000.
        Map<String, List<BaseMetricInfoBean>> summed = MultiOperandCalculateTool.calMultiAddForMetric(history,
            DataProcessType.MULTI_ADD, "disk_io", 30, "MB/s");
        List<BaseMetricInfoBean> io = summed.get("disk_io");
        assertEquals(2, io.size());
        // Sums come back as strings with two decimals, so 5 reads "5.00"; the beans are in time
        // order.
        assertEquals("3.75", io.get(0).getItemValue());
        assertEquals(60000L, io.get(0).getTime().longValue());
        assertEquals("5.00", io.get(1).getItemValue());
    }

    /**
     * Only the name is set; the manager derives the stored key from it, as mem_usage being read
     * back under mem_usage_rt shows.
     */
    private static MetricDefinitionBean metric(String name) {
        MetricDefinitionBean bean = new MetricDefinitionBean();
        bean.setName(name);
        return bean;
    }

    /**
     * Turns the beans into sorted node=value strings, so the asserts do not depend on the order in
     * which the PMS returns nodes.
     */
    private static List<String> values(List<BaseMetricInfoBean> beans) {
        List<String> values = new ArrayList<>();
        for (BaseMetricInfoBean bean : beans) {
            values.add(bean.getNode() + "=" + bean.getItemValue());
        }
        Collections.sort(values);
        return values;
    }

    @Test
    void queryHelpersSplitMetricsByKindAndAskPmsForTheInstanceNodes() {
        MonitorCollectorService collector = (MonitorCollectorService) ServiceProxyFactory
            .lookup(MonitorCollectorService.class, "127.0.0.1", rpcPort, false);
        // A fixed reference time; the samples below sit from 200 s before it to 100 s after it.
        long now = 1_700_000_000_000L;
        // r1_standby has two samples, and only the later one (6) is expected back.
        report(collector, "r1_standby", now - 200000L, "mem_usage_rt", "5");
        report(collector, "r1_standby", now - 100000L, "mem_usage_rt", "6");
        report(collector, "r1_active", now + 100000L, "mem_usage_rt", "7");
        // r2_standby belongs to r2, so its mem_usage value of 8 must not show up for instance r1.
        report(collector, "r2_standby", now, "mem_usage_rt", "8");
        report(collector, "r1_standby", now, "net_allhost_rt", "1");
        report(collector, "r2_standby", now, "net_allhost_rt", "2");

        // real time: an original metric on the instance's standby and active nodes, an all-host
        // metric on every node, merged per metric
        MonitorQueryParams params = new MonitorQueryParams(0L, 0L, "r1", false, MonitorQueryType.QUERY_INSTANCE);
        // The asserts below show the split: mem_usage covers only r1's nodes, while net_allhost
        // also covers r2_standby.
        params.setMetricBeanList(Arrays.asList(metric("mem_usage"), metric("net_allhost")));
        Map<String, List<BaseMetricInfoBean>> realTime =
            MonitorQueryDataManager.getInstance().queryRealTimeMonitorData(params, Collections.emptyList());
        assertEquals(Arrays.asList("r1_active=7", "r1_standby=6"), values(realTime.get("mem_usage_rt")));
        assertEquals(Arrays.asList("r1_standby=1", "r2_standby=2"), values(realTime.get("net_allhost_rt")));

        // history at a time stamp: the 150 seconds before and after it, under the metric's key
        params = new MonitorQueryParams(0L, 0L, "r1", false, MonitorQueryType.QUERY_INSTANCE);
        params.setMetricBeanList(Collections.singletonList(metric("mem_usage")));
        // With a window of 150 s each way, r1_standby's sample at now - 200000 (value 5) falls
        // outside, and the one at now - 100000 (value 6) falls inside. r1_active's sample at now +
        // 100000 is inside too.
        params.setTimeStamp(now);
        Map<String, List<BaseMetricInfoBean>> history =
            MonitorQueryDataManager.getInstance().queryHistoryMonitorData(params, Collections.emptyList());
        assertEquals(Arrays.asList("r1_active=7", "r1_standby=6"), values(history.get("mem_usage_rt")));

        // the same with metrics of two kinds: each kind's handler asks at the same granularity
        params = new MonitorQueryParams(0L, 0L, "r1", false, MonitorQueryType.QUERY_INSTANCE);
        params.setMetricBeanList(Arrays.asList(metric("mem_usage"), metric("net_allhost")));
        params.setTimeStamp(now);
        // Mixing the two kinds must give each metric the same list as the single-kind and
        // real-time queries did.
        history = MonitorQueryDataManager.getInstance().queryHistoryMonitorData(params, Collections.emptyList());
        assertEquals(Arrays.asList("r1_active=7", "r1_standby=6"), values(history.get("mem_usage_rt")));
        assertEquals(Arrays.asList("r1_standby=1", "r2_standby=2"), values(history.get("net_allhost_rt")));

        // a statistics metric (average type): the PMS computes the average over all nodes and the
        // highest and lowest node, under the metric's key
        report(collector, "r1_standby", now, "load_rt", "2");
        report(collector, "r1_active", now, "load_rt", "4");
        report(collector, "r2_standby", now, "load_rt", "9");
        MetricDefinitionBean load = metric("load");
        load.setTopType(MetricStatisticsType.AVG);
        params = new MonitorQueryParams(0L, 0L, "r1", true, MonitorQueryType.QUERY_INSTANCE);
        params.setMetricBeanList(Collections.singletonList(load));
        Map<String, List<BaseMetricInfoBean>> statistics =
            MonitorQueryDataManager.getInstance().queryRealTimeMonitorData(params, Collections.emptyList());
        // Results come under the metric name plus Average, top1 and bottom1; the average bean
        // carries "Average" in place of a node name.
        assertEquals(Arrays.asList("Average=5"), values(statistics.get("loadAverage")));
        assertEquals(Arrays.asList("r2_standby=9"), values(statistics.get("loadtop1")));
        assertEquals(Arrays.asList("r1_standby=2"), values(statistics.get("loadbottom1")));
    }
}
