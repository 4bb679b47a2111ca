package com.huawei.bigdata.om.extern.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.MonitorCollectorService;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.wcc.framework.business.service.ServiceProxyFactory;
import org.wcc.framework.business.service.server.ServiceServer;

/**
 * A service's monitor plug-in extends AbstractMonitorPlugin and the web console calls it; the PMS
 * stand-in runs in a loopback RPC server at monitor_ip:monitor_port.
 */
public class MonitorPluginHistoryTest
{
    private static final long DAY = 24L * 3600 * 1000;

    @Test
    public void queriesHistoryInTimeSlicesFromPmsAndMergesThem() throws Exception
    {
        int port;
        try (ServerSocket free = new ServerSocket(0))
        {
            port = free.getLocalPort();
        }
        ServiceServer pms = new ServiceServer(new InetSocketAddress("127.0.0.1", port));
        pms.start();
        try
        {
            System.setProperty("monitor_ip", "127.0.0.1");
            System.setProperty("monitor_port", String.valueOf(port));

            // an agent reports cpu_usage of host1 every 30 seconds, at the start and at the end of two days
            MonitorCollectorService collector =
                (MonitorCollectorService) ServiceProxyFactory.lookup(MonitorCollectorService.class, "127.0.0.1", port, false);
            long start = 1_700_000_000_000L;
            long[] times = {start + 1000, start + 31000, start + 2 * DAY - 31000, start + 2 * DAY - 1000};
            for (int i = 0; i < times.length; i++)
            {
                Map<String, String> fields = new HashMap<>();
                fields.put("id", "host1");
                fields.put("time", String.valueOf(times[i]));
                assertTrue(collector.sendMonitorData(fields,
                    Collections.singletonList(Collections.singletonMap("cpu_usage", String.valueOf(10 + i)))));
            }

            AbstractMonitorPlugin plugin = new AbstractMonitorPlugin()
            {
                @Override
                public List<String> getHostNames()
                {
                    return Collections.singletonList("host1");
                }
            };
            assertEquals(30, plugin.getIntervalByMetric("cpu_usage"));

            // 2 days at one point per 30 s are 5760 points: two slices of at most 3000 points, whose
            // values are merged in time order
            Map<String, List<BaseMetricInfoBean>> history = plugin.queryHistoryBeanDataByTimeSlice(
                plugin.getHostNames(), Arrays.asList("cpu_usage"), start, start + 2 * DAY);
            List<String> values = new ArrayList<>();
            for (BaseMetricInfoBean bean : history.get("cpu_usage"))
            {
                values.add(bean.getItemValue());
            }
            assertEquals(Arrays.asList("10", "11", "12", "13"), values);

            // the map form for one host and a time range that holds the first day only
            Map<String, List<Map<String, Object>>> firstDay =
                plugin.queryHistoryData("host1", Arrays.asList("cpu_usage"), start, start + DAY);
            assertEquals(2, firstDay.get("cpu_usage").size());

            // an unknown metric has no period, so nothing is queried
            assertEquals(null, plugin.queryHistoryBeanDataByTimeSlice(plugin.getHostNames(),
                Arrays.asList("no_such_metric"), start, start + DAY));
        }
        finally
        {
            pms.stop();
        }
    }
}
