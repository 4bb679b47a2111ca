/*
 * Plays the node agent for HostMetricCollector. It writes the script launcher the collector runs,
 * loads the class by name, gives it an empty configuration, and calls collectMonitorDatas twice,
 * about a second apart. The calls must come in that order because the first one only sets the CPU
 * baseline. Metrics are then looked up by key, and the CPU and load checks run only where SIGAR's
 * native library exists.
 */
package com.huawei.bigdata.om.pm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.om.controller.api.extern.monitor.model.PMData;
import com.huawei.bigdata.om.extern.monitor.interfaces.IMonitorCollectAdapter;
import com.huawei.bigdata.om.extern.monitor.interfaces.IMonitorCollectNeedConfigurationsAdapter;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The node agent's MonitorCollectHandler loads the plug-in class, hands it the configuration and
 * MonitorTask calls collectMonitorDatas every period; this test does the agent's part.
 */
public class HostMetricCollectorTest
{
    /**
     * Indexes results by key name; a repeated key keeps the last entry.
     */
    private static Map<String, PMData> byKey(ArrayList<PMData> data)
    {
        Map<String, PMData> map = new HashMap<>();
        for (PMData pmData : data)
        {
            map.put(pmData.getKeyName(), pmData);
        }
        return map;
    }

    @Test
    public void collectsCpuLoadProcessAndTcpMetricsOfThisHost() throws Exception
    {
        // the agent's script launcher at $BIGDATA_COMMON/tools/scriptLauncher.sh (set by the pom)
        Path launcher = Paths.get(System.getenv("BIGDATA_COMMON"), "tools", "scriptLauncher.sh");
        Files.createDirectories(launcher.getParent());
        // The launcher runs its first argument with sh -c, then prints a --EOF-- line on stdout
        // and on stderr, and exits with the command's status.
        Files.write(launcher, "#!/bin/sh\nsh -c \"$1\"\nrc=$?\necho --EOF--\necho --EOF-- >&2\nexit $rc\n"
            .getBytes(StandardCharsets.UTF_8));
        assertTrue(launcher.toFile().setExecutable(true));

        // Loaded by name through reflection, as the agent does; the configuration is set before
        // the first collect call.
        IMonitorCollectAdapter adapter = (IMonitorCollectAdapter) Class.forName("com.huawei.bigdata.om.pm.HostMetricCollector")
            .getDeclaredConstructor().newInstance();
        ((IMonitorCollectNeedConfigurationsAdapter) adapter).setConfigurations(new Properties());

        // Held open during both calls so that at least one loopback socket is listening for
        // dev_net_state_listening; a backlog of 1 is enough because nothing connects.
        try (ServerSocket listening = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            // the first period only records the CPU time baseline
            Map<String, PMData> first = byKey(adapter.collectMonitorDatas(Arrays.asList("dev_cpu_usage")));
            assertTrue(!first.containsKey("dev_cpu_usage"));
            // Waiting more than a second between samples gives the CPU usage a measurable
            // interval.
            Thread.sleep(1100);
            Map<String, PMData> data = byKey(adapter.collectMonitorDatas(Arrays.asList("dev_cpu_usage")));

            // process, TCP and shell metrics
            assertEquals("0", data.get("dev_d_status_process_cnt").getKeyValue());
            assertTrue(Integer.parseInt(data.get("dev_net_state_listening").getKeyValue()) >= 1);
            assertTrue(data.containsKey("dev_net_state_timewait"));
            double memUsage = Double.parseDouble(data.get("dev_mem_usage").getKeyValue());
            assertTrue(memUsage > 0 && memUsage < 100, "memory usage " + memUsage);
            PMData processes = data.get("dev_d_status_process_cnt");
            // Each item is named after the local host with a _standby suffix.
            assertEquals(InetAddress.getLocalHost().getHostName() + "_standby", processes.getObjName());
            assertEquals("{cltn:dev_d_status_process_cnt_allhost}", processes.getScopeName());

            // CPU and load come from SIGAR, whose native library is built for Linux x86 and amd64 only
            if (Arrays.asList("amd64", "x86", "i386").contains(System.getProperty("os.arch")))
            {
                int cpuUsage = Integer.parseInt(data.get("dev_cpu_usage").getKeyValue());
                assertTrue(cpuUsage >= 0 && cpuUsage <= 100, "cpu usage " + cpuUsage);
                assertTrue(Integer.parseInt(data.get("dev_cpu_core_num").getKeyValue()) >= 1);
                assertTrue(Double.parseDouble(data.get("dev_sys_load1").getKeyValue()) >= 0);
                assertTrue(data.containsKey("dev_cpu_user_usage"));
            }
        }
    }
}
